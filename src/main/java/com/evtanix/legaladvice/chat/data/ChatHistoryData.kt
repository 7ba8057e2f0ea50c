/*
 * One chat history entry: its dialogue id, type, editable title, tags, source, update time,
 * attached files, pin status and message content.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class ChatHistoryData(
    val dialogue_id: String?,
    val dialogue_type: String?,
    var dialogue_title: String?,
    val dialogue_tag: List<String>?,
    val dialogue_source: String?,
    val updated_at: String?,
    val file_list: List<FileListItem>?,
    val pin_top_status:String?,
    val message_content: String?
)
