/*
 * Answer of getGroups: each client group's id and name.
 */
package com.galmevio.shifu.domain.model.poster.pojo

data class GroupPosterResponse(val response: List<Group>) {
    data class Group(val clientGroupsId: String, val clientGroupsName: String)
}
