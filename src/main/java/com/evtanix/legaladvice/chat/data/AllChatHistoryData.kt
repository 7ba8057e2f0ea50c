/*
 * Wraps a nullable list of ChatHistoryData message entries.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class AllChatHistoryData(
    val list: List<ChatHistoryData>? /*消息列表*/,
)
