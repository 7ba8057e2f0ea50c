/*
 * Wraps a nullable list of Message records; list may be null.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MessageList(
    val list: List<Message>?,
)
