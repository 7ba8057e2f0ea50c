package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

/*
    参考案例
 */
@Keep
data class MsgCardCaseInfo(
    val question_message_id: String?,
    val title: String?,
    val icon: String?,
    val rich_text_style: Int?,
    val answer_list: MutableList<MsgCardCaseInfoAnswer>?,

    var isHistory: Boolean = false,
    //索引值
    var index: Int?
)
