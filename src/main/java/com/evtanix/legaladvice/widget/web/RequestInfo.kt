package com.evtanix.legaladvice.widget.web

import androidx.annotation.Keep

/**
 * Pairs a required url with optional headers, which are null when none are given.
 */
@Keep
data class RequestInfo(val url: String, val headers: Map<String, String>? = null)
