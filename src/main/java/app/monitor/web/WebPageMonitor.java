/*
 * Tracks WebViews reported by its attach listener and checks whether the one visible to the user
 * shows a white screen. Each attached view gets a new PageData in an insertion-ordered map, and a
 * delayed check is scheduled; detaching removes the entry and may release the view. A check takes
 * three hops. After a delay on the main thread, the visible view and its URL are picked. The pixel
 * judgement and a DNS lookup then run on the monitor handler's thread. Finally the results are
 * written into the PageData on the view's UI thread and handed to the WhiteScreenMonitor.
 * scheduleCheck and cancelCheck throw unless called on the main thread.
 */
package app.monitor.web;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.MainThread;

import monitor.util.MonitorLog;
import monitor.util.thread.ThreadManager;
import monitor.util.url.UrlUtils;
import monitor.web.plugin.WebMonitorOptions;
import app.monitor.web.timer.WebViewTimers;
import web.monitor.whitescreen.WhiteScreenJudge;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 只检查用户可见的 webView，检测是否有白屏
 */
public final class WebPageMonitor implements WebMonitorOptions {

    /**
     * Instances are made only through Factory.create, since the constructor is private.
     */
    public static final Factory factory = new Factory();
    private final Context context;
    private final WhiteScreenMonitor dataPacker;
    private int screenWidth;
    private int screenHeight;
    private final Handler mainHandler;
    /**
     * Thread from ThreadManager where the pixel check and DNS lookup run; postCheckTask and
     * cancelCheck clear all of its pending work.
     */
    private volatile Handler monitorHandler;
    /**
     * Insertion-ordered, so findVisibleWebView ends on the most recently added qualifying view;
     * scheduleCheck caps it at 10 entries.
     */
    private final Map<WebView, PageData> pageStates;
    private boolean started;
    /**
     * Gates both the attach listener and postCheckTask; cleared together with started once more
     * than 10 views are tracked.
     */
    private boolean enabled;
    /**
     * When set, detaching a WebView also passes it to releaseView.
     */
    private boolean releaseOnDetach;
    /**
     * Default threshold, used when whiteThresholdProvider is null or returns null for the URL.
     */
    private double whiteRatio;
    private int checkLimit;
    /**
     * Delay before the posted check looks for the visible view.
     */
    private long checkDelayMillis;
    private int retryCount;
    private int intervalCount;
    private WeakReference<Function1<WebView, Boolean>> listenerRef;
    private boolean checkPending;
    private Function0<String> idGenerator;
    private final View.OnAttachStateChangeListener attachListener;
    private Function1<? super String, Double> whiteThresholdProvider;

