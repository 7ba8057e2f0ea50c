/*
 * Describes one thinking section with titles, a type and case items; showExpand starts false and
 * can be changed.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgCardLawCaseThinkingData(
    val title: String?,
    val type: String?,
    val thinking_title: String?,
    val items: List<MsgCardLawCaseThinkingListData>?,

    var showExpand: Boolean = false, //被开展
)
