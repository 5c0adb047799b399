/*
 * Answer of getStorageLeftovers: one entry per ingredient, by id and name.
 */
package com.galmevio.shifu.data.net.api.posterAPI.responses

data class ResponseStorageLeftovers(val response: List<Leftover>) {
    data class Leftover(val ingredientId: String, val ingredientName: String)
}
