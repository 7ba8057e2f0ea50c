/*
 * Holds an optional integer type and text content, both null by default.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class SseThinkingData(
    val type: Int? = null,
    val content: String? = null,
)
