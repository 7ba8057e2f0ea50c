/*
 * Describes a file by name, size, URL and scheme URL, each nullable.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgPicContent(
    val file_name:String?,
    val file_size: Long?,
    val file_url: String?,
    val scheme_url: String?
)
