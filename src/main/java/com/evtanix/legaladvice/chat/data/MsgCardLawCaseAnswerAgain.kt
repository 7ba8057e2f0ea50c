package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

/*
    类似案件还找推荐
 */
@Keep
data class MsgCardLawCaseAnswerAgain(
    val show_content: String?,
    val scheme_url: String?,
)
