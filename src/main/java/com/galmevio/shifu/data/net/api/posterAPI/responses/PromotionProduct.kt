package com.galmevio.shifu.data.net.api.posterAPI.responses

/**
 * A promotion running now: the ids of its products, and when it ends ("yyyy-MM-d HH:mm:ss").
 */
data class PromotionProduct(
    val listId: ArrayList<String>,
    val promotionId: String,
    val endTime: String,
    val discountValue: Double
)
