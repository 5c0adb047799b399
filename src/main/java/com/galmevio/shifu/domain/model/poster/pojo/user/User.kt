package com.galmevio.shifu.domain.model.poster.pojo.user

/**
 * The clients that Poster found.
 */
data class User(val response: List<Response>?)
