/*
 * Holds one web search result card tagged WEB_INFO, declaring no Parcel reading or writing of its
 * own.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgCardAboutLawSearch(
    val title: String?,
    val pub_date: String?,
    val content: String?,
    val source: String?,
    val icon: String?,
    val refer: String?,
    val scheme_url: String?
) : BaseAboutReferData() {
    override fun getType(): String = "WEB_INFO"
}
