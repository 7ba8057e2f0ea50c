/*
 * Holds one answer entry whose status, content, reasoning text and file download can be reassigned
 * after creation.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgTextWithStatus(
    var status: Int?,
    var content:String?,
    val message_id: String?,
    var reasoning_content: String?,
    var thinking_elapsed_secs: Int?,
    val message_component: MsgBottomConfig?,
    var download_file:CardFileDownload?,
    var reasoning_content_list:List<SseThinkingData>?,
    val draft: DraftData? = null,
)
