package com.galmevio.shifu.domain.model.poster.pojo.user

/**
 * response is the client's id.
 */
data class ResponseBonuses(val response: Int?)
