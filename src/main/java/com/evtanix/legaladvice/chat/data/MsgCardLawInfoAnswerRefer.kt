/*
 * Groups MsgCardAboutLaw items under a title and type, with a scheme_url link.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgCardLawInfoAnswerRefer(
    val title: String?,
    val type: String?,
    val items: List<MsgCardAboutLaw>?,
    val scheme_url: String?
)
