/*
 * Wraps one payload of type T together with a numeric status code and a status message.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class BaseData<T>(
    val status_code: Int,
    val status_msg: String,
    val data: T
)
