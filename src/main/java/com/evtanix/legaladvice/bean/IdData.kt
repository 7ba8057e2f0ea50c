/*
 * Named option whose selected flag starts false and can be toggled later.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class IdData(
    val name: String,
    var selected: Boolean = false
)
