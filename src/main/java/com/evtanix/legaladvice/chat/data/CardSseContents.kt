/*
 * Every field has a default, so an empty instance starts with content_status 1 and all other
 * fields null, and Kotlin also generates a no-arg constructor.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardSseContents(
    val content_status: Int? = 1, //1未开始 2回复中 3结束
    val content: String? = null,
    val type: Int? = null,
    val reasoning_content: String? = null,
    val thinking_elapsed_secs: Int? = null,
    val stream_refer_items:List<Any?>? = null,
    val refer_summary: MsgLawCaseReferSummary? = null,
    val download_file: CardFileDownload? = null
)
