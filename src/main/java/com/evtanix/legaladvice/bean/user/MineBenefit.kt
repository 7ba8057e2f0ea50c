/*
 * Describes one benefit with name, key, description, total with its unit, and a mutable limit.
 */
package com.evtanix.legaladvice.bean.user

import androidx.annotation.Keep

@Keep
data class MineBenefit(
    val name: String?,
    val key: String?,
    val desc: String?,
    val total: Int?,
    val unit: String?,
    var limit: Int?,
)
