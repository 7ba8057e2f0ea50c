/*
 * Holds one streamed reply keyed by message_id; status, text, elapsed seconds and reasoning fields
 * are mutable, while the id and bottom config stay fixed.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardSseText(
    val message_id: String?,
    var status: Int?, //1未开始 2回复中 3结束
    var content: String?,
    var thinking_elapsed_secs: Int?,
    var reasoning_content: String?,
    var reasoning_content_list: List<SseThinkingData>?,
    val message_component:MsgBottomConfig?
)
