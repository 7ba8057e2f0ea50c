/*
 * Carries pay mode, pid, iapid and code; toString prints pid under the label sid.
 */
package com.evtanix.legaladvice.pay

import androidx.annotation.Keep

@Keep
data class OpenPayData(
    val payMode: Int?,
    val pid: Int?,
    val iapid: String?,
    val code: String?
) {
    override fun toString(): String {
        return "OpenPayData(paymode=$payMode, sid=$pid, iapId=$iapid, code=$code)"
    }
}
