/*
 * Nullable answer payload: status, text, untyped streamed reference items, a reference summary and
 * an optional file download.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardSseAnswerContent(
    val status: Int?,
    val content: String?,
    val stream_refer_items:List<Any?>?,
    val refer_summary: MsgLawCaseReferSummary?,
    val download_file: CardFileDownload? = null

)
