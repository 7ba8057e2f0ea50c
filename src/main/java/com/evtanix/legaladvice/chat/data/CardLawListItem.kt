/*
 * Holds one law list item's nullable title, content, item and scheme_url.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardLawListItem(
    val title: String?,
    val content: String?,
    val item: String?,
    val scheme_url: String?,
)
