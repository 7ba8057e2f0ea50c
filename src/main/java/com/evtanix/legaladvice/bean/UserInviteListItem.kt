/*
 * One list entry, pairing a nullable user_id with its nullable invited_at string.
 */
package com.evtanix.legaladvice.bean

data class UserInviteListItem(
    val user_id: String?,
    val invited_at: String?,
)
