/*
 * Pairs a numeric type with an untyped object that the caller casts.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class AssistantShowInfo(
    val type:Int?,
    val obj:Any?
)
