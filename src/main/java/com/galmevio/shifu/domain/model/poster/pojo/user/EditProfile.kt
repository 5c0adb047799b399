package com.galmevio.shifu.domain.model.poster.pojo.user

/**
 * response is the client's id.
 */
data class EditProfile(val response: Int?)
