/*
 * One law-search answer; every field but message_id is a var, so the answer can be updated in
 * place.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgCardLawSearchInfoAnswer(
    val message_id: String?,
    var status: Int?,
    var content: String?,
    var refer_items: List<MsgCardLawSearchAnswerRefer>?,
    var thinking_elapsed_secs: Int?,
    var reasoning_content: String?,
    var message_component: MsgBottomConfig?

)
