/*
 * Detects and reports a possibly blank WebView page. checkWhiteScreen runs on the main thread,
 * fills in the page URL and starts collection when the page is flagged white and JS detection is
 * on. Collection runs two JavaScript snippets whose callbacks store timing and resource entries
 * and each bump checkCount, while a 3-second timeout forces a report if a result is missing.
 * sendPage builds the payload only once checkCount reaches 2, passes it with the module name to
 * the reporter, then resets the PageData. Failures go to reportError, which feeds the optional
 * callbacks and the log.
 */
package app.monitor.web;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.MainThread;

import app.monitor.log.LogFacade;
import app.monitor.web.snapshot.WebSnapshotEvaluator;
import monitor.util.MonitorLog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Unit;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class WhiteScreenMonitor {
    private Function1<? super Throwable, Unit> errorCallback;
    /**
     * Bound to the main looper, so the timeout Runnable runs on the UI thread.
     */
    private final Handler handler;
    private final String module;
    private final Function2<MonitorMessage, String, Unit> reporter;
    /**
     * Invoked with (extData, webViewUrl, 0) while a payload is built and with (trace-id JSON, url,
     * -1) from reportError; the third argument tells the two cases apart.
     */
    private Function3<? super JSONObject, ? super String, ? super Integer, Unit> reportCallback;

    public WhiteScreenMonitor(String module, Function2<? super MonitorMessage, ? super String, Unit> reporter) {
        Intrinsics.checkNotNullParameter(module, "module");
        this.module = module;
        this.reporter = (Function2<MonitorMessage, String, Unit>) reporter;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Static bridge that lets the anonymous callbacks reach the private sendPage.
     */
    public static final void dispatchPage(WhiteScreenMonitor monitor, PageData pageData) {
        monitor.sendPage(pageData);
    }

    public static final class MonitorException extends Exception {
        public MonitorException(String s) {
            super(s);
            Intrinsics.checkNotNullParameter(s, "s");
        }
    }

    private final void collectWhiteScreenData(final PageData data, WebView webView) {
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // If fewer than two results have arrived after 3000 ms and nothing has been
                // reported, checkCount is forced to 2 so that sendPage reports with whatever
                // fields are present. For example, if timing arrived but the entries did not,
                // perEntries keeps its earlier value.
                if (data.getCheckCount() < 2 && !data.isReported()) {
                    MonitorLog.logDebug("Monitor.Web", "evaluateJsToPushWhiteScreenLog js jam");
                    data.setCheckCount(2);
                    WhiteScreenMonitor.dispatchPage(WhiteScreenMonitor.this, data);
                }
            }
        }, 3000);
        // Computes page-load phase durations from performance.timing. For example,
        // domainLookupStart 100 and domainLookupEnd 130 give dnsTime 30. sslTime is -1 when
        // secureConnectionStart is 0, and resourceLoad, domReady and totalLoadComplete stay 0
        // until their later marks are set.
        webView.evaluateJavascript("(function () {" +
                        "let t = window.performance.timing;" +
                        "const dnsTime = t.domainLookupEnd - t.domainLookupStart;" +
                        "const tcpTime = t.connectEnd - t.connectStart;" +
                        "const sslTime = t.connectEnd - t.secureConnectionStart;" +
                        "const ttfbTime = t.responseStart - t.requestStart;" +
                        "const dataTransfer = t.responseEnd - t.responseStart;" +
                        "const domAnalysis = t.domInteractive - t.responseEnd;" +
                        "let resourceLoad = 0;" +
                        "if (t.loadEventStart > t.domContentLoadedEventEnd) {" +
                        "resourceLoad = t.loadEventStart - t.domContentLoadedEventEnd;" +
                        "}" +
                        "const firstPackage = t.responseStart - t.domainLookupStart;" +
                        "const whiteScreen = t.responseEnd - t.fetchStart;" +
                        "const firstCanInteraction = t.domInteractive - t.fetchStart;" +
                        "let domReady = 0;" +
                        "if (t.domContentLoadedEventEnd > 0 && t.fetchStart > 0) {" +
                        "domReady = t.domContentLoadedEventEnd - t.fetchStart" +
                        "}" +
                        "const pageLoadComplete = t.loadEventStart - t.fetchStart;" +
                        "let totalLoadComplete = 0;" +
                        "if (t.loadEventEnd > 0) {" +
                        "totalLoadComplete = t.loadEventEnd - t.navigationStart " +
                        "}" +
                        "return {" +
                        "dnsTime: dnsTime," +
                        "tcpTime: tcpTime," +
                        "sslTime: t.secureConnectionStart === 0 ? -1: sslTime," +
                        "ttfbTime: ttfbTime," +
                        "dataTransfer: dataTransfer," +
                        "domAnalysis: domAnalysis," +
                        "resourceLoad: resourceLoad," +
                        "firstPackage: firstPackage," +
                        "whiteScreen: whiteScreen," +
                        "firstCanInteraction: firstCanInteraction," +
                        "domReady: domReady," +
                        "pageLoadComplete: pageLoadComplete," +
                        "totalLoadComplete: totalLoadComplete," +
                        "};" +
                        "" +
                        "})();",
                new ValueCallback<String>() {
                    @Override
                    public final void onReceiveValue(String value) {
                        MonitorLog.logDebug("Monitor.Web", "tryPushWhiteScreenLog: " + value);
                        PageData pageData = data;
                        Intrinsics.checkNotNullExpressionValue(value, "it");
                        // The WebView delivers the result as JSON text. It is stored unparsed here
                        // and parsed only in buildPayload.
                        pageData.setPageTiming(value);
                        PageData pageData2 = data;
                        // Each callback adds one. A result that arrives after the timeout has
                        // reported finds the count reset to 0, so it only raises it to 1 and
                        // nothing is sent.
                        pageData2.setCheckCount(pageData2.getCheckCount() + 1);
                        WhiteScreenMonitor.dispatchPage(WhiteScreenMonitor.this, data);
                    }
                });
        // Keeps only script, XHR and navigation entries and rounds their times to two decimals as
        // strings with toFixed. The trailing networkList expression becomes the value passed to
        // the callback.
        webView.evaluateJavascript("var networkList=[];" +
                        "window.performance.getEntries().forEach(function(entry){" +
                        "if (entry.initiatorType && (entry.initiatorType == 'script' || entry.initiatorType === 'xmlhttprequest' || entry.initiatorType === 'navigation')) {" +
                        "networkList.push({" +
                        "name: entry.name || entry.initiatorType," +
                        "start_time: parseFloat(entry.startTime).toFixed(2)," +
                        "duration: parseFloat(entry.duration).toFixed(2)," +
                        "response_start: parseFloat(entry.responseStart).toFixed(2)," +
                        "response_end: parseFloat(entry.responseEnd).toFixed(2)," +
                        "request_start: parseFloat(entry.requestStart).toFixed(2)," +
                        "domain_start: parseFloat(entry.domainLookupStart).toFixed(2)," +
                        "domain_end: parseFloat(entry.domainLookupEnd).toFixed(2)," +
                        "connect_start: parseFloat(entry.connectStart).toFixed(2)," +
                        "connect_end: parseFloat(entry.connectEnd).toFixed(2)," +
                        "entry_type: entry.entryType," +
                        "initiator_type: entry.initiatorType" +
                        "})" +
                        "}" +
                        "});" +
                        " networkList;",
                new ValueCallback<String>() {
                    @Override
                    public final void onReceiveValue(String value) {
                        PageData pageData = data;
                        Intrinsics.checkNotNullExpressionValue(value, "it");
                        // Stored as raw JSON text and later placed in the payload as a string, not
                        // as a nested array.
                        pageData.setPerEntries(value);
                        PageData pageData2 = data;
                        pageData2.setCheckCount(pageData2.getCheckCount() + 1);
                        WhiteScreenMonitor.dispatchPage(WhiteScreenMonitor.this, data);
                    }
                });
    }

    private final JSONObject buildPayload(PageData pageData) throws URISyntaxException, JSONException {
        // A blank pageTiming, as when the timeout fired before the timing script answered, gives
        // an empty base object instead of a parse error. Malformed text throws JSONException up to
        // sendPage.
        return fillPayload(StringsKt.isBlank(pageData.getPageTiming()) ? new JSONObject() : new JSONObject(pageData.getPageTiming()), pageData);
    }

    /**
     * The method is synchronized so the timeout and both callbacks cannot build and reset the same
     * page at once. The count check means only a call that finds checkCount at 2 or more produces
     * a report.
     */
    private final synchronized void sendPage(PageData pageData) {
        if (pageData.getCheckCount() < 2) {
            return;
        }
        try {
            if (this.reporter != null) {
                this.reporter.invoke(new MonitorMessage(0, pageData.getTraceId(), buildPayload(pageData)), this.module);
            }
        } catch (Exception e) {
            // Any failure, including a URISyntaxException from the URL or an exception thrown
            // inside the reporter, becomes a type-2 error report, and execution still falls
            // through to the reset.
            reportError(2, "JSON pack error!" + e.getMessage(), (String) null, (String) null);
        }
        // The reset runs after both success and failure, so a failed page is still marked reported
        // and the timeout will not send it again.
        resetPageData(pageData);
    }

    private final JSONObject fillPayload(JSONObject json, PageData pageData) throws URISyntaxException, JSONException {
        // Evaluated before the other keys are added, so the evaluator sees only the parsed timing
        // fields.
        json.put("whiteScreenType", WebSnapshotEvaluator.INSTANCE.evaluate(json, pageData));
        // Uses the list's toString form; for example, an ArrayList holding a and b gives [a, b].
        json.put("error", pageData.getErrorMsgs().toString());
        json.put("webviewURL", pageData.getWebViewUrl());
        String currentUrl = pageData.getCurrentUrl();
        if (currentUrl == null) {
            currentUrl = "";
        }
        json.put("currentURL", currentUrl);
        json.put("errorCode", pageData.getErrorCode());
        json.put("device", Build.VERSION.SDK_INT);
        json.put("http_user_agent", pageData.getUserAgent());
        json.put("rt", SystemClock.elapsedRealtime() - pageData.getStartTime());
        json.put("perEntries", pageData.getPerEntries());
        json.put("dnsResult", pageData.getDnsResult());
        // A webViewUrl that is not a valid URI throws URISyntaxException here, so no payload is
        // sent for that page.
        json.put("host", new URI(pageData.getWebViewUrl()).getHost());
        json.put("rate", Float.valueOf(pageData.getRate()));
        String requestHeader = pageData.getRequestHeader();
        if (requestHeader != null) {
            json.put("requestHeader", requestHeader);
        }
        json.put("js_detect_time", pageData.getJsDetectTime());
        Function3<? super JSONObject, ? super String, ? super Integer, Unit> callback = this.reportCallback;
        if (callback != null) {
            // Runs before extData is inserted, so entries the callback adds to extData appear in
            // this payload.
            callback.invoke(pageData.getExtData(), pageData.getWebViewUrl(), 0);
        }
        json.put("extData", pageData.getExtData());
        MonitorLog.logDebug("Monitor.Web", "packData putData: " + json);
        return json;
    }

    private final void resetPageData(PageData pageData) {
        // Clearing jsDetectEnabled means a later checkWhiteScreen call collects nothing until the
        // caller sets the flag again.
        pageData.setJsDetectEnabled(false);
        pageData.setPageLoaded(false);
        pageData.setErrorMsgs(new ArrayList());
        pageData.setCheckCount(0);
        pageData.setReported(true);
    }

    public final void reportError(int type, String msg, String traceId, String url) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        Throwable error = null;
        // Maps the type code to a Throwable: 0 gives MonitorException, 1 OutOfMemoryError, 2
        // JSONException, and any other value a plain Exception. The Throwable is only handed to
        // errorCallback and never thrown.
        if (type == 0) {
            error = new MonitorException(msg);
        } else if (type == 1) {
            error = new OutOfMemoryError(msg);
        } else if (type == 2) {
            error = new JSONException(msg);
        }
        if (error == null) {
            error = new Exception(msg);
        }
        Function1<? super Throwable, Unit> callback = this.errorCallback;
        if (callback != null) {
            callback.invoke(error);
        }
        // The JSON holds traceId when one is given and is empty otherwise. A put failure is logged
        // and the report continues.
        JSONObject json = new JSONObject();
        if (traceId != null) {
            try {
                json.put("traceId", traceId);
            } catch (JSONException e) {
                MonitorLog.logException("Monitor.Web", e, e.getMessage());
            }
        }
        Function3<? super JSONObject, ? super String, ? super Integer, Unit> reportCallback = this.reportCallback;
        if (reportCallback != null) {
            reportCallback.invoke(json, url, -1);
        }
        // Logged whether or not either callback is set.
        LogFacade.INSTANCE.logWithJson("ERROR", "Monitor.Web", msg, json);
    }

    public final void setReportCallback(Function3<? super JSONObject, ? super String, ? super Integer, Unit> reportCallback) {
        this.reportCallback = reportCallback;
    }

    @MainThread
    public final void checkWhiteScreen(PageData pageData, WebView webView) {
        Intrinsics.checkNotNullParameter(pageData, "data");
        Intrinsics.checkNotNullParameter(webView, "view");
        // An explicitly set webViewUrl takes precedence; the view's current URL is used only when
        // none was set.
        if (TextUtils.isEmpty(pageData.getWebViewUrl()) && webView.getUrl() != null) {
            String url = webView.getUrl();
            if (url == null) {
                Intrinsics.throwNpe();
            }
            pageData.setWebViewUrl(url);
        }
        // The caller must set both flags first; otherwise the call only records the URL.
        if (pageData.isWhiteScreen() && pageData.isJsDetectEnabled()) {
            collectWhiteScreenData(pageData, webView);
        }
    }
}
