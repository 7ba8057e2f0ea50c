/*
 * Stand-in for a phone WebView's cookie store under Robolectric (registered in robolectric.properties).
 * Robolectric's store keeps each cookie under the exact host string it was set for; a phone's applies a
 * domain cookie (one set for ".portal.example", or with a Domain attribute) to every host under that
 * domain, and a host's own cookie to that host. The X5 cookie manager, with no core here, hands its calls
 * to the system one, so both see this store. It keeps names and values (the app's cookies carry no expiry,
 * path or Secure flag), and it starts empty with each test, as Robolectric's does.
 */
package com.evtanix.legaladvice;

import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;
import android.webkit.ValueCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCookieManager;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

@Implements(CookieManager.class)
public class DomainCookieShadow extends ShadowCookieManager {
    private static Store store;

    @Implementation
    protected static CookieManager getInstance() {
        // Robolectric makes its store anew for each test; this one follows it
        CookieManager robo = ShadowCookieManager.getInstance();
        if (store == null || store.robo != robo) store = new Store(robo);
        return store;
    }

    static final class Store extends RoboCookieManager {
        final CookieManager robo;
        /** Cookies by the domain (".portal.example") or host they were set for, then by name. */
        private final Map<String, Map<String, String>> jar = new LinkedHashMap<>();

        Store(CookieManager robo) {
            this.robo = robo;
        }

        @Override
        public synchronized void setCookie(String url, String value) {
            String[] parts = value.split(";");
            int eq = parts[0].indexOf('=');
            if (eq <= 0) return;
            String scope = host(url);
            for (int i = 1; i < parts.length; i++) {
                String attr = parts[i].trim();
                if (attr.regionMatches(true, 0, "Domain=", 0, 7)) scope = "." + attr.substring(7).replaceFirst("^\\.", "");
            }
            jar.computeIfAbsent(scope.toLowerCase(Locale.ROOT), k -> new LinkedHashMap<>())
                    .put(parts[0].substring(0, eq).trim(), parts[0].substring(eq + 1).trim());
        }

        @Override
        public synchronized String getCookie(String url) {
            String host = "." + host(url);
            StringBuilder out = new StringBuilder();
            for (Map.Entry<String, Map<String, String>> scope : jar.entrySet()) {
                String s = scope.getKey();
                if (s.startsWith(".") ? !host.endsWith(s) : !host.equals("." + s)) continue;
                for (Map.Entry<String, String> c : scope.getValue().entrySet())
                    out.append(out.length() == 0 ? "" : "; ").append(c.getKey()).append('=').append(c.getValue());
            }
            return out.length() == 0 ? null : out.toString();
        }

        @Override
        public synchronized void removeAllCookie() {
            jar.clear();
        }

        @Override
        public void removeAllCookies(ValueCallback<Boolean> callback) {
            removeAllCookie();
            if (callback != null) callback.onReceiveValue(true);
        }

        /** The host of a URL, or the bare host or domain the app also passes (".portal.example"). */
        private static String host(String url) {
            String rest = url.contains("://") ? url.substring(url.indexOf("://") + 3) : url;
            return rest.split("[/:?#]", 2)[0].toLowerCase(Locale.ROOT);
        }
    }
}
