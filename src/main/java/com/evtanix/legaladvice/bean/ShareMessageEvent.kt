package com.evtanix.legaladvice.bean

import com.evtanix.legaladvice.chat.data.BaseChatData

/**
 * Posted with event 11 when a message is picked for sharing (isSelected true) or share mode ends.
 */
data class ShareMessageEvent(
    val item: BaseChatData?,
    val isSelected: Boolean
)
