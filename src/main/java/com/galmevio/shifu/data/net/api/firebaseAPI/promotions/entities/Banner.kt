package com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities

import com.galmevio.shifu.domain.model.shifu.Product

/**
 * A brand banner, or with isPromotion the banner of a promotion product.
 */
data class Banner(
    val isPromotion: Boolean,
    val productId: Product? = null,
    val photoUrl: String
)
