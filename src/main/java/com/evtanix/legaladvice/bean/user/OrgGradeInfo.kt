/*
 * Holds expiry, detail text and a benefit list; only expired_at has a default, an empty string.
 */
package com.evtanix.legaladvice.bean.user

import androidx.annotation.Keep

@Keep
data class OrgGradeInfo(
    val expired_at: String? = "",
    val detail: String?,
    val benefit_show: List<GradeBenefit>?
)
