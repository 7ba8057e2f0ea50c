package com.evtanix.legaladvice.bean.legaltools

import androidx.annotation.Keep

/**
 * 合同模板实体类
 */
@Keep
data class ContractTemplate(
    var drawableId: Int,
    var name: String,
    var id: String?,
)
