/*
 * Hosts one web page in a JS-bridge X5 web view, styled by intent extras. readIntent reads the
 * URL, title, share content, display style and navbar data. initViews styles the title bar,
 * creates the web view and adds it to llWebContainer, then installs the page and chrome clients;
 * initData then loads the URL. The clients drive a progress bar and an error scene with retry,
 * sharing the loadError flag. Activity results go to handlers registered by request code, and the
 * web view is destroyed in onStop once the activity is finishing.
 */
package com.evtanix.legaladvice.view.activity.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.bean.NavbarData
import com.evtanix.legaladvice.common.utils.EventBusHelper
import com.evtanix.legaladvice.callback3.ActivityResultRegistry
import com.evtanix.legaladvice.content.model.ValueHolder
import com.evtanix.legaladvice.event.annotation.EventSubscribe
import com.evtanix.legaladvice.util.AppUtils2
import com.evtanix.legaladvice.util.KeyboardHeightProvider
import com.evtanix.legaladvice.util.Logger
import com.evtanix.legaladvice.util.ViewUtils
import com.evtanix.legaladvice.common.share.ShareHelper
import com.evtanix.legaladvice.view.base.ActivityUtil
import com.evtanix.legaladvice.view.base.BaseActivity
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
import org.json.JSONObject

/**
 * 独立浏览器打开url
 */

class WebActivity : BaseActivity(), ActivityResultRegistry {

    /**
     * Created in initViews and set to null in onStop when finishing, so every use goes through a
     * null-safe call.
     */
    private var webView: HXJsBridgeWebView? = null
    private var url: String? = null
    /**
     * Read in applyNavbarBackground: 0 keeps the title bar with an optional navbar background, 1
     * hides the title bar, 2 hides it and lays out under the status bar.
     */
    private var displayStyle: Int = 0

    /**
     * Stays null when the intent has no title; the page's title callback then fills it in.
     */
    private var title: String? = null
    /**
     * Set on a main-frame load error and cleared only by reloadWeb; while set, reaching 100%
     * progress leaves the error scene showing.
     */
    private var loadError = false
    /**
     * Guards applyStatusBarPadding so that the padding is posted once even though hideSystemUi can
     * run again on every reload.
     */
    private var decorPaddingApplied = false
    /**
     * Keyed by request code; registering a code that is already present replaces the earlier
     * handler.
     */
    private val handlerMap by lazy {
        SparseArray<ActivityResultRegistry.ActivityResultHandler>()
    }

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun registerCallback(requestCode: Int, handler: ActivityResultRegistry.ActivityResultHandler) {
        handlerMap.put(requestCode, handler)
    }

    override fun registerCallbacks(
        requestCodes: Array<Int>,
        handler: ActivityResultRegistry.ActivityResultHandler
    ) {
        // Every code in the array maps to the same handler instance.
        requestCodes.forEach { registerCallback(it, handler) }
    }

    /**
     * Empties the container first so the web view is detached, then stops loading, drops its
     * client and pauses it before destroy.
     */
    private fun releaseWebView(webViewContainer: ViewGroup?) {
        webViewContainer?.removeAllViews()
        EventBusHelper.Logger.logWarning(this)
        webView?.apply {
            stopLoading()
            removeAllViewsInLayout()
            removeAllViews()
            setWebViewClient(null)
            onPause()
            destroy()
        }
    }

    override fun initData() {
        // Nothing is loaded when the intent carried no webUrl.
        this.url?.let {
            webView?.loadUrl(it)
        }
    }

    private var immersiveStatusBar = false
    private var navBar: NavbarData? = null
    override fun readIntent() {
        super.readIntent()
        val intent = intent ?: return
        this.url = intent.getStringExtra("webUrl")
        this.title = intent.getStringExtra("title")
        this.content = intent.getStringExtra("content")
        displayStyle = intent.getIntExtra("webViewDisplayStyle", 0)
        navBar = intent.getSerializableExtra("navBar") as? NavbarData
        // True for style 2, or style 0 with a background resource or URL; for example, style 0
        // with no navBar gives false, and style 1 always gives false.
        immersiveStatusBar =
            (displayStyle == 0 && (navBar?.bgDrawableRes != null || navBar?.bgUrl != null)) ||
                    displayStyle == 2
        Logger.debug(getTag(), "URL->${this.url}  displayType->${displayStyle}")
    }

