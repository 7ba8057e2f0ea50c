package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

/**
 * sse_type --> text_with_title文本使用该类，若无标题只有答案则只传入answer_list就行
 */
@Keep
data class MsgTextWithTitleContent(
    val question_message_id:String?,
    var isHistory: Boolean = false,
    //文本消息类型 ALL_TEXT(1, "整段返回"),STREAM(2, "流式返回");
    var rich_text_style: Int? = 1,
    val title: String?,//标题
    val icon: String?,//图标地址
    var answer_list: List<MsgTextWithStatus>?,

    var index: Int?,
)
