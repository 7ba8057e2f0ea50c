/*
 * Hosts a JavaScript bridge on top of the smtt WebView, letting native code and the loaded page
 * call named handlers on each other with optional replies. Native calls go through callHandler,
 * sendData and queueMessage. They wait in a startup queue until page load progress passes 80, and
 * after that they are sent straight to the page as a call to the bridge script's receive function.
 * Page calls arrive through the "android" JavaScript interface as a JSON array string.
 * MessageHandler moves them to the main thread, and handleMessage then either completes a stored
 * reply callback or runs a registered handler. Work that touches the view (scripts, URL loads,
 * incoming messages) is posted to the main-thread handler when the caller is on another thread.
 */
package com.evtanix.legaladvice.widget.web

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import com.evtanix.legaladvice.LegalApplication
import com.evtanix.legaladvice.callback.ApiEnvironment
import com.evtanix.legaladvice.util.FileUtil2
import com.evtanix.legaladvice.common.utils.DensityUtils
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil
import com.evtanix.legaladvice.common.utils.DeviceUtils
import com.evtanix.legaladvice.widget.web.WebBridgeUtils.escapeJsString
import com.evtanix.legaladvice.widget.web.WebBridgeUtils.toBridgeMessage
import com.tencent.smtt.export.external.interfaces.ClientCertRequest
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebStorage
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.atomic.AtomicLong

/**
 * Installs its own client wrappers in init, so callers set the client and chromeClient properties
 * instead of calling setWebViewClient or setWebChromeClient. Otherwise the bridge script injection
 * and the startup queue flush would stop running.
 */
