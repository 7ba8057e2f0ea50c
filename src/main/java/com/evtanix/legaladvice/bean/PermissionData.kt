/*
 * Carries a nullable has_permission integer together with nullable tip title and message strings.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class PermissionData(
    val has_permission: Int?,
    val tip_title: String?,
    val tip_msg: String?
)
