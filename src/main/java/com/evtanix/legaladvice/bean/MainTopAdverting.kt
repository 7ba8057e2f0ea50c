/*
 * Top banner entry with key, icon, scheme URL, gif and gif URL, interval and location, all
 * nullable.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class MainTopAdverting(
    val key: String?,
    val icon: String?,
    val scheme_url: String?,
    val gif: String?,
    val gif_url: String?,
    val interval: Int?,
    val loc: String?
)
