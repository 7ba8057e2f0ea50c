/*
 * Groups a titled list of CardFileModificationListContent items, and either may be null.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardEnterpriseReportContentType(
    val title:String?,
    val items:List<CardFileModificationListContent>?
)
