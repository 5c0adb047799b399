/*
 * One client of getContactList's answer, by id and name.
 */
package com.galmevio.shifu.domain.model.poster.pojo.user

data class Response(val clientId: String, val clientName: String)
