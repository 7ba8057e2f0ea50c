/*
 * Groups a nullable title with a list of CardFileModificationListContent rows.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardFileModificationContent(
    val title: String?,
    val items: List<CardFileModificationListContent>?
) {
    /**
     * A null title prints as title='null', and items prints through each row's own toString.
     */
    override fun toString(): String {
        return "CardFileModificationContent{" +
                "title='" + title + '\''.toString() +
                ", items=" + items +
                '}'.toString()
    }
}
