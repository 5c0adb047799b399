/*
 * One client in getUserInfoObservable's answer list, by id and name.
 */
package com.galmevio.shifu.data.net.api.posterAPI.responses

data class ResponseUserInfo(val clientId: String, val clientName: String)
