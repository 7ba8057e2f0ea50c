/*
 * Wraps one nullable share_id string, with @Keep preserving it through code shrinking.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class ShareId(
    val share_id: String?
)
