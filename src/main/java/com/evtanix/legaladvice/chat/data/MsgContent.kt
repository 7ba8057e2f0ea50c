/*
 * Holds message text with optional original text and icon; only content must be passed.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgContent(
    val content: String? , val origin_content: String? = null , val icon: String? = null
)
