/*
 * Pairs a nullable title with a nullable list of CardFileModificationListContent rows.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardFileModCheckMode(
    val title: String?,
    val items: List<CardFileModificationListContent>?
)
