/*
 * Hosts a web page in a JS-bridge web view that is built in code, added to a container, and loaded
 * with the home URL once data init runs. Page callbacks drive a loading indicator and error
 * scenes. Main-frame failures set hasError, which stops the finished-load handler from hiding the
 * current scene until reloadPage clears the flag. Bus events can sync cookies for the home URL or
 * flag that the page should be asked for data on the next resume. The web view is torn down in
 * onStop only when the activity is finishing.
 */
package com.evtanix.legaladvice.view.fragment.main

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.common.utils.EventBusHelper
import com.evtanix.legaladvice.content.WebUrls
import com.evtanix.legaladvice.content.model.ValueHolder
import com.evtanix.legaladvice.event.annotation.EventSubscribe
import com.evtanix.legaladvice.logging.Logger
import com.evtanix.legaladvice.util.AppUtils2
import com.evtanix.legaladvice.view.base.BaseFragment
import com.evtanix.legaladvice.widget.web.HXJsBridgeWebView
import com.evtanix.legaladvice.widget.web.UrlInterceptor
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * 发现页
 */
class FindFragment : BaseFragment() {

    /**
     * Page address that is loaded first; also used for cookie sync and for choosing which error
     * scene to show.
     */
    private var home: String = WebUrls.instance.getDiscoverUrl()

    private var webContainer: LinearLayout? = null
    private var titleBar: ConstraintLayout? = null
    private var webView: HXJsBridgeWebView? = null
    /**
     * Set by main-frame load or HTTP errors, and only reloadPage clears it. While it is true,
     * reaching 100% progress does not hide the scene on screen.
     */
    private var hasError = false
    /**
     * Guards setTop so the status-bar margin is added once, not again on every reload.
     */
    private var isSetTop = false
    /**
     * Set by event code 102; once true, each onResume calls the page's getData handler.
     */
    private var updateData = false

    override fun onInitData() {
        super.onInitData()
        // Relies on createView having built webView first. If there was no host activity
        // then, this call does nothing.
        webView?.loadUrl(home)
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_find, container, false).apply {
            webContainer = findViewById(R.id.llWebContainer)
            titleBar = findViewById(R.id.includeTitleBack)
            titleBar?.visibility = View.GONE
            // The web view needs an activity context; without a host activity it stays null, and
            // later calls on it are skipped through safe calls.
            hostActivity?.let { webView = HXJsBridgeWebView(it) }
            // Applies the status-bar top margin once, even though the title bar has just been
            // hidden.
            setTop()
            val lp =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            webContainer?.addView(webView, lp)
            // Clients are installed after the view is attached and before onInitData loads home.
            initWebView()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBusHelper.register(this)
    }

    @EventSubscribe
    fun onMessageEvent(data: ValueHolder) {
        // Events that arrive while the host activity is finishing are ignored.
        if (isActivityFinishing()) return
        // Codes other than 0 and 102 are ignored.
        when (data.code) {
            0 -> {
                webView?.syncCookies(home)
            }
            102 -> updateData = true
        }
    }


    override fun onResume() {
        super.onResume()
        if (updateData)
            webView?.callHandler("getData")
    }

    private fun initWebView() {
        webView?.client = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The loading state is switched off in onProgressChanged at 100, not on page
                // finish.
                setLoadingState(true)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures count; a failed sub-resource leaves both the scene and
                // hasError untouched.
                if (request?.isForMainFrame == true) {
                    hasError = true
                    // The matched error code depends on the active core: -1 when the X5 core is in
                    // use, -2 otherwise. A match shows scene 32 with a retry callback.
                    if ((QbSdk.isX5Core() && error?.errorCode == -1) || (!QbSdk.isX5Core() && error?.errorCode == -2)) {
                        showSceneWithCallback(
                            32
                        ) { reloadPage() }
                    } else {
                        // Other errors show scene 0 with retry when AppUtils2 finds the base URL
                        // in home. Otherwise they show scene 1, which is given the home URL and no
                        // callback.
                        if (AppUtils2.containsBaseUrl(home))
                            showSceneWithCallback(0) { reloadPage() }
                        else
                            showScene(1, home, null, null)
                    }
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                // HTTP errors only set the flag and show no scene, but a scene already on screen
                // then stays up when loading completes.
                if (request?.isForMainFrame == true) {
                    hasError = true
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A null URL, or a null answer from UrlInterceptor, falls back to the default
                // handling.
                val result = url?.let { UrlInterceptor.shouldIntercept(it) }
                return result ?: super.shouldOverrideUrlLoading(view, url)
            }
        }
        webView?.chromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 the loading state always ends, while the scene is hidden only for an
                // error-free load.
                if (newProgress == 100) {
                    if (!hasError)
                        hideScene()
                    setLoadingState(false)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // A stop without finishing keeps the web view and its page for the next start.
        if (isActivityFinishing()) {
            releaseWebView(webContainer)
            webView?.releaseResource()
            // Nulling the field turns later events and onResume calls into no-ops through the safe
            // calls.
            webView = null
        }
    }

    private fun setTop() {
        if (!isSetTop) {
            val statusBarHeight = StatusBarUtil.getStatusBarHeight(hostActivity)
            // Safe cast: if the title bar's params are not LinearLayout.LayoutParams, setMargins
            // is skipped.
            val layoutParams: LinearLayout.LayoutParams? =
                titleBar?.layoutParams as? LinearLayout.LayoutParams
            layoutParams?.setMargins(0, statusBarHeight, 0, 0)
            titleBar?.layoutParams = layoutParams
            isSetTop = true
        }
    }


    private fun reloadPage() {
        // Cleared before the reload so that the new load's 100% progress can hide the error scene.
        hasError = false
        webView?.reload()
        setTop()
    }

    /**
     * webview销毁
     */
    private fun releaseWebView(container: ViewGroup?) {
        // Detaches the web view from its container before it is stopped and destroyed.
        container?.removeAllViews()
        Logger.logWarning(this@FindFragment)
        webView?.let {
            it.stopLoading()
            it.removeAllViewsInLayout()
            it.removeAllViews()
            // Drops the page client so its loading and error callbacks no longer reach this
            // fragment.
            it.setWebViewClient(null)
            it.onPause()
            it.destroy()
        }
    }


}
