/*
 * Wraps report card content with three reassignable strings, while card_content stays fixed.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardEnterpriseReportMsg(
    var card_status:String?,
    var origin_content:String?,
    var content:String?,
    val card_content:CardEnterpriseReportContent?
)
