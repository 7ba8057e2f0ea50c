/*
 * Carries the closing content of a chat stream plus an optional file download card.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep
import com.evtanix.legaladvice.chat.data.CardFileDownload

@Keep
data class ChatSseEnd(
    val files: CardFileDownload?,
    val content: String?
)
