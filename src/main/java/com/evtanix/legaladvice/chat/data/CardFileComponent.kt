/*
 * Holds a file entry's label, icon and scheme URL, each optional.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardFileComponent(
    val content:String?,
    val icon:String?,
    val scheme_url:String?
)
