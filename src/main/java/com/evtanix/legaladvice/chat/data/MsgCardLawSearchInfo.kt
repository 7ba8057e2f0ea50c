/*
 * Law-search card for one question message: title, icon, extra info and answers; isHistory
 * defaults to false.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgCardLawSearchInfo(
    val question_message_id: String?,
    val title: String?,
    val icon: String?,
    val rich_text_style: Int?,
    val add_info: MsgCardLawSearchAddInfo?,
    val answer_list: List<MsgCardLawSearchInfoAnswer>?,
    var isHistory: Boolean = false,
    var index: Int?
)
