/*
 * Holds a draft card's texts plus optional file and button components, and only card_status can be
 * reassigned after construction.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardDocDraftUpContent(
    var card_status:String?,
    val title:String?,
    val sub_title:String?,
    val scene:String?,
    val file_component:CardFileComponent?,
    val button_component:CardBtnComponent?
)
