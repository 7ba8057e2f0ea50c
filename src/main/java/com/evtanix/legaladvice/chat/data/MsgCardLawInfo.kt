/*
 * Describes a law-info card for a question and its answers; isHistory defaults to false, while
 * index has no default and must be passed.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgCardLawInfo(
    val question_message_id: String?,
    val title: String?,
    val icon: String?,
    val rich_text_style: Int?,
    val answer_list: List<MsgCardLawInfoAnswer>?,

    //历史消息
    var isHistory:Boolean = false,
    var index:Int?
)
