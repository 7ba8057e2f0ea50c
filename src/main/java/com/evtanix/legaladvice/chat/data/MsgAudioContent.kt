/*
 * Audio attachment details; every field is nullable with no default value.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class MsgAudioContent(
    val file_name: String?,
    val file_size: Long?,
//    音频url
    val icon: String?,
//    语音转文字scheme
    val scheme_url: String?,
)
