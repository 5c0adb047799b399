/*
 * Answer of getCategories: each menu category's id and name.
 */
package com.galmevio.shifu.domain.model.poster.pojo.ProductData

data class ResponseCategories(val response: List<Category>) {
    data class Category(val categoryId: String, val categoryName: String)
}
