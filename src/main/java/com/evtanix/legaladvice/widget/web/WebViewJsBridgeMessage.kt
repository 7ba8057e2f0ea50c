package com.evtanix.legaladvice.widget.web

import androidx.annotation.Keep

/**
 * Builds a mutable JS bridge message whose six var fields are all nullable and default to null, so
 * any of them may be missing.
 */
@Keep
data class WebViewJsBridgeMessage(
    var data: Any? = null,
    var type: String? = null,
    var callbackId: String? = null,
    var handlerName: String? = null,
    var responseId: String? = null,
    var responseData: Any? = null
)
