package com.evtanix.legaladvice.widget.web

import androidx.annotation.Keep

/**
 * Describes a file to open with nullable url, title and three flags, plus an optional showType.
 */
@Keep
data class OpenFileDTO(
    val url: String?,
    val title: String?,
    val useSysBrowser: Boolean?,
    val needDownload: Boolean?,
    val needFeedback: Boolean?,
    val showType: String? = null
)
