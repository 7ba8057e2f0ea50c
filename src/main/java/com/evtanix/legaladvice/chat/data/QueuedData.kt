/*
 * A queued item with a required type, text as a builder or string, and a changeable ending flag.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class QueuedData(
    val type: Int,
    val contentBuilder: StringBuilder? = null,
    val content: String? = null,
    var isEnding: Boolean = false
)
