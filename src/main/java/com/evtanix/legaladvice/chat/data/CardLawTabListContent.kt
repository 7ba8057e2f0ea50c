/*
 * One tab whose name, type and images are fixed, while status, content and refer_items can change;
 * rich_text_style defaults to 0.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardLawTabListContent(
    val tab_name: String?,
    val tab_type: String?,
    val tab_icon: String?,
    val tab_mask_img: String?,
    var tab_status: Int?,
    var content: String?,
    var refer_items: List<CardLawReferContent>?,
    val rich_text_style: Int? = 0
)
