/*
 * Holds one file list entry's id, name, type and icon, all nullable.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class FileListItem(
        val file_id: String?,
        val file_name: String?,
        val file_type: String?,
        val icon: String?
)
