/*
 * Holds a draft card's text fields and selection component, and only card_status can be
 * reassigned.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardDocDraftAllContent(
    var card_status:String?,
    val title:String?,
    val title_icon:String?,
    val sub_title:String?,
    val scene:String?,
    val select_component:CardSelectComponent?
)
