/*
 * Feedback choice with a position and a label, whose selected flag starts false and can change.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class FeedBackContent(
    val position: Int,
    val name: String,
    var selected: Boolean = false

)
