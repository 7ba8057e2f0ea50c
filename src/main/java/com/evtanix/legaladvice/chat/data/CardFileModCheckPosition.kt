/*
 * Same shape as CardFileModCheckMode: a nullable title with CardFileModificationListContent rows.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardFileModCheckPosition(
    val title: String?,
    val items: List<CardFileModificationListContent>?
)
