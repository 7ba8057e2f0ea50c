/*
 * Bottom-button settings for a message; the defaults hide every button, allow no regenerations and
 * mark it not liked.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

/**
 * Only the regenerate, download and like fields are var.
 */
@Keep
data class MsgBottomConfig(
    //是否有重新生成按钮
    var regenerate_show_flag: Boolean?=false,
    //剩余可重新生成次数
    var regenerate_limit_count: Int?=0,
    //是否有复制按钮
    val copy_show_flag: Boolean?=false,
    //是否有分享按钮
    val share_show_flag: Boolean?=false,
    //是否有点赞按钮
    val like_show_flag: Boolean?=false,
    //是否有下载pdf的按钮
    var download_show_flag: Boolean?=false,
    //模式1-点赞状态0:未点赞,1:已点赞,-1：踩
    var like_status: String?= "0",
)
