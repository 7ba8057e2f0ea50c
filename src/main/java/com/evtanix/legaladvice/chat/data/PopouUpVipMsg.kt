/*
 * Immutable holder of four nullable strings: title, bgImg, scene and type.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class PopouUpVipMsg(
    val title: String?,
    val bgImg: String?,
    val scene: String?,
    val type: String?
)
