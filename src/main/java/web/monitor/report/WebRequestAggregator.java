/*
 * Turns web monitor messages into uploaded logs and metrics. onWebData is reached directly or
 * through the Kotlin function invoke. Types 0, 2 and 4 become enriched file-log error records for
 * the failure sink and force a flush, type 3 bumps request, URL and host counters, and every other
 * type feeds page and overall request-time histograms. The counters and histograms live in one
 * shared Aggregator, which flush drains into the success sink when shouldFlush finds the time or
 * size threshold crossed after a sample, or after an error record. After a flush the aggregator is
 * swapped for a fresh one once it holds 100 or more aggregations.
 */
package web.monitor.report;

import com.evtanix.android.monitor.aggregator.AggregationParam;
import com.evtanix.android.monitor.aggregator.Aggregator;
import com.evtanix.android.monitor.aggregator.GroupDataAggregator;
import com.evtanix.android.monitor.aggregator.count.CountAggregation;
import com.evtanix.android.monitor.aggregator.count.CountAggregationBuilder;
import com.evtanix.android.monitor.aggregator.histogram.HistogramAggregation;
import com.evtanix.android.monitor.aggregator.histogram.HistogramAggregationBuilder;
import com.evtanix.android.monitor.uploads.buffer.message.MonitorFileLogMessage;
import com.evtanix.android.monitor.uploads.buffer.message.MonitorMappedLogMessage;
import com.evtanix.android.monitor.web.strategy.WebStrategy;

