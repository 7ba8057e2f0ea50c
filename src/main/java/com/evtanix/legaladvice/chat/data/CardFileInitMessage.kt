/*
 * Holds one entry's nullable content, icon and scheme_url strings.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardFileInitMessage(
    val content: String?,
    val icon: String?,
    val scheme_url: String?
)
