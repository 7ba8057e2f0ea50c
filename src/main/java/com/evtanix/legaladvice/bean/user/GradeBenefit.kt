/*
 * Describes one benefit of a grade with its list of detailed benefits; expand defaults to false.
 */
package com.evtanix.legaladvice.bean.user

import androidx.annotation.Keep

@Keep
data class GradeBenefit(
    val key: String?,
    val name: String?,
    val desc: String?,
    val limit: Int?,
    var detail: List<MineBenefit>?,
    var expand: Boolean = false,
)
