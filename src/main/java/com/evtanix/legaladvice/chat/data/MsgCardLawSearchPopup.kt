/*
 * Popup data: title, scheme_url link, source, icon and date, all nullable.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgCardLawSearchPopup(
    val title: String?,
    val scheme_url: String?,
    val source: String?,
    val icon: String?,
    val date: String?
)