    private fun applyNavbarBackground() {
        // Any display style other than 0, 1 or 2 changes nothing here.
        when (displayStyle) {
            0 -> {
                val bgUrl = navBar?.bgUrl
                // A non-blank background URL wins over the drawable resource, and the resource is
                // used only if it resolves to a drawable.
                if (!bgUrl.isNullOrBlank()) {
                    hideSystemUi()
                    ActivityUtil.loadTitleBackground(this, bgUrl)
                } else {
                    val bgRes = navBar?.bgDrawableRes
                    if (bgRes != null) {
                        ViewUtils.getDrawable(bgRes)?.let {
                            hideSystemUi()
                            ActivityUtil.setTitleBarBackground(this, it)
                        }
                    }
                }
                // Only style 0 sets this action, which steps back through page history before it
                // closes the screen.
                setBackAction {
                    navigateBack()
                }
            }
            1 -> {
                ActivityUtil.setTitleBarVisible(this, false)
            }
            2 -> {
                // 沉浸式特殊处理
                hideSystemUi()
                ActivityUtil.setTitleBarVisible(this, false)
            }
        }
    }

    private var needsRefresh: Boolean = false

    private var content: String? = null
    override fun initViews() {
        super.initViews()
        KeyboardHeightProvider.attach(this)
        EventBusHelper.Logger.logError(this)
        applyNavbarBackground()
        // The title bar is styled before the web view exists, so the styling never depends on the
        // page.
        webView = HXJsBridgeWebView(this)
        val title = this.title
        // With no title extra, each non-null page title updates both the field and the bar; the
        // share button is set only when a title was passed along with non-empty content.
        if (title == null) {
            webView?.titleCallback = {
                if (it != null) {
                    this.title = it
                    showTitle(it)
                }
            }
        } else {
            showTitle(title)
            if (!content.isNullOrEmpty() && !title.isNullOrEmpty()) {
                ActivityUtil.setShareClickListener(this) {
                    // Reads the field at click time, so the current title is shared.
                    ShareHelper.showShareDialog(supportFragmentManager, this.title, url, content)
                }
            }
        }
        val layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        val layoutWrap = findViewById<LinearLayout>(R.id.llWebContainer)
        // If the container is missing, the web view is never attached but still gets its clients.
        layoutWrap?.addView(webView, layoutParams)
        setupWebClients()
    }

    override fun getStatusBarHeight(): Int {
        // In immersive mode this makes the status bar transparent and reports 1 in place of the
        // base height.
        if (immersiveStatusBar) {
            StatusBarUtil.setTransparentStatusBar(this)
            return 1
        }
        return super.getStatusBarHeight()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after base handling; a request code with no registered handler is ignored.
        dispatchActivityResult(this, requestCode, resultCode, data)
    }


