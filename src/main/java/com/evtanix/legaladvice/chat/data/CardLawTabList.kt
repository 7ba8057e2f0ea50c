/*
 * Tabs tied to a question message id; the mutable isHistory starts false.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardLawTabList(
    val question_message_id: String?,
    val tab_list: List<CardLawTabListContent>?,
    var isHistory: Boolean = false
)
