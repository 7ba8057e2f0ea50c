/*
 * Holds a law-case message's id, status, content, reasoning list and reference summary; its var
 * fields can be updated in place.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgCardLawCaseInfo(
    val message_id: String?,
    var status: Int?,
    var content: String?,
    var reasoning_content_list:List<SseThinkingData>?,
    var refer_summary: MsgLawCaseReferSummary?,
    val message_component: MsgBottomConfig?,
)
