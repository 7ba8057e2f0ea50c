package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

/*
    案例查询
 */
@Keep
data class MsgCardLawCaseAllInfo(
    val question_message_id: String?,
    val title: String?,
    val icon: String?,
    //静默情况下，展示的文案
    val show_icon: String?,
    val rich_text_style: Int?,
    val answer_list: List<MsgCardLawCaseInfo>?,
    //类似案件还找推荐
    val add_info: MsgCardLawCaseAnswerAgain?,
    var isHistory: Boolean = false,
    //索引值
    var index: Int?
)
