package app.monitor.web.timer;

import android.webkit.WebView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Load start times kept per WebView while the web monitor watches it; a released view is dropped
 * so nothing of it is kept afterwards.
 */
public final class WebViewTimers {
    public static final WebViewTimers INSTANCE = new WebViewTimers();

    private final Map<WebView, Long> startTimes = new WeakHashMap<>();

    private WebViewTimers() {
    }

    public synchronized void unregister(WebView webView) {
        startTimes.remove(webView);
    }
}
