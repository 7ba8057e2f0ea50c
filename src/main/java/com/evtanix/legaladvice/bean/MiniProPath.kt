/*
 * Holds a single optional path string.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class MiniProPath(
    val path: String?
)
