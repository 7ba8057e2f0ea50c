/*
 * Classifies a URL: tel and Weixin links, as judged by AppUtils, are opened from the top activity
 * through the dialer or SchemeRouter, and the method returns false only for http, https, file or
 * exact about:blank URLs that no earlier check caught.
 */
package com.evtanix.legaladvice.widget.web;

import androidx.annotation.NonNull;

import com.evtanix.legaladvice.util.ActivityStack;
import com.evtanix.legaladvice.util.AppUtils;
import com.evtanix.legaladvice.util.SchemeRouter;

public final class UrlInterceptor {

    public static final UrlInterceptor INSTANCE = new UrlInterceptor();

    private UrlInterceptor() {
    }

    /**
     * Checks run in order and the first match returns, so a tel URL that also contains .apk
     * returns true without dialing, because the .apk test comes first.
     */
    public static boolean shouldIntercept(@NonNull String url){
        if (url.contains("client.html?action=ymtz")){
            return true;
        }

        if (url.contains(".apk")) {
            return true;
        }

        if (AppUtils.isTelUri(url)) {
            AppUtils.dialPhone(ActivityStack.getTopActivity(), url);
            return true;
        }

        if (AppUtils.isWeixinUri(url)) {
            SchemeRouter.openWithExternalApp(ActivityStack.getTopActivity(), url);
            return true;
        }

        // 只放行 http、https、file 和 about:blank
        return !url.startsWith("http://")
                && !url.startsWith("https://")
                && !url.startsWith("file://")
                && !"about:blank".equals(url);
    }
}
