/*
 * A dish modification: numeric id, name, price and large photo.
 */
package com.galmevio.shifu.domain.model.poster.pojo.ProductData

data class Modification(
    val dishModificationId: Int,
    val name: String,
    val price: Double,
    val photoLarge: String
)
