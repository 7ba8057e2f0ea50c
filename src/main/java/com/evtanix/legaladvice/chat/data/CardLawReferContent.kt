/*
 * Groups CardLawTabListItem references under a nullable title and scheme URL.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardLawReferContent(
    val title: String?,
    val scheme_url: String?,
    val items: List<CardLawTabListItem>?
)
