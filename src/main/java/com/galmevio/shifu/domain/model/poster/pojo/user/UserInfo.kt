/*
 * Answer of getUserInfoObservable: a list of client records.
 */
package com.galmevio.shifu.domain.model.poster.pojo.user

import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponseUserInfo

data class UserInfo(val response: List<ResponseUserInfo>)
