/*
 * Describes one enterprise search result: id, name, logo, state, province and city, and any of
 * them may be null.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class EnterpriseSearchInfo(
    val org_id: String?,
    val name: String?,
    val logo: String?,
    val state: String?,
    val province: String?,
    val city: String?
)
