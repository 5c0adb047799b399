/*
 * postOrder's JSON body; Gson writes spotId as spot_id and productId as product_id.
 */
package com.galmevio.shifu.data.net.api.posterAPI.responses

/**
 * An incoming order for Poster.
 */
data class ResponsePostOrder(val spotId: Int, val phone: String, val products: List<Product>) {
    data class Product(val productId: String, val count: Int)
}
