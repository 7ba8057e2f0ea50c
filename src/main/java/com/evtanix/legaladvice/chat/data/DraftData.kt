/*
 * Holds a draft document's id, version number and name; every field may be null.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class DraftData(
        // 文书草稿id
        val draft_id: String?,
        // 文书草稿版本号
        val draft_version: Int?,
        // 文书草稿名称
        val draft_name: String?
)
