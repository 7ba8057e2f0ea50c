/*
 * One reference entry with title, content, scheme URL, icon, source and refer text, all nullable.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardLawTabListItem(
    val title: String?,
    val content: String?,
    val scheme_url: String?,
    val icon: String?,
    val source: String?,
    val refer: String?
)
