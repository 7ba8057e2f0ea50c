/*
 * Holds nullable invite and invited descriptions and codes, plus an invited_at string.
 */
package com.evtanix.legaladvice.bean

data class UserInviteCode(
    val invite_desc: String?,
    val invite_code: String?,
    val invited_desc: String?,
    val invited_code: String?,
    val invited_at: String?,
)
