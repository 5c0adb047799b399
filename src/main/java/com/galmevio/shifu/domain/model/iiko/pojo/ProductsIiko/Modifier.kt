/*
 * A product's modifier: default amount, allowed minimum and maximum, and whether it is required.
 */
package com.galmevio.shifu.domain.model.iiko.pojo.ProductsIiko

data class Modifier(
    val modifierId: String,
    val defaultAmount: Int,
    val maxAmount: Int,
    val minAmount: Int,
    val required: Boolean
)
