/*
 * Holds a titled group of assistant entries, each entry described by AssistantInfo.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class AssistantAllInfo(
    val title: String?,
    val items: List<AssistantInfo>?
)
