/*
 * Wraps one order_type value. Without @SerializedName, the property name itself is the JSON key.
 */
package com.evtanix.legaladvice.bean.legaltools

import androidx.annotation.Keep

@Keep
data class PunishOrderType(
    val order_type: String?
)
