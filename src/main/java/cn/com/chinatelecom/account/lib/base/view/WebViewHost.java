package cn.com.chinatelecom.account.lib.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.app.utils.UserAgentUtils;

/** The WebView the SDK's login pages run in: JavaScript and local files on, the SDK's user agent. */
public class WebViewHost extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewHost(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUserAgentString(UserAgentUtils.getUserAgent(context, settings));
    }
}