@androidx.annotation.Keep
class HXJsBridgeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int =
    0, enableVConsole: Boolean = LegalApplication.isLogEnabled()) : WebView(context, attrs, defStyleAttr) {
    /**
     * Created lazily on first use; every call that arrives off the main thread is posted through
     * it.
     */
    private val mainThreadHandler: Handler by lazy {
        MessageHandler(this)
    }

    /**
     * Maps handler names to handlers; registering a name again replaces the earlier handler.
     */
    private val messageHandlers: MutableMap<String, AsyncHandler<Any?, Any?>> by lazy {
        LinkedHashMap<String, AsyncHandler<Any?, Any?>>()
    }
    /**
     * Holds outgoing messages until the first progress update above 80. It is then set to null for
     * good, and from that point queueMessage dispatches immediately.
     */
    private var startupMessageQueue: MutableList<WebViewJsBridgeMessage>? = ArrayList()
    /**
     * Holds reply callbacks for native-to-page calls, keyed by the generated callback id. An entry
     * is removed when a response with a matching responseId and non-null responseData arrives.
     */
    private val responseCallbackList: MutableMap<String, Callback2<Any>> by lazy {
        LinkedHashMap<String, Callback2<Any>>()
    }

    /**
     * Counter for callback ids; the first id uses 1 because addAndGet increments before returning.
     */
    private val uniqueId = AtomicLong(0)

    /**
     * Optional delegate for the WebViewClient wrapper. When it is null, each event falls back to
     * the base implementation.
     */
    var client: WebViewClient? = null
    /**
     * Only onProgressChanged is forwarded to this delegate.
     */
    var chromeClient: WebChromeClient? = null
    /**
     * Can fire twice per page, once from onReceivedTitle and again from onPageFinished with
     * view.title.
     */
    var titleCallback: ((title: String?) -> Unit)? = null

    /**
     * Script of sessionStorage.setItem calls, built once in init and run at the start of every
     * page load.
     */
    private var sessionStorage: String? = null

    private val hxWebChromeClientWarpper = object : WebChromeClient() {

        // At the first update above 80, every queued message is dispatched in order and the queue
        // is dropped. Later updates find it null and do nothing.
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            this@HXJsBridgeWebView.chromeClient?.onProgressChanged(view, newProgress)

            if (newProgress > 80) {
                synchronized(this) {
                    startupMessageQueue?.let {
                        for (i in it.indices) {
                            dispatchMessage(it[i])
                        }
                        this@HXJsBridgeWebView.startupMessageQueue = null
                    }
                }
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            this@HXJsBridgeWebView.titleCallback?.invoke(title)
        }
    }

    /**
     * Each override calls the matching method on client when it is set, else super. For Unit and
     * Boolean results, a non-null client means super is skipped. For shouldInterceptRequest, super
     * also runs when the client returns null.
     */
    private val webViewClientWrapper = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            this@HXJsBridgeWebView.client?.onPageStarted(view, url, favicon) ?: super.onPageStarted(view, url,
                favicon)
            // Wraps the stored setItem calls in an immediately invoked function, so values such as
            // TopBarHeight are present in sessionStorage as the page starts.
            this@HXJsBridgeWebView.evaluateJavascript("javascript:(function() {$sessionStorage; })();".trimIndent(), null)
        }

        override fun onReceivedHttpAuthRequest(
            view: WebView?,
            handler: HttpAuthHandler?,
            host: String?,
            realm: String?
        ) {
            this@HXJsBridgeWebView.client?.onReceivedHttpAuthRequest(view, handler, host, realm)
                ?: super.onReceivedHttpAuthRequest(view, handler, host, realm)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            this@HXJsBridgeWebView.client?.onPageFinished(view, url) ?: super.onPageFinished(view, url)
            this@HXJsBridgeWebView.titleCallback?.invoke(view?.title)

            // The bridge script is injected again on every finished page load, after the delegate
            // has handled the event.
            this@HXJsBridgeWebView.evaluateJavascript(FileUtil2.getJsContent(context, "WebViewJavascriptBridge.js"))

            // enableVConsole defaults to LegalApplication.isLogEnabled(). When set, the vConsole
            // script is loaded and then an instance is created, in that order.
            if (enableVConsole) {
                this@HXJsBridgeWebView.evaluateJavascript(FileUtil2.getJsContent(context, "vconsole.min.js"))
                this@HXJsBridgeWebView.evaluateJavascript("var vConsole = new VConsole()", null)
            }
        }

        override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
            this@HXJsBridgeWebView.client?.onScaleChanged(view, oldScale, newScale)
                ?: super.onScaleChanged(view, oldScale, newScale)
        }

        override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
            this@HXJsBridgeWebView.client?.onUnhandledKeyEvent(view, event) ?: super.onUnhandledKeyEvent(view, event)
        }

        // If client is set but returns null, super is asked as well, so a delegate cannot suppress
        // the default response by returning null.
        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            return this@HXJsBridgeWebView.client?.shouldInterceptRequest(view, url)
                ?: super.shouldInterceptRequest(view, url)
        }

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            return this@HXJsBridgeWebView.client?.shouldInterceptRequest(view, request)
                ?: super.shouldInterceptRequest(view, request)
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            this@HXJsBridgeWebView.client?.onLoadResource(view, url) ?: super.onLoadResource(view, url)
        }

        override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {
            this@HXJsBridgeWebView.client?.onReceivedLoginRequest(view, realm, account, args)
                ?: super.onReceivedLoginRequest(view, realm, account, args)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            this@HXJsBridgeWebView.client?.onReceivedError(view, errorCode, description, failingUrl)
                ?: super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            this@HXJsBridgeWebView.client?.onReceivedError(view, request, error)
                ?: super.onReceivedError(view, request, error)
        }

        override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
            return this@HXJsBridgeWebView.client?.shouldOverrideKeyEvent(view, event)
                ?: super.shouldOverrideKeyEvent(view, event)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return this@HXJsBridgeWebView.client?.shouldOverrideUrlLoading(view, url)
                ?: super.shouldOverrideUrlLoading(view, url)
        }

        override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
            this@HXJsBridgeWebView.client?.onReceivedClientCertRequest(view, request)
                ?: super.onReceivedClientCertRequest(view, request)
        }

        override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
            this@HXJsBridgeWebView.client?.onFormResubmission(view, dontResend, resend)
                ?: super.onFormResubmission(view, dontResend, resend)
        }

        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            this@HXJsBridgeWebView.client?.doUpdateVisitedHistory(view, url, isReload)
                ?: super.doUpdateVisitedHistory(view, url, isReload)
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            this@HXJsBridgeWebView.client?.onReceivedHttpError(view, request, errorResponse)
                ?: super.onReceivedHttpError(view, request, errorResponse)
        }

        override fun onTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?) {
            this@HXJsBridgeWebView.client?.onTooManyRedirects(view, cancelMsg, continueMsg)
                ?: super.onTooManyRedirects(view, cancelMsg, continueMsg)
        }
    }

    /**
     * The user agent and session script are prepared before the settings are applied. The wrappers
     * are then installed and handlers registered, so the bridge is ready before any load.
     */
    init {

        initUserAgent()
        sessionStorage = initSessionStorage()

        with(settings) {
            defaultTextEncodingName = "utf-8"
            // always allow mixed content
            mixedContentMode = 0
            @Suppress("DEPRECATION") allowFileAccess = true
            // the app-cache setters are gone from the SDK (API 33); DOM storage below stays on
            cacheMode = WebSettings.LOAD_NO_CACHE
            domStorageEnabled = true
            javaScriptEnabled = true
            loadWithOverviewMode = true
            loadsImagesAutomatically = true
            blockNetworkImage = false
            useWideViewPort = true
        }

        // A static setting, so it applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(LegalApplication.isLogEnabled())

        // The safe calls skip these adjustments when the extension objects are null.
        this.x5WebViewExtension?.setVerticalTrackDrawable(null)
        this.settingsExtension?.setDisplayCutoutEnable(true)

        this.setWebChromeClient(hxWebChromeClientWarpper)
        this.setWebViewClient(webViewClientWrapper)

        registerAllHandler()
    }

    inner class HeXinBridgeManager {
        /**
         * Called by page script as window.android.onActionEvent(text). The text is posted to the
         * main thread as HANDLE_MESSAGE and parsed there by handleMessageArray.
         */
        @JavascriptInterface
        @androidx.annotation.Keep
        fun onActionEvent(info: String) {
            val message = mainThreadHandler.obtainMessage(HANDLE_MESSAGE, info)
            mainThreadHandler.sendMessage(message)
        }
    }

    /**
     * Clears stored data before destroy, while the view is still usable.
     */
    fun onDestroy() {
        clearStore()
        this.destroy()
    }

    /**
     * A message with responseId is a reply to an earlier native call. Otherwise it is a page
     * request, answered through ResponseCallbackImpl only when it carries a callbackId. A reply
     * whose responseData is null leaves its callback in responseCallbackList.
     */
    fun handleMessage(jsonObject: JSONObject) {
        val msg = toBridgeMessage(jsonObject)
        Log.d(TAG, msg.toString())
        if (msg.responseId != null) {
            msg.responseData?.let {
                val responseCallback = responseCallbackList.remove(msg.responseId)
                responseCallback?.onResult(it)
            }
        } else {
            var respCallback: Callback2<Any?>? = null
            if (msg.callbackId != null) {
                val callbackId = msg.callbackId
                respCallback = ResponseCallbackImpl(callbackId, this@HXJsBridgeWebView)
            }

            val handler = messageHandlers[msg.handlerName]

            if (handler != null) {
                handler.handle(msg.data, respCallback)
            } else {
                // An unknown handler name gets a notFound response, but only if the page asked for
                // a reply.
                respCallback?.onResult(JsResponseBuilder().notFound().build())
            }
        }
    }

    /**
     * A malformed JSON array is logged and the whole batch is dropped. Elements that are not
     * objects are skipped one by one.
     */
    fun handleMessageArray(info: String) {
        val arr = try {
            JSONArray(info)
        } catch (e: JSONException) {
            Log.e(TAG, "invalid bridge message", e)
            return
        }
        for (i in 0 until arr.length()) {
            arr.optJSONObject(i)?.let { handleMessage(it) }
        }
    }

    /**
     * The supportMethod handler reports only the keys from buildJsBridgeHandlers. It leaves out
     * supportMethod itself and any handler registered later.
     */
    fun registerAllHandler() {
        this.addJavascriptInterface(HeXinBridgeManager(), BRIDGE_NAME)
        val handlerMap = JsBridgeHandlers.instance.buildJsBridgeHandlers(this@HXJsBridgeWebView)
        registerHandler(handlerMap)
        registerHandler("supportMethod") { _, callback ->
            callback?.onResult(
                JsResponseBuilder().put("supportedMethods", JSONArray(handlerMap.keys)).build()
            )
        }
    }

    /**
     * putAll overwrites any existing handler with the same name.
     */
    fun registerHandler(handleList: Map<String, AsyncHandler<Any?, Any?>>) {
        messageHandlers.putAll(handleList)
    }

    fun registerHandler(handlerName: String, handler: AsyncHandler<Any?, Any?>) {
        messageHandlers[handlerName] = handler
    }

    /**
     * After this, page requests with a callbackId receive the notFound response, because no
     * handler names remain.
     */
    fun releaseResource() {
        messageHandlers.clear()
        titleCallback = null
    }

    /**
     * When called off the main thread, the URL is posted as LOAD_URL, and MessageHandler later
     * calls this method again on the main thread.
     */
    override fun loadUrl(url: String) {
        if (isMainThread()) {
            syncCookies(url)
            super.loadUrl(url)
        } else {
            val message = mainThreadHandler.obtainMessage(LOAD_URL, url)
            mainThreadHandler.sendMessage(message)
        }
    }

    /**
     * For example, a cookie header "a=1; b=2" splits into "a=1" and " b=2", and each piece is
     * passed to syncCookie with its leading space kept. A null cookie string syncs nothing.
     */
    fun syncCookies(url: String) {
        val cookies = CookieManager.getInstance().getCookie(url)?.split(";")
        Log.d(TAG, "cookie count: ${cookies?.size}")
        cookies?.forEach {
            syncCookie(url, it)
        }
    }

    /**
     * The headers travel in a RequestInfo when posted, and MessageHandler copies them with
     * toMutableMap before loading.
     */
    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        if (isMainThread()) {
            syncCookies(url)
            super.loadUrl(url, additionalHttpHeaders)
        } else {
            val message = mainThreadHandler.obtainMessage(LOAD_URL_WITH_HEADERS, RequestInfo(url, additionalHttpHeaders))
            mainThreadHandler.sendMessage(message)
        }
    }

    private var uploadMessageArray: ValueCallback<Array<Uri>?>? = null

    /**
     * Answers a pending file-chooser callback with an empty array and clears it, so that callback
     * receives at most one value.
     */
    fun feedUploadMessage(intent: Intent?, resultCode: Int) {
        if (uploadMessageArray != null) {
            uploadMessageArray?.onReceiveValue(arrayOf())
            uploadMessageArray = null
        }
    }

    /**
     * CookieManager and WebStorage are process-wide singletons, so this also clears data seen by
     * other WebViews. Exceptions from the storage step are caught and only printed.
     */
    private fun clearStore() {
        CookieManager.getInstance().removeAllCookie()
        clearCache(true)
        clearFormData()
        clearHistory()
        try {
            WebStorage.getInstance().deleteAllData()
            this.context.cacheDir.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Appends " fazhiapp/" and the app version name to the default agent string, so pages can tell
     * they run inside this app.
     */
    private fun initUserAgent() {
        val userAgent = this.settings.userAgentString + " fazhiapp/" + DeviceUtils.getVersionName(context)
        this.settings.userAgentString = userAgent
    }

    /**
     * 修改cookie
     */
    private fun syncCookie(url: String, cookie: String) {

        // Returns early unless OutLinkChecker.INSTANCE.isOutLink(url) is true. Only then is the
        // piece copied onto every domain from ApiEnvironment.getDomains().
        if (!OutLinkChecker.INSTANCE.isOutLink(url)) {
            return
        }

        val domains = ApiEnvironment.getDomains()
        domains.forEach {
            CookieManager.getInstance().setCookie(it, cookie)
        }
    }

    /**
     * TopBarHeight is the status bar height converted from px by DensityUtils.px2dp, and
     * BottomBarHeight is fixed at 0.
     */
    private fun initSessionStorage(): String {
        return buildSessionStorage(mutableMapOf<String, Any?>().apply {
            put("TopBarHeight", DensityUtils.px2dp(context, StatusBarUtil.getStatusBarHeight(context).toFloat()))
            put("BottomBarHeight", 0)
        })
    }

    /**
     * Values go through %s inside single quotes, so BottomBarHeight 0 becomes
     * window.sessionStorage.setItem('BottomBarHeight', '0'); and a null value becomes the text
     * 'null'.
     */
    private fun buildSessionStorage(storage: MutableMap<String, Any?>): String {
        val builder = StringBuilder()
        storage.forEach {
            builder.append(String.format("window.sessionStorage.setItem('%s', '%s');", it.key, it.value))
        }
        return builder.toString()
    }


    private fun isMainThread(): Boolean {
        // myLooper is null on threads without a looper, and the comparison is then false.
        return Looper.getMainLooper() == Looper.myLooper()
    }

    /**
     * Sends a call to the page's handler, and cb receives the page's reply when one arrives. Works
     * before the page is ready because sendData queues through queueMessage.
     */
    @JvmOverloads
    fun callHandler(handlerName: String, data: Any? = null, cb: Callback2<Any>? = null) {
        sendData(data, cb, handlerName)
    }

    private fun sendData(data: Any?, responseCallback: Callback2<Any>?, handlerName: String?) {
        // Nothing is sent only when both data is null and handlerName is null or blank; either one
        // alone is enough to send.
        if (data == null && (handlerName == null || handlerName.isBlank())) {
            return
        }

        var cb: String? = null
        if (responseCallback != null) {
            // Yields ids such as "cb_1_" followed by the current time in milliseconds. The counter
            // keeps ids unique within this view even when two calls share a millisecond.
            cb = "cb_" + uniqueId.addAndGet(1) + "_" + Date().time
            responseCallbackList[cb] = responseCallback
        }

        queueMessage(WebViewJsBridgeMessage(data, "COMMON", cb, handlerName))
    }

    /**
     * Locks on the view itself, while the flush in onProgressChanged locks on the chrome client
     * object.
     */
    @Synchronized
    private fun queueMessage(message: WebViewJsBridgeMessage) {
        startupMessageQueue?.add(message) ?: dispatchMessage(message)
    }

    /**
     * The message JSON goes through escapeJsString and is then placed inside a single-quoted
     * literal, so quotes and line breaks in the data cannot end the literal early.
     */
    internal fun dispatchMessage(message: WebViewJsBridgeMessage) {
        var messageJson = WebBridgeUtils.messageToJson(message).toString()
        messageJson = escapeJsString(messageJson)
        var javascriptCommand = String.format(BRIDGE_METHOD_PRE + "('%s')", messageJson)
        Log.d(TAG, javascriptCommand)
        javascriptCommand = String.format(BRIDGE_METHOD_PRE + "('%s')", messageJson)
        evaluateJavascript(javascriptCommand)
    }

    /**
     * Runs the script directly on the main thread; from other threads it posts EXEC_SCRIPT, and
     * the script runs on a later loop turn.
     */
    private fun evaluateJavascript(script: String) {
        if (isMainThread()) {
            evaluateJavascript(script, null)
        } else {
            val message = mainThreadHandler.obtainMessage(EXEC_SCRIPT, script)
            mainThreadHandler.sendMessage(message)
        }
    }

    companion object {
        private const val TAG = "HXJsBridgeWebView"
        private const val BRIDGE_NAME = "android"
        private const val BRIDGE_METHOD_PRE = "javascript:window.WebViewJavascriptBridge._handleMessageFromObjC"

        /**
         * These codes are the msg.what values that MessageHandler switches on.
         */
        private const val EXEC_SCRIPT = 0x1
        private const val LOAD_URL = 0x2
        private const val LOAD_URL_WITH_HEADERS = 0x3
        private const val HANDLE_MESSAGE = 0x4

        const val REQUEST_UPLOAD_FILE = 0x100

        /**
         * Messages are dropped when the weak reference no longer yields the view. Payloads of the
         * wrong type are ignored by the as? casts.
         */
        class MessageHandler(private val webView: HXJsBridgeWebView) : Handler(Looper.getMainLooper()) {
            private val webViewRef: WeakReference<HXJsBridgeWebView> = WeakReference(webView)

            override fun handleMessage(msg: Message) {
                val webViewRef = webViewRef.get() ?: return
                when (msg.what) {
                    EXEC_SCRIPT -> {
                        (msg.obj as? String)?.also {
                            webViewRef.evaluateJavascript(it, null)
                        }
                    }
                    // loadUrl is called on the main thread here, so it loads directly instead of
                    // posting again.
                    LOAD_URL -> {
                        webViewRef.syncCookies(msg.obj.toString())
                        webViewRef.loadUrl(msg.obj.toString())
                    }
                    LOAD_URL_WITH_HEADERS -> {
                        val requestInfo = msg.obj as? RequestInfo
                        requestInfo?.headers?.also {
                            webViewRef.loadUrl(requestInfo.url, it.toMutableMap())
                        }
                    }
                    // Incoming page text from onActionEvent is parsed here, on the main thread, so
                    // handlers run on the main thread.
                    HANDLE_MESSAGE -> {
                        val data = msg.obj as? String
                        data?.also {
                            webViewRef.handleMessageArray(it)
                        }
                    }
                    else -> {

                    }
                }
            }
        }
    }
}
