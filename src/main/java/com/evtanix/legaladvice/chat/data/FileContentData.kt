/*
 * Holds a file's name, size and link; scene is optional and defaults to null.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class FileContentData(
    //文件名称
    val file_name: String?,
    //文件大小
    val file_size: Long?,
    //文件链接
    val file_url: String?,
    // 产品使用场景
    val scene: String? = null
)
