/*
 * Groups the three citation kinds, similar cases, laws and web pages, each nullable.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class AllReferAboutData(
    val case_info: AllCaseInfoReferData? /*类案引用*/,
    val law_info: AllLawsInfoReferData? /*法规引用*/,
    val web_info: AllWebInfoReferData? /*网页引用*/,
)
