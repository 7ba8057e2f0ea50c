package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

/*
* 修订结果卡片信息
* @params origin_content 用于执行当前操作的文段
*/
@Keep
data class CardFileModificationsMessages(
    var card_status: String?,
    var content: String?,
    var origin_content: String?,
    val check_position: CardFileModCheckPosition?,
    val check_mode: CardFileModCheckMode?,
)
