/*
 * Shows the privacy-policy page in a WebView and offers a way to withdraw consent and leave the
 * app. initViews configures the WebView before loading the policy URL from WebUrls, so the
 * settings and the custom user agent apply to the first load. The exit button opens a confirmation
 * dialog that is built on first use and then reused; choosing to clear and exit stores 0 under
 * privacy_status, finishes the task's activities and exits the app.
 */
package com.evtanix.legaladvice.view.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.util.AppUtils;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.view.base.BaseActivity;
import com.evtanix.legaladvice.widget.dialog.CommonDialog;

public final class PrivacyActivity extends BaseActivity {

    private CommonDialog exitDialog;
    private WebView webView;

    /**
     * Takes the WebView's default user agent and appends " fazhiapp/" plus the app's versionName;
     * if the package lookup fails, the suffix is added without a version.
     */
    private String getUserAgent() {
        String userAgentString = null;
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            if (webSettings != null) {
                userAgentString = webSettings.getUserAgentString();
            }
        }
        String versionName = " fazhiapp/";
        try {
            versionName += getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        userAgentString += versionName;
        return userAgentString;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        showTitleRes(R.string.private_zhengce);
        webView = findViewById(R.id.web_view);
        configureWebView();
        findViewById(R.id.exit_clear).setOnClickListener(view -> showExitDialog());
        if (webView != null) {
            webView.loadUrl(WebUrls.instance.getPrivacyUrl());
        }
    }

    private void configureWebView() {
        if(null==webView){
            return;
        }
        WebSettings webSettings = webView.getSettings();
        if (webSettings == null) {
            return;
        }
        // JavaScript and DOM storage are turned on for the policy page, zoom controls are hidden
        // and text zoom is held at 100 percent.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setTextZoom(100);
        // WebSettings.setAppCacheEnabled is gone from the SDK (API 33); DOM storage above stays on.
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Set last, after getUserAgent has read the default agent from these same settings.
        webSettings.setUserAgentString(getUserAgent());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    private void showExitDialog() {
        // The dialog is created once and kept, so later taps show the same instance; the isShowing
        // check keeps it from being shown twice.
        if (null == exitDialog) {
            final CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setMessage(getString(R.string.exit_tips)).setPositiveButton(getString(R.string.continue_use), (dialog, which) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }).setNegativeButton(getString(R.string.clear_exit), (dialog, which) -> {
                // Written first, before the dialog is dismissed, the activities are finished and
                // the app exits.
                SpHelper.putInt("legal_system_info", "privacy_status", 0);
                if (dialog != null) {
                    dialog.dismiss();
                }
                Context context = getContext();
                // finishAffinity runs only when getContext returns an Activity; AppUtils.exitApp
                // is called either way.
                if (context instanceof Activity) {
                    ((Activity) context).finishAffinity();
                }
                AppUtils.exitApp();
            });
            exitDialog = builder.create();
        }
        if (exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.show();
        }
    }
}
