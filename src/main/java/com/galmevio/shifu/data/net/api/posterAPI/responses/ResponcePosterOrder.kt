/*
 * Each id is nullable; callers read the one their request makes, after checking response.
 */
package com.galmevio.shifu.data.net.api.posterAPI.responses

/**
 * Poster's answer to a new incoming order or reservation.
 */
data class ResponcePosterOrder(val response: Created?) {
    data class Created(val incomingOrderId: Int?, val reservationId: Int?)
}
