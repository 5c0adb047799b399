package com.galmevio.shifu.domain.model.shifu

/**
 * A product of the shop; without a measure unit it is counted in pieces. A GRAM price is per 100 g.
 */
data class Product(
    val name: String = "",
    val categoryId: String? = null,
    val photo: String? = null,
    val measureUnit: MeasureUnit? = null,
    var amount: Int = 1,
    val price: Double = 0.0,
    val isDiscount: Boolean = false,
    val discountValue: Double = 0.0,
    val minQuantity: Int = 1
)
