/*
 * Groups a question's answers, each a MsgCardLawStudyInfo, with title, icon and style.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

/**
 * isHistory and index are var so they can change later; isHistory defaults to false, index has no
 * default.
 */
@Keep
data class MsgCardLawStudyAllInfo(
    val question_message_id: String? ,
    val title: String? ,
    val icon: String? ,
    val rich_text_style: Int? ,
    val answer_list: List<MsgCardLawStudyInfo>? ,
    var isHistory:Boolean = false ,
    var index:Int?  ,
)
