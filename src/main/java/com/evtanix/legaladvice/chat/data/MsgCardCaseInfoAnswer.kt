package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

/*
    参考案例回答
 */
@Keep
data class MsgCardCaseInfoAnswer(
    val message_id: String?,
    var status: Int?,
    var content: String?,
    var reasoning_content: String?,
    var thinking_elapsed_secs: Int?,
    var refer_items: MutableList<MsgCardCaseInfoAnswerRefer>?,
    val message_component: MsgBottomConfig?  //底部配置
)
