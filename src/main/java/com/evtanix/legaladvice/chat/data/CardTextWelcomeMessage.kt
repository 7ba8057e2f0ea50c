/*
 * A welcome message with a title, content text and a nullable list of items.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardTextWelcomeMessage(
    val title: String?,
    val content: String?,
    var items: List<CardTextContentInfo>?,
)
