/*
 * Holds one case item: a scheme URL and two titles.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgCardLawCaseThinkingListData(
    val scheme_url: String?,
    val case_title: String?,
    val title: String?,
)
