/*
 * Holds one answer: id, status, reasoning text, elapsed thinking value, content and reference
 * items; every field except message_id and message_component is var.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgCardLawInfoAnswer(
    val message_id: String?,
    var status: Int?,
    var reasoning_content: String?,

    var thinking_elapsed_secs: Int?,

    var content: String?,
    val message_component: MsgBottomConfig?,

    var refer_items:List<MsgCardLawInfoAnswerRefer>?
    )