    private fun setupWebClients() {
        webView?.client = (object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return when {
                    url != null -> {
                        // UrlInterceptor's non-null answer decides the outcome; null falls back to
                        // default loading.
                        UrlInterceptor.shouldIntercept(url) ?: super.shouldOverrideUrlLoading(view, url)
                    }
                    else -> {
                        super.shouldOverrideUrlLoading(view, url as String?)
                    }
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Shown on every page start and hidden in onProgressChanged once progress reaches
                // 100.
                BaseActivity.showProgressBarWithDefaults(this@WebActivity, true, null, 2, null)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                e: WebResourceError?
            ) {
                super.onReceivedError(view, request, e)
                request?.run {
                    // Only main-frame failures switch to the error state; subresource errors are
                    // ignored.
                    if (isForMainFrame) {
                        ActivityUtil.setTitleBarVisible(this@WebActivity, true)
                        loadError = true
                        // 错误页类型：32、0 可重新加载，1 显示出错的url
                        val error =
                            if (QbSdk.isX5Core() && e?.errorCode == -1 || !QbSdk.isX5Core() && e?.errorCode == -2) {
                                32
                            } else {
                                if (AppUtils2.containsBaseUrl(this@WebActivity.url)) {
                                    0
                                } else {
                                    1
                                }
                            }
                        // Scenes 32 and 0 both offer a retry through reloadWeb; scene 1 shows the
                        // URL with no retry action.
                        if (error == 32)
                            showScene(error, "", null) {
                                reloadWeb()
                            }
                        else if (error == 0)
                            showScene(error, "", null) {
                                reloadWeb()
                            }
                        else if (error == 1)
                            showScene(error, this@WebActivity.url, null, null)
                    }
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                request?.run {
                    // An HTTP error sets the error flag and shows the title bar, but no error
                    // scene is shown from here.
                    if (isForMainFrame) {
                        ActivityUtil.setTitleBarVisible(this@WebActivity, true)
                        loadError = true
                    }
                }
            }
        })

        webView?.chromeClient = (object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100%, the scene container is hidden only when no error was recorded; the
                // progress bar is hidden either way.
                if (newProgress == 100) {
                    if (!loadError) {
                        hideSceneContainer()
                    }
                    BaseActivity.showProgressBarWithDefaults(this@WebActivity, false, null, 2, null)
                }
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 权益详情页，物理返回需要主动通知h5
            if (url?.contains("memberCenter") == true) {
                webView?.let {
                    val data = JSONObject()
                    data.put("key", "back")
                    it.callHandler("pressKey", data)
                }
                return true
            }
            // Otherwise the key steps back through page history and falls to the default handling
            // only when there is none.
            if (webView?.canGoBack() == true) {
                webView?.goBack() //返回上个页面
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    @EventSubscribe
    fun onMessageEvent(event: ValueHolder) {
        // Events that arrive after finishing has begun are dropped.
        if (isFinishing) {
            return
        }
        // Code 0 re-syncs cookies for the current URL; code 102 only sets a flag that onResume
        // acts on.
        when (event.code) {
            0 -> {
                // 同步cookies
                url?.let { webView?.syncCookies(it) }
            }
            102 -> {
                needsRefresh = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            // Asks the page to reload its data through the bridge's getData handler.
            webView?.callHandler("getData")
        }
    }

    override fun onStop() {
        super.onStop()
        // Teardown happens only when the activity is finishing, not on an ordinary stop such as
        // going to the background.
        if (isFinishing) {
            releaseWebView(findViewById<ViewGroup>(R.id.llWebContainer))
            webView?.releaseResource()
            // Set to null so that later callbacks and key events fall through their null checks.
            webView = null
        }
    }


    companion object {

        fun start(
            context: Context?,
            url: String?,
            displayStyle: Int,
            title: String?,
            navBar: NavbarData?,
            content: String?
        ) {
            // Does nothing for a null context; FLAG_ACTIVITY_NEW_TASK is added for non-Activity
            // contexts, which cannot start an activity in their own task.
            context?.apply {
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtras(buildArguments(url, displayStyle, title, navBar, content))
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
            }
        }

        fun buildArguments(
            url: String?,
            displayStyle: Int,
            title: String?,
            navBar: NavbarData?,
            content: String?
        ): Bundle {
            // These keys must match the ones read in readIntent; content is stored with
            // putSerializable and read back as a string extra.
            val bundle = Bundle().apply {
                putString("webUrl", url)
                putInt("webViewDisplayStyle", displayStyle)
                putString("title", title)
                putSerializable("navBar", navBar)
                putSerializable("content", content)
            }
            return bundle
        }
    }

    private fun applyStatusBarPadding() { // 沉浸式状态栏模式下，获取头部view，重置padding
        if (decorPaddingApplied.not()) {
            // Posted so it runs after layout, with a top padding equal to the status bar height,
            // which keeps the title bar below the transparent status bar.
            window.decorView.post(Runnable {
                findViewById<View>(R.id.includeTitleBack)?.setPadding(
                    0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0
                )
            })
            decorPaddingApplied = true
        }
    }

    private fun reloadWeb() {
        // Clears the error flag before reloading so the next 100% progress hides the scene, then
        // reapplies the navbar style that the error changed.
        loadError = false
        webView?.reload()
        applyNavbarBackground()
    }

    private fun hideSystemUi() {
        // Lays the content out under the status bar with light-status-bar icons, then pads the
        // title bar to make room.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        applyStatusBarPadding()
    }

    private fun navigateBack() {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            finish()
        }
    }

    fun dispatchActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        // Returns whether a handler was registered for the code; the handler receives the activity
        // passed in.
        val handler = handlerMap.get(requestCode)
        handler?.onActivityResult(activity, requestCode, resultCode, data)
        return handler != null
    }

}
