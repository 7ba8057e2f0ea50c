package com.evtanix.legaladvice.bean.user

import androidx.annotation.Keep

/**
 * The app server's reply to a carrier-token login; the ids are also read from the raw JSON.
 */
@Keep
data class OperatorLoginUserDTO(
    val userid: String?,
    val sessionid: String?
)
