package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

/**
 * Reply of the avatar upload; status_code 0 means the new avatar was stored.
 */
@Keep
data class AvatorUploadResult(
    val status_code: Int?,
    val status_msg: String?
)
