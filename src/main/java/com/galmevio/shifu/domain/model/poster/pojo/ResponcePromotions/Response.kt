/*
 * A promotion as getPromotionsObservable lists it. PosterCatalogTest expects getPromotions to keep
 * or drop each one by its name, end, weekDays and periods, and to expand its category conditions
 * into products.
 */
package com.galmevio.shifu.domain.model.poster.pojo.ResponcePromotions

/**
 * A Poster promotion; dates are "yyyy-MM-dd HH:mm:ss".
 */
data class Response(
    val promotionId: String,
    val name: String,
    val dateStart: String,
    val dateEnd: String,
    val params: Params
) {
    /**
     * weekDays holds "1" or "0" for each day from Monday; a condition of type 1 names a menu
     * category, one of type 2 a product.
     */
    data class Params(
        val weekDays: List<String>,
        val periods: List<Period>,
        val conditions: List<Condition>,
        val discountValue: Double
    )

    data class Condition(val type: Int, val id: Int)
}
