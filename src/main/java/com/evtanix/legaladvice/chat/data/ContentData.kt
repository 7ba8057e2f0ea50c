/*
 * Pairs content with an optional origin_content, which defaults to null in the constructor.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class ContentData(
    val content: String?,
    val origin_content: String? = null
)
