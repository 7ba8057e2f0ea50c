/*
 * Holds a nullable title, icon, scheme URL and list of CardLawListItem entries.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardLawListMessage(
    val title: String?,
    val title_icon: String?,
    val scheme_url: String?,
    val items: List<CardLawListItem>?,
)
