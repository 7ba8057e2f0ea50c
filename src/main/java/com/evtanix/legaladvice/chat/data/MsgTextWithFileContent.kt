package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep
import com.evtanix.legaladvice.bean.HxFile

/**
 * @sse_type文本+附件使用该类
 */
@Keep
data class MsgTextWithFileContent(
    val content: String? = null,
    val files: List<HxFile>? = null,
)
