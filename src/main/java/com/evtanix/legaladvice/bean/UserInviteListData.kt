/*
 * Holds a nullable total, a description and a list of UserInviteListItem entries.
 */
package com.evtanix.legaladvice.bean

data class UserInviteListData(
    val total: Int?,
    val desc: String?,
    val list: List<UserInviteListItem>?,
)
