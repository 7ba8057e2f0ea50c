/*
 * Holds one row's content, style and status; content and status are var, so they can change after
 * creation.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardFileModificationListContent(
    var content: String?,
    val style: String?,
    var status: String?,
) {
    override fun toString(): String {
        return "CardFileModificationListContent(content='$content', style=$style, status='$status')"
    }
}
