/*
 * Groups MsgCardAboutLawSearch items under a title and type, with a scheme_url link.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgCardLawSearchAnswerRefer(
    val title: String?,
    val type: String?,
    val items: List<MsgCardAboutLawSearch>?,
    val scheme_url: String?
)
