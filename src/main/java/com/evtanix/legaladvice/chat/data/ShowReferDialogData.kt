/*
 * Wraps a single optional message_id, which defaults to null.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class ShowReferDialogData(
    val message_id:String?=null
)
