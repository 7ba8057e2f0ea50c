/*
 * Describes one welcome-card item: its text, icons, a type and a scheme URL.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardTextContentInfo(
    val content: String?,
    val icon: String?,
    val scheme_url: String?,
    val type: String?,
    val type_icon: String?
)
