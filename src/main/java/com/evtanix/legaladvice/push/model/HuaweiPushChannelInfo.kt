/*
 * Serializable channel settings for Huawei push, kept from shrinking by @Keep; both fields may be
 * null, and the companion holds two importance strings.
 */
package com.evtanix.legaladvice.push.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class HuaweiPushChannelInfo (
        val category: String?, //渠道属性
        val importance: String? //渠道重要性,如IMPORTANCE_MIN
) : Serializable {

    companion object {
        //渠道重要性, 最低
        const val IMPORTANCE_MIN: String = "IMPORTANCE_MIN";

        //渠道重要性，默认
        const val IMPORTANCE_DEFAULT: String = "IMPORTANCE_DEFAULT";
    }
}
