/*
 * Namespaces only: a menu product's modifier with its default amount, allowed minimum and maximum,
 * and required flag.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response

class GetMenuResponse {
    class Product {
        data class Modifier(
            val id: String,
            val defaultAmount: Int,
            val maxAmount: Int,
            val minAmount: Int,
            val required: Boolean
        )
    }
}
