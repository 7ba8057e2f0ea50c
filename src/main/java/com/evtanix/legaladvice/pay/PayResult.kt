/*
 * Pairs a non-null pay type with an optional result code.
 */
package com.evtanix.legaladvice.pay

import androidx.annotation.Keep

@Keep
data class PayResult(
    val payType: Int,
    val payResultCode: Int?
)
