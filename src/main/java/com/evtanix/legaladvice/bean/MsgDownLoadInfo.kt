/*
 * Holds a nullable file name and file URL, kept by @Keep against code shrinking.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class MsgDownLoadInfo(
    val file_name: String?,
    val file_url: String?,
)
