/*
 * Holds a case-reference summary with icons and link; icon_list alone is non-null.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgLawCaseReferSummary(
    val summary: String? ,
    val icon_list: List<String> ,
    val scheme_url: String? ,
)
