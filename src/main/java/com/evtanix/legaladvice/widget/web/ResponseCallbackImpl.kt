/*
 * Carries replies from native handlers back to the page. onResult wraps the data in a message
 * whose responseId is the page's callbackId and dispatches it immediately.
 */
package com.evtanix.legaladvice.widget.web

internal class ResponseCallbackImpl constructor(
    private val callbackId: String?,
    private val webView: HXJsBridgeWebView
) : Callback2<Any?> {

    override fun onResult(data: Any?) {
        val msg = WebViewJsBridgeMessage()
        msg.responseId = callbackId
        msg.responseData = data
        webView.dispatchMessage(msg)
    }

}
