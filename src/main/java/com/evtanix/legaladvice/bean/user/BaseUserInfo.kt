package com.evtanix.legaladvice.bean.user

import androidx.annotation.Keep

/**
 * The user's base info (user_info/base_info/query): identity, law office, phone, nickname and the
 * organisations the user belongs to. Nickname and office are changed in place after an edit.
 */
@Keep
data class BaseUserInfo(
    val identity: String?,
    var office_name: String?,
    val phone: String?,
    var nickname: String?,
    val org_list: List<OrgRoleInfo>?,
    val referral_status: Int?
)
