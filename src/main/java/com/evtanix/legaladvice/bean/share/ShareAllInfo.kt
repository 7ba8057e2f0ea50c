package com.evtanix.legaladvice.bean.share

import androidx.annotation.Keep

/**
 * 分享对外暴露数据
 */
@Keep
data class ShareAllInfo(
    var shareActionType: Int? = 0,
    var shareType: Int? = 0,
    var mainImageUrl: String? = null,
    var url: String? = null,
    var logoImageUrl: String? = null,
    var title: String? = null,
    var content: String? = null
)
