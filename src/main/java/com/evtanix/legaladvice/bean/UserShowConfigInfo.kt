/*
 * Describes one display-setting entry. Every field is nullable, so a key missing from the JSON
 * stays null after Gson parsing.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserShowConfigInfo(
    val key: String?,
    val show: Boolean?,
    val bg: String?,
    val id: String?,
    val url: String?,
    @SerializedName("scheme_url")
    val schemeUrl: String?,
    val count: Int?,
    val interval: Int?,
    val tracking: String?,
    val deadline: String?,
    @SerializedName("countdown_bg")
    val countDownBg: String?,
    @SerializedName("countdown_font")
    val countDownFont: String?,
)
