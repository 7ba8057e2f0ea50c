/*
 * Holds a report card's header texts, a reassignable content string and an optional typed section.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardEnterpriseReportContent(
    val title:String?,
    val title_icon:String?,
    val sub_title:String?,
    var content:String?,
    val type_content:CardEnterpriseReportContentType?
)