    private WebPageMonitor(Context context, WhiteScreenMonitor performDataPacker, boolean autoWhiteCheck,
            boolean checkEnabled, boolean injectOnly, double threshold, int maxCheckCount, long checkDelay,
            int attachRetry, int attachIntervalMs) {
        this.context = context;
        dataPacker = performDataPacker;
        started = autoWhiteCheck;
        enabled = checkEnabled;
        releaseOnDetach = injectOnly;
        whiteRatio = threshold;
        checkLimit = maxCheckCount;
        checkDelayMillis = checkDelay;
        retryCount = attachRetry;
        intervalCount = attachIntervalMs;
        // Each scheduled view gets a fresh random id from this supplier.
        idGenerator = UuidSupplier.instance;
        mainHandler = new Handler(Looper.getMainLooper());
        Handler monitorHandler = ThreadManager.getMonitorHandler();
        this.monitorHandler = monitorHandler;
        pageStates = new LinkedHashMap<>();
        // Attach starts a check only while enabled; on detach the entry is removed either way
        // (through cancelCheck when enabled, a plain remove otherwise), and releaseOnDetach
        // decides separately whether the view is released.
        attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (view instanceof WebView && isEnabled()) {
                    scheduleCheck((WebView) view);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                boolean isWebView = view instanceof WebView;
                if (isWebView && isEnabled()) {
                    cancelCheck((WebView) view);
                } else if (isWebView) {
                    pageStates.remove(view);
                }
                if (isWebView && isReleaseOnDetach()) {
                    releaseView((WebView) view);
                }
            }
        };
        // With a null context the size stays 0, so findVisibleWebView can never pick a view.
        if (context != null) {
            Resources resources = context.getResources();
            updateScreenSize(resources);
        }
    }

    /**
     * Removes this view's entry but drops every pending task on both handlers, so a delayed check
     * for another tracked view is cancelled as well until postCheckTask runs again.
     */
    private void cancelCheck(WebView webView) {
        long currentTime = SystemClock.elapsedRealtime();
        checkMainThread();
        pageStates.remove(webView);
        // A null token removes all callbacks and messages queued on the handler.
        monitorHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        MonitorLog.logDebug("Monitor.Web", "timeCost,cancelScreenCheck: " + (SystemClock.elapsedRealtime() - currentTime));
    }

    /**
     * Checked exception that checkMainThread throws undeclared through rethrow.
     */
    public static final class MainThreadException extends Exception {
        public MainThreadException(String s) {
            super(s);
        }
    }

    public static final class Factory {

        private Factory() {}

        public final WebPageMonitor create(Context context, WhiteScreenMonitor performDataPacker, boolean autoWhiteCheck,
                boolean checkEnabled, boolean injectOnly, double threshold, int maxCheckCount, long checkDelay,
                int attachRetry, int attachIntervalMs) {
            WebPageMonitor performMonitor;
            // Only the application context is kept, and a null context stays null.
            performMonitor = new WebPageMonitor(context == null ? null : context.getApplicationContext(), performDataPacker, autoWhiteCheck,
                    checkEnabled, injectOnly, threshold, maxCheckCount, checkDelay, attachRetry, attachIntervalMs);
            return performMonitor;
        }
    }

    @MainThread
    private void checkMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // rethrow never returns; writing throw in front lets the compiler treat this line as
            // leaving the method.
            throw rethrow(new MainThreadException("you should call this method on main thread!"));
        }
    }

    private void scheduleCheck(WebView webView) {
        long currentTime = SystemClock.elapsedRealtime();
        checkMainThread();
        // Elapsed-realtime start plus a wall-clock timestamp; re-attaching a view replaces its
        // previous PageData, so only distinct views grow the map.
        PageData performData = new PageData(SystemClock.elapsedRealtime(), idGenerator.invoke(), true);
        performData.setTimestamp(System.currentTimeMillis());
        pageStates.put(webView, performData);
        // The 11th distinct view switches monitoring off: both flags are cleared, all entries
        // dropped and an error reported, and it stays off until the setters turn it back on.
        if (pageStates.keySet().size() > 10) {
            started = false;
            enabled = false;
            pageStates.clear();

            dataPacker.reportError(0, "webViewSet`s size has outnumber 10, WebPageMonitor has stopped", null, null);
        } else {
            postCheckTask();
            MonitorLog.logDebug("Monitor.Web", "timeCost,commitScreenCheck: " + (SystemClock.elapsedRealtime() - currentTime));
        }
    }

    /**
     * 检测白屏率
     */
    private void runScreenCheck(final WebView webView, final String acquiredUrl) {
        // Runs on the monitor handler's thread, so the pixel judgement and the blocking DNS lookup
        // stay off the UI thread.
        final boolean whiteScreen = detectWhiteScreen(webView, acquiredUrl);
        final String dnsResult = resolveHost(acquiredUrl);
        // WebView and PageData are touched back on the view's UI thread.
        webView.post(new Runnable() {
            @Override
            public final void run() {
                MonitorLog.logDebug("Monitor.Web", "checkScreen: " + webView.getUrl());
                // The entry is gone if the view detached while the check ran; nothing is reported
                // then.
                PageData performData = pageStates.get(webView);
                if (performData != null) {
                    // Keeps the earlier URL when getUrl now returns null.
                    performData.setWebViewUrl(webView.getUrl() != null ? UrlUtils.normalizeUrl(webView.getUrl()) : performData.getWebViewUrl());
                    WebSettings settings = webView.getSettings();
                    String userAgentString = settings.getUserAgentString();
                    if (userAgentString == null) {
                        userAgentString = "null";
                    }
                    performData.setUserAgent(userAgentString);
                    performData.setDnsResult(dnsResult);
                    performData.setJsDetectEnabled(true);
                    // Only a positive result is written; a negative one leaves the existing values
                    // as they are.
                    if (whiteScreen) {
                        performData.setWhiteScreen(whiteScreen);
                        String currentUrl = webView.getUrl();
                        if (currentUrl == null) currentUrl = "";
                        performData.setCurrentUrl(currentUrl);
                    }
                    PageData retrievedState = pageStates.get(webView);
                    if (retrievedState != null) {
                        dataPacker.checkWhiteScreen(retrievedState, webView);
                    }
                }
            }
        });
    }

    /**
     * Returns "" for a null URL, the resolved InetAddress's text on success, and the exception's
     * toString() when parsing or lookup fails, so a failure is reported as text instead of thrown.
     */
    private String resolveHost(String url) {
        String dnsResult = "";
        if (url != null) {
            try {
                URL url2 = new URL(url);

                InetAddress inetAddress = InetAddress.getByName(url2.getHost());
                dnsResult = inetAddress.toString();
            } catch (IOException exceptionSnapshot) {
                dnsResult = exceptionSnapshot.toString();
            } catch (RuntimeException rte) {
                dnsResult = rte.toString();
            }
        }
        return dnsResult;
    }

    @MainThread
    private WebView findVisibleWebView() {
        long currentTime = SystemClock.elapsedRealtime();
        WebView capturedWebView = null;
        MonitorLog.logDebug("Monitor.Web", "getVisibleToUserView: webView Set size: " + pageStates.size());
        // Until the screen size is known, no view qualifies; this call only refreshes the size and
        // returns null, so a later check can succeed.
        if (screenHeight > 0 && screenWidth > 0) {
            Collection llayoutRect = pageStates.keySet();
            Iterator iterator = llayoutRect.iterator();
            // the last shown view whose centre lies on the screen is taken
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                WebView view = (WebView) iterator.next();
                boolean shown = view.isShown();
                if (!shown) {
                    continue;
                }
                Rect bounds = new Rect();
                view.getGlobalVisibleRect(bounds);
                MonitorLog.logDebug("Monitor.Web", "getVisibleToUserView: left:" + bounds.left + ", right:" + bounds.right + ", top:" + bounds.top + ", bottom:" + bounds.bottom);
                // Skipped when the visible rect's centre x lies outside 1..screenWidth-1; e.g. on
                // a 1080-wide screen a rect from 0 to 1080 has centre 540 and passes, while one
                // from 1000 to 2160 has centre 1580 and is skipped.
                shown = 1 > bounds.centerX() || screenWidth <= bounds.centerX();

                if (shown) {
                    continue;
                }
                // Same test on the vertical centre against screenHeight.
                shown = 1 > bounds.centerY() || screenHeight <= bounds.centerY();

                if (shown) {
                    continue;
                }
                MonitorLog.logDebug("Monitor.Web", "getVisibleToUserView: XY: " + bounds.centerX() + ", " + bounds.centerY());
                capturedWebView = view;
            }
        } else if (context != null) {
            Resources resources = context.getResources();
            updateScreenSize(resources);
        }
        MonitorLog.logDebug("Monitor.Web", "getVisibleToUserView: url: " + (capturedWebView == null ? null : capturedWebView.getUrl()) + "; title: " + (capturedWebView == null ? null : capturedWebView.getTitle()));
        MonitorLog.logDebug("Monitor.Web", "timeCost,getVisibleToUserView: " + (SystemClock.elapsedRealtime() - currentTime));
        return capturedWebView;
    }

    /**
     * Takes the full display size in pixels; called from the constructor and again from
     * findVisibleWebView while the size is still 0.
     */
    private void updateScreenSize(Resources resources) {
        DisplayMetrics size = resources.getDisplayMetrics();
        screenWidth = size.widthPixels;
        screenHeight = size.heightPixels;
        MonitorLog.logDebug("Monitor.Web", "initScreenSize: " + screenWidth + ", " + screenHeight);
    }

    @Override
    public void setWhiteScreenEnabled(boolean checkEnabled) {
        // Turning this off stops new scheduling and makes postCheckTask return early, but a task
        // already posted still runs.
        enabled = checkEnabled;
    }

    @Override
    public void setErrorCallback(Function3<? super JSONObject, ? super String, ? super Integer, Unit> callback) {
        dataPacker.setReportCallback(callback);
    }

    @Override
    public void setSlowRequestEnabled(boolean autoWhiteCheck) {
        started = autoWhiteCheck;
    }

    @Override
    public void setRunCircleEnabled(boolean injectOnly) {
        releaseOnDetach = injectOnly;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isReleaseOnDetach() {
        return releaseOnDetach;
    }

    public boolean detectWhiteScreen(final WebView webView, final String address) {
        // A provider result for the URL wins over whiteRatio; a null provider or a null result
        // falls back to it.
        Double thresholdValue = whiteThresholdProvider != null ? whiteThresholdProvider.invoke(address) : null;
        final double currentWhiteRatio = thresholdValue != null ? thresholdValue.doubleValue() : whiteRatio;
        // The chosen threshold fills the two middle slots of the array handed to WhiteScreenJudge;
        // the outer two values are fixed.
        final double[] ratios = new double[] {0.8D, currentWhiteRatio, currentWhiteRatio, 0.98D};
        WhiteScreenJudge detector = new WhiteScreenJudge(ratios, screenHeight, dataPacker);
        boolean isDetected = detector.isWhiteScreen(webView);
        MonitorLog.logDebug("Monitor.Web", "isWhiteScreen:" + isDetected + " url:" + address);
        if (isDetected) {
            // The ratio is stored only on a positive result and only while the view is still
            // tracked.
            PageData webInfo = pageStates.get(webView);
            if (webInfo != null) {
                webInfo.setRate(detector.getWhiteRatio());
            }
        }
        return isDetected;
    }

    /**
     * Each call first cancels whatever is pending on both handlers, so a burst of attaches yields
     * a single check, one delay after the last call.
     */
    public void postCheckTask() {
        if (!enabled) {
            return;
        }
        monitorHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        if (pageStates.isEmpty()) {
            MonitorLog.logDebug("Monitor.Web", "postCheckTask->webViewSet.isEmpty");
            return;
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    WebView webView = findVisibleWebView();

                    String checkUrlMsg = webView != null ? webView.getUrl() : null;
                    // Stops when no view qualified or its URL fails UrlUtils.isValidUrl; nothing
                    // is retried until scheduleCheck or postCheckTask is called again.
                    if (!UrlUtils.isValidUrl(checkUrlMsg)) {
                        return;
                    }
                    if (webView == null || (checkUrlMsg == null ? true : checkUrlMsg.length() == 0)) {
                        return;
                    }
                    // The view and URL picked on the main thread are handed to the monitor thread
                    // for the heavy work.
                    monitorHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            runScreenCheck(webView, checkUrlMsg);
                        }
                    });
                }
            }, checkDelayMillis);
        }
    }

    /**
     * Unregisters the view's timers and drops the listener reference; with a null view only
     * checkPending is reset.
     */
    public void releaseView(WebView webView) {
        if (webView != null) {
            WebViewTimers.INSTANCE.unregister(webView);
            WeakReference<Function1<WebView, Boolean>> weakReference = listenerRef;
            if (weakReference != null) {
                weakReference.clear();
            }
            listenerRef = null;
        }
        checkPending = false;
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked exception escapes
        // without a throws clause; the RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
