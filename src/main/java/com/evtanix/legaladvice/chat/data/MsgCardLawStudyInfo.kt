/*
 * Holds one answer: its content, related law references, status, and reasoning text with elapsed
 * seconds.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

/**
 * Most fields are var so an answer can be updated after creation; message_id and message_component
 * stay fixed.
 */
@Keep
data class MsgCardLawStudyInfo(
    val message_id: String? ,
    var status: Int? ,
    var content: String? , //法律规定正文内容
    var refer_items : List<MsgCardLawStudyAboutInfo>? ,//相关法律规定
    var thinking_elapsed_secs: Int? ,//思考时长
    var reasoning_content: String? ,//思考内容
    val message_component : MsgBottomConfig?
)
