/*
 * Answer of getPromotionsObservable: every promotion, running or not.
 */
package com.galmevio.shifu.domain.model.poster.pojo.ResponcePromotions

data class Responce(val response: List<Response>)
