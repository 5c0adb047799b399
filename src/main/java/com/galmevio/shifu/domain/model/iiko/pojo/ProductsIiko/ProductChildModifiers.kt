/*
 * Modifier's fields, all nullable, plus a photo and whether to hide it at its default amount.
 */
package com.galmevio.shifu.domain.model.iiko.pojo.ProductsIiko

data class ProductChildModifiers(
    val modifierId: String?,
    val defaultAmount: Int?,
    val maxAmount: Int?,
    val minAmount: Int?,
    val required: Boolean?,
    val photo: String?,
    val hideIfDefaultAmount: Boolean?
)
