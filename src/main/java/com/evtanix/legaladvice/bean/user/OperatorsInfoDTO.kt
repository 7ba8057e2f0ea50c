package com.evtanix.legaladvice.bean.user

import androidx.annotation.Keep

/**
 * What the carrier one-click login found for this device: the masked phone number, the
 * one-step login code and the carrier ("CMCC", "CUCC" or "CTCC").
 */
@Keep
data class OperatorsInfoDTO(
    val securityphone: String?,
    val oneStepQDC: String?,
    val operatorType: String?
) {
    fun isCMCC(): Boolean = operatorType == "CMCC"

    fun isCUCC(): Boolean = operatorType == "CUCC"

    fun isCTCC(): Boolean = operatorType == "CTCC"
}
