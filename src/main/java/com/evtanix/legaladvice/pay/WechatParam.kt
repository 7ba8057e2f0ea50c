/*
 * Holds six required strings: partner and prepay IDs, nonce, timestamp, sign and trade number.
 */
package com.evtanix.legaladvice.pay

import androidx.annotation.Keep

@Keep
data class WechatParam(
    val partnerid: String,
    val prepayid: String,
    val noncestr: String,
    val timestamp: String,
    val sign: String,
    val out_trade_no: String
)
