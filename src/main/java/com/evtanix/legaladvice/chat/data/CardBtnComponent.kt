/*
 * Holds a button's text and a scheme URL, both optional.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardBtnComponent(
    val content:String?,
    val scheme_url:String?
)
