/*
 * Answer of getMyOrders: the client's transactions, by the id that getTransactionProducts takes.
 */
package com.galmevio.shifu.domain.model.poster.pojo.myOrders

data class ResponseMyOrders(val response: List<Transaction>) {
    data class Transaction(val transactionId: Int)
}
