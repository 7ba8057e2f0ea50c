/*
 * Hosts the account login page in a JS-bridge web view. readIntent builds the page URL from the
 * login type, update time and operator one-step code; initViews creates and attaches the web view;
 * initData loads the URL. Main-frame load errors set hasError and may show an error scene, and the
 * flag stops the progress callback from hiding the scene container until reload clears it.
 * Navigating to the fixed callback URL ends the flow through onLoginSuccess, while UrlInterceptor
 * decides for other URLs. Back handling walks the web history first, and the web view is torn down
 * in onStop once the activity is finishing.
 */
package com.evtanix.legaladvice.view.activity.login;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.user.OperatorsInfoDTO;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.view.base.ActivityUtil;
import com.evtanix.legaladvice.view.base.BaseActivity;
import com.evtanix.legaladvice.widget.web.Callback2;
import com.evtanix.legaladvice.widget.web.HXJsBridgeWebView;
import com.evtanix.legaladvice.widget.web.UrlInterceptor;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class UPassLoginActivity extends BaseLoginActivity {
    public static final Launcher launcher = new Launcher();

    /**
     * Set by any main-frame load or HTTP error. While it is true, reaching full progress does not
     * hide the scene container, and only reload clears it.
     */
    private boolean hasError;
    private HXJsBridgeWebView webView;
    /**
     * Built once in readIntent; initData loads it, and the error handler checks it against the
     * base URL.
     */
    private String url;
    /**
     * Read from the "startByOtherLogin" extra. It shows the back button and lets the hardware back
     * key finish the screen when the page has no history.
     */
    private boolean startedByOtherLogin;

    // Used by the reload callbacks passed to the error page.
    public static final void reloadPage(UPassLoginActivity activity) {
        // Forwards to the private reload, which other classes cannot call directly.
        activity.reload();
    }

    @Override
    protected void readIntent() {
        super.readIntent();
        Intent item = getIntent();
        // Defaults 3 and 0 apply both when the intent is null and when an extra is missing,
        // matching the launcher's own defaults.
        int loginType = 3;
        long updateTime = 0;
        if (item != null) {
            loginType = item.getIntExtra("loginType", 3);
            updateTime = item.getLongExtra("updateTime", 0);
            startedByOtherLogin = item.getBooleanExtra("startByOtherLogin", false);
        }
        LoginHelper loginHelper = LoginHelper.INSTANCE;
        OperatorsInfoDTO operators = loginHelper.getOperatorsInfo();
        String operatorQDC = operators == null ? null : operators.getOneStepQDC();
        url = loginHelper.buildLoginUrl(loginType, operatorQDC, updateTime);
    }


    @Override
    protected void initViews() {
        super.initViews();
        showTitle("登录");
        ActivityUtil.setBackButtonVisible(this, startedByOtherLogin);

        webView = new HXJsBridgeWebView(this);
        // A "thirdLogin" call from the page opens the operators login screen.
        webView.registerHandler("thirdLogin", (data, callback) -> openOperatorsLogin(this, data, callback));
        // -1 for both sides is MATCH_PARENT, so the web view fills its container.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);

        FrameLayout webContainer = findViewById(R.id.flWebContainer);
        if (webContainer != null) {
            webContainer.addView(webView, params);
        }
        // The title-bar back action steps back through web history when it can and otherwise
        // always finishes, unlike the hardware back key, which finishes only when
        // startedByOtherLogin is set.
        setBackAction(new Function0() {
            public final void handleBack() {
                if (webView != null && webView.canGoBack()) {
                    WebView item = webView;
                    if (item != null) {
                        item.goBack();
                    }
                } else {
                    finish();
                }
            }

            @Override
            public Object invoke() {
                handleBack();
                return Unit.INSTANCE;
            }
        });
        initWebClient();
    }

    @Override
    protected void initData() {
        String item = url;
        if (item != null) {
            if (webView != null) {
                webView.loadUrl(item);
            }
        }
    }

    private final void initWebClient() {
        if (webView != null) {
            webView.setClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    boolean forMainFrame;
                    // Only main-frame failures count; failed sub-resource requests leave the flag
                    // and the page unchanged.
                    if (request != null && request.isForMainFrame() == true) {
                        forMainFrame = true;
                    } else {
                        forMainFrame = false;
                    }
                    if (forMainFrame) {
                        ActivityUtil.setTitleBarVisible(UPassLoginActivity.this, true);
                        hasError = true;
                        // Because && binds tighter than ||, this branch is taken for code -1 under
                        // the X5 core or code -2 under the other core. For example, code -2 with
                        // X5 active falls through to the base-URL check.
                        if (QbSdk.isX5Core() && (error != null && error.getErrorCode() == -1) || (!QbSdk.isX5Core() && (error != null && error.getErrorCode() == -2))) {
                            BaseActivity.showSceneWithDefaults(UPassLoginActivity.this, 32, null, null, new ReloadOnX5Error(UPassLoginActivity.this), 6, null);
                        } else {
                            // Here url is the activity field, the login URL from readIntent, not
                            // the failing request's URL. Only a URL that contains the base URL
                            // gets a reload action; otherwise the scene receives the URL and no
                            // reload callback.
                            if (AppUtils2.containsBaseUrl(url)) {
                                BaseActivity.showSceneWithDefaults(UPassLoginActivity.this, 0, null, null, new ReloadOnLoginFailure(UPassLoginActivity.this), 6, null);
                            } else {
                                BaseActivity.showSceneWithDefaults(UPassLoginActivity.this, 1, url, null, null, 12, null);
                            }
                        }

                    }
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    boolean forMainFrame;
                    if (request != null && request.isForMainFrame() == true) {
                        forMainFrame = true;
                    } else {
                        forMainFrame = false;
                    }
                    if (forMainFrame) {
                        ActivityUtil.setTitleBarVisible(UPassLoginActivity.this, true);
                        // HTTP errors only show the title bar and set the flag, with no error
                        // scene. With the flag set, progress reaching 100 no longer hides the
                        // scene container.
                        hasError = true;
                    }
                }


                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Here url is the navigation target parameter, which shadows the field. An
                    // exact match to the callback URL calls onLoginSuccess and returns true, so
                    // the web view does not load it.
                    if (Intrinsics.areEqual("http://login-callback.example/", url)) {
                        onLoginSuccess();
                        return true;
                    } else {
                        Boolean intercept;
                        if (url == null) {
                            intercept = null;
                        } else {
                            intercept = UrlInterceptor.shouldIntercept(url);
                        }
                        // A null URL or a null verdict from UrlInterceptor leaves the choice to
                        // the default client behaviour; otherwise its true or false is returned as
                        // is.
                        if (intercept == null) {
                            return super.shouldOverrideUrlLoading(view, url);
                        } else {
                            return intercept.booleanValue();
                        }
                    }
                }
            });
        }
        if (webView != null) {
            webView.setChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The hasError check keeps the scene container in place when the load that
                    // just completed had a main-frame error.
                    if (newProgress == 100 && !hasError) {
                        UPassLoginActivity.this.hideSceneContainer();
                    }
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.webView != null && this.webView.canGoBack()) {
                if (this.webView != null) {
                    this.webView.goBack();
                }
                return true;
            } else if (startedByOtherLogin) {
                this.finish();
                return true;
            }
        }
        // With no web history and startedByOtherLogin false, the key falls through to the base
        // class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Teardown runs only when the activity is finishing, so a stop caused by going to the
        // background keeps the page and its state.
        if (isFinishing()) {
            destroyWebView(findViewById(R.id.flWebContainer));
            if (webView != null) {
                webView.releaseResource();
            }
            // With the field null, reload, initData and the back handlers all skip the web view.
            webView = null;
        }
    }


    private void destroyWebView(ViewGroup webLayout) {
        if (webLayout != null) {
            // The container is emptied first, so the web view is detached before it is stopped and
            // destroyed.
            webLayout.removeAllViews();
        }
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            webView.setWebViewClient(null);
            webView.onPause();
            webView.destroy();
        }
    }


    private final void reload() {
        // Clearing the flag first lets the next full load hide the scene container again.
        hasError = false;
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_u_pass;
    }

    @Override
    public int getLoginType() {
        return 1;
    }

    private static final void openOperatorsLogin(UPassLoginActivity activity, Object data, Callback2<Object> callback) {
        OperatorsLoginActivity.Companion2.start(activity);
    }

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Applies defaults by mask bit: bit 2 forces loginType 3, bit 4 forces updateTime 0 and
         * bit 8 forces defaultStartOnLogin false. For example, mask 6 keeps only the caller's
         * defaultStartOnLogin, and mask 14 uses all three defaults.
         */
        public static void startDefaults(Launcher launcher, Context context, int loginType, long updateTime, boolean defaultStartOnLogin, int mask, Object object) {
            loginType = (mask & 2) != 0 ? 3 : loginType;
            updateTime = (mask & 4) != 0 ? 0 : updateTime;
            defaultStartOnLogin = (mask & 8) != 0 ? false : defaultStartOnLogin;
            launcher.start(context, loginType, updateTime, defaultStartOnLogin);
        }

        public void start(Context context, int loginType, long updateTime, boolean defaultStartOnLogin) {
            // Throws on a null context, unlike PcLoginActivity's launcher, which ignores one.
            Intrinsics.checkNotNullParameter(context, "context");
            Intent item = new Intent(context, UPassLoginActivity.class);
            item.putExtra("loginType", loginType);
            item.putExtra("updateTime", updateTime);
            item.putExtra("startByOtherLogin", defaultStartOnLogin);
            context.startActivity(item);
        }
    }

}
