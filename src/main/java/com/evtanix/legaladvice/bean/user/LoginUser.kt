package com.evtanix.legaladvice.bean.user

import androidx.annotation.Keep

/**
 * The logged-in user as read from the login cookies (userid, u_name, ticket, user); saved by
 * UserSession.
 */
@Keep
data class LoginUser(
    val userId: String?,
    val account: String?,
    val userName: String?,
    val ticket: String?,
    val user: String?
)
