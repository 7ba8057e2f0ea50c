/*
 * Describes an attached file: name, size, icon, links and scene, where every field may be null.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgFileContent(
    val file_name: String? ,
    val file_size: Long? ,
    val icon: String? ,
    val scheme_url: String? ,
    val file_url: String? ,
    val scene: String? ,
)
