package com.evtanix.legaladvice.widget.web

import androidx.annotation.Keep

/**
 * Kept from shrinking; url is non-null in Kotlin's type only.
 */
@Keep
data class UrlData(val url: String)
