/*
 * Answer of getIncomingOrders, keeping only each order's numeric id.
 */
package com.galmevio.shifu.data.net.api.posterAPI.entities

data class IncomingOrdersResponse(val response: List<Order>) {
    data class Order(val incomingOrderId: Int)
}
