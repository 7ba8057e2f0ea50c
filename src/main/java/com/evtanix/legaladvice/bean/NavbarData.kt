package com.evtanix.legaladvice.bean

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import java.io.Serializable

/**
 * 针对客户端定制化背景细节
 */
@Keep
data class NavbarData(
    val bgUrl: String? = null,
    @DrawableRes
    val bgDrawableRes: Int? = null
) : Serializable
