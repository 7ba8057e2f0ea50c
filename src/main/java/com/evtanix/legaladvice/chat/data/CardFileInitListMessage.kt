/*
 * Holds a nullable title, title icon and list of CardFileInitMessage entries.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardFileInitListMessage(
    val title: String?,
    val title_icon: String?,
    val items: List<CardFileInitMessage>?
)
