package com.galmevio.shifu.domain.model.poster.pojo.ResponcePromotions

/**
 * Start and end of a promotion's daily period, "HH:mm".
 */
data class Period(val start: String, val end: String)
