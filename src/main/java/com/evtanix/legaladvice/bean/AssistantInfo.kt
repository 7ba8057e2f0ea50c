/*
 * Describes one assistant entry: its text, icon, scheme URL and background image.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class AssistantInfo(
    val title: String?,
    val content: String?,
    val icon: String?,
    val scheme_url: String?,
    val bg_img: String?
)
