package com.evtanix.legaladvice.image;

import android.webkit.CookieManager;

import com.bumptech.glide.load.p.h_2;
import com.bumptech.glide.load.p.k;
import com.evtanix.legaladvice.callback.ApiEnvironment;

import f.k0.m;

/**
 * 构建带cookie参数的url
 */
public final class CookieUrlFactory {

    private CookieUrlFactory() {

    }

    public static final CookieUrlFactory INSTANCE = new CookieUrlFactory();

    public final h_2 buildCookieUrl(String url) {
        // Cookies are attached only for the API base URL or the query host. Other URLs return
        // null, and callers must then load the plain string.
        boolean urlCookie = (url != null && m.L(url, ApiEnvironment.getBaseUrl(), false, 2, null))
                || (url != null && m.L(url, ".query.example", false, 2, null));
        h_2 cookieUrl = null;
        if (urlCookie) {
            cookieUrl = new h_2(url, new k.a()
                    .b("Cookie", CookieManager.getInstance().getCookie(url))
                    .c());
        }
        return cookieUrl;
    }

}
