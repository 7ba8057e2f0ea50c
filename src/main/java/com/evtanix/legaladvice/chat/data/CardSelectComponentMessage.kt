/*
 * Holds a selection card's message text and its origin_content, both nullable and mutable.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardSelectComponentMessage(
    var content: String?,
    var origin_content: String?
)
