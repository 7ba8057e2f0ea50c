/*
 * Holds the type and scene of a failure, and either may be null.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class BenifitFailure(
    val type: String?,
    val scene: String?
)
