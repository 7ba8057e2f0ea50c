/*
 * Same envelope as BaseData, but the payload is a list of T items.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class BaseDataList<T>(
    val status_code: Int,
    val status_msg: String,
    val data: List<T>
)
