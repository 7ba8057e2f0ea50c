/*
 * Holds one card's full answer: the question message id, title, icon, answer list and index, plus
 * history and rich-text style settings.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class CardSseTextAllInfo(
    val question_message_id: String?,
    val title: String?,
    val icon: String?,
    /**是否是历史记录*/
    var isHistory: Boolean = false,
    /**富文本样式*/
    var rich_text_style: Int? = 1,
    /**回答数据*/
    var answer_list: List<CardSseText>?,
    /**索引*/
    var index: Int?
)
