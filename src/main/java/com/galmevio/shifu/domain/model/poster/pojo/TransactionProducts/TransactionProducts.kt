/*
 * Answer of getTransactionProducts: one transaction's products, by id and name.
 */
package com.galmevio.shifu.domain.model.poster.pojo.TransactionProducts

data class TransactionProducts(val response: List<Product>) {
    data class Product(val productId: String, val productName: String)
}
