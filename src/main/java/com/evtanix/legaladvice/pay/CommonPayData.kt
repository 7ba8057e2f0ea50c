/*
 * Pairs a nullable pay mode with a raw JSON string.
 */
package com.evtanix.legaladvice.pay

import androidx.annotation.Keep

@Keep
data class CommonPayData(
    val payMode: Int?,
    val json: String?
)
