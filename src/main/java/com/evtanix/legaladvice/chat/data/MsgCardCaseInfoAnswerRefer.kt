package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

/*
    参考案例-参考内容
 */
@Keep
data class MsgCardCaseInfoAnswerRefer(
    val title: String?,
    val type: String?,
    val items: MutableList<MsgCardAboutCase>?,
    val scheme_url: String?
)
