package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

/**
 * 卡片展示的各个选项数据
 */
@Keep
data class CardSelectComponent(
    val message: CardSelectComponentMessage?,
    val placeholder: String?,
    var value: String?,
    val select_content: SelectContent?
)
