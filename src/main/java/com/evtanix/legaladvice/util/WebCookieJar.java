/*
 * Lets OkHttp share cookies with the Android WebView's CookieManager. Requests read the WebView
 * cookie string for the URL's host. Response cookies are reduced to name=value strings and handed
 * to CookieHelper to spread across its domains.
 */
package com.evtanix.legaladvice.util;

import android.webkit.CookieManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class WebCookieJar implements CookieJar {
    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        Intrinsics.checkNotNullParameter(url, "url");
        List<Cookie> cookies = new ArrayList<>();
        Map<String, String> nameValuePairs = CookieHelper.INSTANCE.parseCookieString(CookieManager.getInstance().getCookie(url.host()));
        for (Map.Entry<String, String> next : nameValuePairs.entrySet()) {
            // Pairs with a blank name or a null or blank value are skipped, and each kept cookie
            // is scoped to the request host.
            if (!StringsKt.isBlank(next.getKey())) {
                String value = next.getValue();
                if (!(value == null || StringsKt.isBlank(value))) {
                    cookies.add(new Cookie.Builder().domain(url.host()).name(next.getKey()).value(next.getValue() == null ? "" : next.getValue()).build());
                }
            }
        }
        return cookies;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(cookies, "cookies");
        List cookieStrings = new ArrayList();
        for (Cookie c : cookies) {
            if (!StringsKt.isBlank(c.name()) && !StringsKt.isBlank(c.value())) {
                // Only name and value are kept; path, expiry and flags from the response are
                // dropped.
                cookieStrings.add(c.name() + '=' + c.value());
            }
        }

        CookieHelper.INSTANCE.syncCookiesToDomains(cookieStrings);
    }
}
