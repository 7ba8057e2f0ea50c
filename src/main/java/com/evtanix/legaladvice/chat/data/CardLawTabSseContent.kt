/*
 * Status, text and references, the same types that CardLawTabListContent keeps mutable.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardLawTabSseContent(
    val content_status: Int?,
    val content: String?,
    val refer_items: List<CardLawReferContent>?
)
