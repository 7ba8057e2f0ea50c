/*
 * Builds a Glide request URL that carries the WebView's cookies for the app's own hosts, so Glide
 * image downloads send the same session the web pages use. URLs from any other host get null, and
 * the caller must then load the plain string instead.
 */
package com.evtanix.legaladvice.image;

import android.webkit.CookieManager;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.evtanix.legaladvice.callback.ApiEnvironment;

import kotlin.text.StringsKt;

/**
 * 构建带cookie参数的url
 */
public final class CookieUrlFactory {

    private CookieUrlFactory() {

    }

    public static final CookieUrlFactory INSTANCE = new CookieUrlFactory();

    public final GlideUrl buildCookieUrl(String url) {
        // Both prefix checks are case-sensitive, and a null url fails both, so null input returns
        // null without reading any cookies.
        boolean urlCookie = (url != null && StringsKt.startsWith(url, ApiEnvironment.getBaseUrl(), false))
                || (url != null && StringsKt.startsWith(url, ".query.example", false));
        GlideUrl cookieUrl = null;
        if (urlCookie) {
            cookieUrl = new GlideUrl(url, new LazyHeaders.Builder()
                    .addHeader("Cookie", CookieManager.getInstance().getCookie(url))
                    .build());
        }
        return cookieUrl;
    }

}
