/*
 * Payload for a message's content; every field defaults to null, so callers name only the fields
 * that apply.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep
import com.evtanix.legaladvice.bean.HxFile

/**
 * deep_flag is the only var, so it can change after construction.
 */
@Keep
data class MessageContentData(
    //用户的实际输入，这个内容用于在对话list展示
    val content: String?=null,
    //用户的实际输入，这个内容用于历史消息，用户重新编辑使用
    val origin_content: String?=null,
    //图片相关信息，当上传图片后返回，用于发送会话留存
    val files: List<HxFile>?=null,
    val intent: String?=null,
    val cache_message_id: String?=null,
    val message_type: String?=null,
    val icon: String?=null,
    val origin_message_id: String?=null,
    var deep_flag: String?=null,
    )
