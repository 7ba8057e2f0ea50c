/*
 * Holds title, content, icon and background image strings, each nullable.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MaskUpVipTitlePicContent(
    val title: String?,
    val content: String?,
    val icon: String?,
    val bgImg: String?
)
