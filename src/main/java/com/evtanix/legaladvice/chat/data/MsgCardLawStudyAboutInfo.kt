/*
 * Holds one related law reference: title, type, link and untyped items.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgCardLawStudyAboutInfo(
    val title : String? ,
    val type: String? ,
    val scheme_url: String? ,
    val items: List<Any>? ,
)
