/*
 * Pairs an integer media type with an optional scene, which defaults to null.
 */
package com.evtanix.legaladvice.chat.data.function

import androidx.annotation.Keep

@Keep
data class FileType(
    val mediaType: Int,
    val scene: String? = null
)
