package com.evtanix.legaladvice.bean.user

import androidx.annotation.Keep

/**
 * The user info handed to web pages through the JS bridge (getUserInfo).
 */
@Keep
class JsUserInfo {
    var userId: String? = null
    var orgId: String? = null
    var nickName: String? = null
    var layerName: String? = null
    var gender: Int? = null
    var avatarUrl: String? = null
}
