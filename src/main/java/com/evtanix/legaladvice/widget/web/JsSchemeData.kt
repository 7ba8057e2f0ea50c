/*
 * Holds a nullable scheme_url and needCloseH5, which is false only when omitted.
 */
package com.evtanix.legaladvice.widget.web

import androidx.annotation.Keep

@Keep
data class JsSchemeData(val scheme_url: String?, val needCloseH5: Boolean? = false)
