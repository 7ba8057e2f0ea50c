package com.evtanix.legaladvice.chat.data.function

import androidx.annotation.Keep

/**
 * One entry of the function grid (config/input_grid): a title and icon that open scheme_url.
 */
@Keep
data class FunctionData(
    val title: String?,
    val icon: String?,
    val scheme_url: String?
)