import d.g.a.a.logger.LogSink;
import d.g.a.a.strategy.AggregatorConfig;
import monitor.util.MonitorLog;
import monitor.util.url.UrlUtils;
import monitor.web.plugin.DataInterceptor;
import monitor.web.plugin.ThresholdConfig;
import app.monitor.web.MonitorMessage;
import log.cache.LogMessage;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebRequestAggregator implements Function2<MonitorMessage, String, Unit>, Function1<Throwable, Unit> {
    private final WebStrategy strategy;
    private final ThresholdConfig config;
    private final LogSink<LogMessage> successSink;
    private final LogSink<LogMessage> failureSink;
    private final String appId;
    /**
     * Optional hook; when non-null it sees each message before any processing.
     */
    private DataInterceptor listener;
    private Aggregator aggregator;
    /**
     * Stays -1 until the first flush completes, and shouldFlush ignores the time threshold while
     * this is not positive, so the first flush can only come from the size threshold or an error
     * record.
     */
    private long lastFlushTime = -1;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Sinks and appId may be null: a null sink drops its records and a null appId leaves the
     * business tag as "-". The base time histogram and request counter are registered before any
     * message arrives.
     */
    public WebRequestAggregator(WebStrategy strategy, ThresholdConfig config, LogSink<LogMessage> successSink, LogSink<LogMessage> failureSink, String appId) {
        Intrinsics.checkNotNullParameter(strategy, "strategy");
        Intrinsics.checkNotNullParameter(config, "config");
        this.strategy = strategy;
        this.config = config;
        this.successSink = successSink;
        this.failureSink = failureSink;
        this.appId = appId;
        this.aggregator = new GroupDataAggregator();
        initAggregators();
    }

    /**
     * Time rule: at least aggregatorTimeThreshold ms since the last flush, counted only once a
     * flush has happened. Size rule: aggregator count at or above aggregatorSizeThreshold. With
     * thresholds 60000 and 50: 30 s after a flush with count 50 gives true by size; 70 s with
     * count 3 gives true by time; 70 s with lastFlushTime still -1 and count 3 gives false.
     */
    private final boolean shouldFlush() {
        // WebStrategy is used through its AggregatorConfig type, which supplies both thresholds.
        AggregatorConfig aggregatorConfig = this.strategy;
        long duration = System.currentTimeMillis() - lastFlushTime;
        boolean shouldPush = duration >= aggregatorConfig.aggregatorTimeThreshold() && lastFlushTime > 0
                || aggregatorConfig.aggregatorSizeThreshold() <= aggregator.getCount();
        MonitorLog.logDebug("Monitor.Web", "need push to uploadService? %b duration:%d/%d count:%d/%d",
                shouldPush, duration, aggregatorConfig.aggregatorTimeThreshold(),
                aggregator.getCount(), aggregatorConfig.aggregatorSizeThreshold());
        return shouldPush;
    }

    /**
     * Tag map for the per-host counter; a null host or business becomes "-", so both keys are
     * always present.
     */
    private final HashMap<String, String> getHostExtraMap(String host, String business) {
        HashMap<String, String> tags = new HashMap<>();
        if (host == null) {
            host = "-";
        }
        tags.put("host", host);
        if (business == null) {
            business = "-";
        }
        tags.put("business", business);
        return tags;
    }

    /**
     * Same "-" substitution, used for the per-URL counter and for the base aggregations' tags.
     */
    private final HashMap<String, String> getUrlExtraMap(String url, String business) {
        HashMap<String, String> tags = new HashMap<>();
        if (url == null) {
            url = "-";
        }
        tags.put("url", url);
        if (business == null) {
            business = "-";
        }
        tags.put("business", business);
        return tags;
    }

    /**
     * Registers the two aggregations every fresh aggregator needs; recordValue writes to them by
     * these exact names. Their url tag is "-" and their business tag is appId, or "-" when appId
     * is null. The time histogram takes its bounds from the config's active thresholds.
     */
    private final void initAggregators() {
        HashMap<String, String> extras = getUrlExtraMap(null, "-");
        String str = this.appId;
        if (str != null) {
            extras.put("business", str);
        }
        HistogramAggregation histogramAggregation = new HistogramAggregationBuilder()
                .withName("apm_client_web_request_time")
                .withBucket(this.config.getActiveThresholds())
                .withExtObj(extras)
                .build(1);
        Intrinsics.checkNotNullExpressionValue(histogramAggregation, "histogramAggregationFact\u2026actory.DEFAULT_HISTOGRAM)");
        this.aggregator.addAggregator("apm_client_web_request_time", histogramAggregation);
        CountAggregation requestCount = new CountAggregationBuilder()
                .withName("apm_client_web_request_count")
                .withExtObj(extras)
                .build();
        Intrinsics.checkNotNullExpressionValue(requestCount, "countAggregationFactory.\u2026                .create()");
        this.aggregator.addAggregator("apm_client_web_request_count", requestCount);
    }

    /**
     * Adds the value, truncated to int, to an aggregation registered in initAggregators, then
     * flushes if a threshold is met, so any recorded sample can trigger an upload.
     */
    private final void recordValue(String name, Number value) {
        this.aggregator.add(name, value.intValue());
        if (shouldFlush()) {
            flush();
        }
    }

    /**
     * Invalid URLs are dropped entirely. The URL counter is keyed by the normalized URL; the host
     * counter is keyed by the host taken from the raw URL and is skipped when no host is found.
     */
    private final void recordUrl(String originalUrl) {
        if (!UrlUtils.isValidUrl(originalUrl)) {
            return;
        }
        String url = UrlUtils.normalizeUrl(originalUrl);
        String host = UrlUtils.getHost(originalUrl);
        this.aggregator.addCount("apm_client_web_request_url_count", url, getUrlExtraMap(url, this.appId), 1);
        if (host != null) {
            this.aggregator.addCount("apm_client_web_request_host_count", host, getHostExtraMap(host, this.appId), 1);
        }
        if (shouldFlush()) {
            flush();
        }
    }

    /**
     * The request counter is bumped for every type-3 message, even one without a URL; optString
     * yields an empty string when webviewURL is missing, which skips URL counting.
     */
    private final void handleRequestCount(MonitorMessage data) {
        String url = data.getPayload().optString("webviewURL");
        recordValue("apm_client_web_request_count", 1);
        Intrinsics.checkNotNullExpressionValue(url, "url");
        if (url.length() > 0) {
            recordUrl(url);
        }
    }

    /**
     * optInt yields 0 when totalTimings is missing, so such a message records a 0 sample. A
     * non-empty page gets its own histogram keyed by the metric name with the page appended, using
     * the per-page buckets; page "home" lands in key apm_client_web_page_request_timehome. The
     * overall histogram gets the sample last, and that step may trigger a flush.
     */
    private final void handleTimings(MonitorMessage data) {
        JSONObject payload = data.getPayload();
        int total = payload.optInt("totalTimings");
        String page = payload.optString("page");
        if (!(page == null || page.length() == 0)) {
            Map tags = new HashMap();
            tags.put("page", page);
            this.aggregator.addHistogram("apm_client_web_page_request_time", "apm_client_web_page_request_time" + page, tags, ThresholdConfig.Companion.getBuckets(), total);
        }
        MonitorLog.logDebug("Monitor.Web", "page " + page + ", cost " + total);
        recordValue("apm_client_web_request_time", total);
    }

    /**
     * Called after a flush: once the aggregator reports 100 or more aggregations, a fresh one
     * holding only the base aggregations replaces it, and the old one is cleared.
     */
    private final void rotateAggregatorIfFull() {
        if (this.aggregator.getAggregatorCount() >= 100) {
            Aggregator old = this.aggregator;
            this.aggregator = new GroupDataAggregator();
            initAggregators();
            old.clear();
        }
    }

    /**
     * The listener sees the message before any enrichment. The appId argument, not the field,
     * becomes the business value on error records.
     */
    public void onWebData(MonitorMessage data, String appId) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(appId, "appId");
        DataInterceptor listener = this.listener;
        if (listener != null) {
            listener.onDataReceived(data);
        }
        int kind = data.getType();
        // Maps type to error_type: 0 white screen, 2 slow request, 4 run circle; other types get
        // "unknown" but never reach the error branch below.
        String errorType = kind != 0 ? kind != 2 ? kind != 4 ? "unknown" : "apm_web_run_circle" : "apm_web_slow_request" : "apm_web_white_screen";
        MonitorMessage monitorMessage = data;
        int code = monitorMessage.getType();
        // Types 0, 2 and 4 are error events uploaded as file logs, 3 counts a request, the rest carry timings
        if (code == 0 || code == 2 || code == 4) {
            // The payload is changed in place, gaining a normalized url, the error_type and
            // business, before it is wrapped as a file log tagged web with the message's trace id.
            try {
                monitorMessage.getPayload().put("url", UrlUtils.normalizeUrl(monitorMessage.getPayload().optString("webviewURL")));
                monitorMessage.getPayload().put("error_type", errorType);
                monitorMessage.getPayload().put("business", appId);
            } catch (JSONException e) {
                // A JSONException is rethrown unchecked and leaves onWebData without logging or
                // flushing.
                throw sneakyThrow(e);
            }
            LogSink<LogMessage> logSink = this.failureSink;
            if (logSink != null) {
                MonitorFileLogMessage.FileLogMessageFactory companion = MonitorFileLogMessage.Companion;
                JSONObject payload = monitorMessage.getPayload();
                String traceId = monitorMessage.getTraceId();
                logSink.add(companion.create(payload, "web", traceId));
            }
            // Error records flush pending metrics regardless of thresholds.
            flush();
            return;
        }
        if (code == 3) {
            handleRequestCount(data);
            return;
        }
        handleTimings(monitorMessage);
    }

    /**
     * Errors passed in are only logged under the Monitor.Web tag.
     */
    public void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        MonitorLog.logException("Monitor.Web", e, e.getMessage());
    }

    @Override
    public Unit invoke(Throwable obj) {
        onError(obj);
        return Unit.INSTANCE;
    }

    /**
     * Drains everything polled from the current aggregator into the success sink as mapped log
     * messages; with no success sink they are polled and discarded. lastFlushTime updates even
     * when nothing was polled, restarting the time window. Any exception is logged and swallowed,
     * and then lastFlushTime and rotation are skipped.
     */
    public final void flush() {
        try {
            Iterable<AggregationParam> params = this.aggregator.poll();
            if (params != null) {
                for (AggregationParam param : params) {
                    LogSink<LogMessage> logSink = this.successSink;
                    if (logSink != null) {
                        MonitorMappedLogMessage.MappedLogMessageFactory companion = MonitorMappedLogMessage.Companion;
                        logSink.add(companion.create(param));
                    }
                }
            }
            this.lastFlushTime = System.currentTimeMillis();
            rotateAggregatorIfFull();
        } catch (Exception e) {
            MonitorLog.logException("Monitor.Web", e, e.getMessage());
        }
    }

    @Override
    public Unit invoke(MonitorMessage obj, String obj2) {
        onWebData(obj, obj2);
        return Unit.INSTANCE;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
