package com.galmevio.shifu.domain.model.poster.pojo.ProductData

/**
 * A product of Poster's menu.
 */
data class Response_(
    val productId: String,
    val menuCategoryId: String,
    val spots: List<Any>?,
    val groupModifications: List<Any>?,
    val ingredients: List<Any>?
)
