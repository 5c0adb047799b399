package com.galmevio.shifu.domain.model.shifu

data class Product(
    val name: String = "",
    val categoryId: String? = null,
    val photo: String? = null,
    val measureUnit: MeasureUnit = MeasureUnit.PIECE,
    var amount: Int = 1,
    val price: Double = 0.0,
    val isDiscount: Boolean = false,
    val discountValue: Double = 0.0,
    val minQuantity: Int = 1
)
