/*
 * Mutable stream status and content for a question message id; isHistory defaults to false, and
 * rich_text_style to 1, not 0.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardOldSseText(
    val question_message_id: String?,
    var stream_status: Int?,
    var content: String?,
    var isHistory: Boolean = false,
    var rich_text_style: Int? = 1
)
