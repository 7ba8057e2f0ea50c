package com.evtanix.legaladvice.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util.ActivityStack;
import com.evtanix.legaladvice.util.ClickGuard;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.view.activity.web.WebActivity;
import com.evtanix.legaladvice.widget.web.HXJsBridgeWebView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the web tests share: opening a page from the home screen, and the browser's part, which
 * the WebView doesn't do under Robolectric (loading a page from the stand-in, and a page's calls
 * through the JS bridge).
 */
public final class WebScreen {
    private static int messages;

    private WebScreen() {
    }

    /**
     * Each test runs a new application in the same process: the activity stack (statics) is made
     * to follow this test's application, as a fresh process would.
     */
    public static void freshActivityStack() throws Exception {
        Field initialized = ActivityStack.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        Field activities = ActivityStack.class.getDeclaredField("ACTIVITIES");
        activities.setAccessible(true);
        ((List<?>) activities.get(null)).clear();
        ActivityStack.init(RuntimeEnvironment.getApplication());
    }

    /** As a fresh process has them: the activity stack above, and no last tap for the click guard (a past test's clock). */
    public static void freshActivityStackAndClickGuard() throws Exception {
        freshActivityStack();
        Field lastClick = ClickGuard.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, null);
    }

    /** Opens url in the in-app browser from the home page, as the legal-tool lists do (no title: the page's). */
    static ActivityController<WebActivity> open(String url) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SchemeRouter.openWebPage(home, url, null, 0, null, null, 12, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, next).setup();
    }

    /** Another app on the device that takes intent (a dialler, a browser). */
    static void installAppFor(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.other";
        info.activityInfo.name = "com.example.other.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    static HXJsBridgeWebView webView(WebActivity activity) {
        return (HXJsBridgeWebView) ((ViewGroup) activity.findViewById(R.id.llWebContainer)).getChildAt(0);
    }

    /** The system WebView the X5 view runs on here, as Robolectric sees it. */
    static ShadowWebView browser(HXJsBridgeWebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    /** The browser's part of a page load: fetches url from the stand-in, then finishes it (title, progress 100). */
    static String load(HXJsBridgeWebView webView, String url) throws Exception {
        String html = startLoading(webView, url);
        finishLoading(webView, url, html);
        return html;
    }

    /** The start of a page load: the page fetched from the stand-in and the app told it started. */
    static String startLoading(HXJsBridgeWebView webView, String url) throws Exception {
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        browser(webView).pushEntryToHistory(url);
        browser(webView).getWebViewClient().onPageStarted(inner(webView), url, null);
        return html;
    }

    /**
     * The end of a page load: progress 100, page finished, and the page's title (last, as the
     * browser here has no title of its own to report on finishing).
     */
    static void finishLoading(HXJsBridgeWebView webView, String url, String html) {
        browser(webView).getWebChromeClient().onProgressChanged(inner(webView), 100);
        browser(webView).getWebViewClient().onPageFinished(inner(webView), url);
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
        assertTrue("the page has a title", title.find());
        browser(webView).getWebChromeClient().onReceivedTitle(inner(webView), title.group(1));
    }

    private static android.webkit.WebView inner(HXJsBridgeWebView webView) {
        return (android.webkit.WebView) webView.getView();
    }

    /** Whether the page would leave url to the app (what shouldOverrideUrlLoading decides for a link the user taps). */
    static boolean appTakesOver(HXJsBridgeWebView webView, String url) {
        return browser(webView).getWebViewClient().shouldOverrideUrlLoading(inner(webView), url);
    }

    /** A page's call: the message its bridge script sends through window.android; returns its callback id. */
    static String send(HXJsBridgeWebView webView, String handler, Object data) throws Exception {
        String callbackId = "js_cb_" + (++messages);
        JSONObject message = new JSONObject().put("handlerName", handler).put("callbackId", callbackId);
        if (data != null) message.put("data", data);
        Object bridge = browser(webView).getJavascriptInterface("android");
        bridge.getClass().getMethod("onActionEvent", String.class).invoke(bridge, "[" + message + "]");
        return callbackId;
    }

    /** A page's call and the app's answer, or null when it answered nothing within a moment. */
    static JSONObject call(HXJsBridgeWebView webView, String handler, Object data) throws Exception {
        String callbackId = send(webView, handler, data);
        ConversationScreen.pause(300);
        return answer(webView, callbackId);
    }

    /** Waits (up to 20 s) for the app's answer to callbackId. */
    static JSONObject await(HXJsBridgeWebView webView, String callbackId) throws Exception {
        ConversationScreen.waitFor(() -> {
            try {
                return answer(webView, callbackId) != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return answer(webView, callbackId);
    }

    /** The app's answer for callbackId in the script it evaluated last, or null. */
    static JSONObject answer(HXJsBridgeWebView webView, String callbackId) throws Exception {
        String script = browser(webView).getLastEvaluatedJavascript();
        if (script == null || !script.startsWith("javascript:window.WebViewJavascriptBridge._handleMessageFromObjC('")) return null;
        String literal = script.substring(script.indexOf("('") + 2, script.lastIndexOf("')"));
        // The page reads the quoted text as a script's string: an escaped character stands for
        // itself, while the JSON escapes (backslash n, t, r, u) stay for the page's JSON.parse.
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c == '\\' && i + 1 < literal.length() && "ntru".indexOf(literal.charAt(i + 1)) < 0) c = literal.charAt(++i);
            json.append(c);
        }
        JSONObject message = new JSONObject(json.toString());
        return callbackId.equals(message.optString("responseId")) ? message.getJSONObject("responseData") : null;
    }
}
