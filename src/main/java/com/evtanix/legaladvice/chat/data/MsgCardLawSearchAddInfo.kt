/*
 * Holds extra display text and a scheme_url link; SerializedName maps the snake_case keys onto
 * camelCase properties.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MsgCardLawSearchAddInfo(
    @SerializedName("show_content") val showContent: String?,
    @SerializedName("scheme_url") val schemeUrl: String?
)
