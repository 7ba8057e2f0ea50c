package com.evtanix.legaladvice.bean.user

import androidx.annotation.Keep

/**
 * Result of the carrier one-click login: the token the app server exchanges for a session.
 */
@Keep
data class OperatorLoginResultDTO(
    val token: String?
)
