/*
 * Carries a share outcome: its share type, result code and message.
 */
package com.evtanix.legaladvice.bean.share

import androidx.annotation.Keep

@Keep
data class ShareResult(
    var shareType: Int? = 0,
    var shareResultCode: Int? = 0,
    var shareResultMessage: String? = null
)
