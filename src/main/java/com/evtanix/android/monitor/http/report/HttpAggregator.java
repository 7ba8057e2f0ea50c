/*
 * Collects metrics about finished HTTP calls and forwards their reports. Call end and failure
 * events are posted to the monitor handler as CallEndTask runs. Each run calls back into
 * recordCall, which updates the request count, the timing histogram and the per-URL and per-host
 * counters. It then calls report, which passes the JSON on to the result listener and, for
 * persisted reports, to the main file logger. The aggregator and lastFlushTime are shared state.
 * Flush drains the aggregator into the metric logger when a threshold is hit or after a persisted
 * report, and swaps in a fresh aggregator once it holds too many aggregations.
 */
package com.evtanix.android.monitor.http.report;

import com.evtanix.android.monitor.aggregator.Aggregator;
import com.evtanix.android.monitor.aggregator.AggregationParam;
import com.evtanix.android.monitor.aggregator.GroupDataAggregator;
import com.evtanix.android.monitor.aggregator.count.CountAggregation;
import com.evtanix.android.monitor.aggregator.count.CountAggregationBuilder;
import com.evtanix.android.monitor.aggregator.histogram.HistogramAggregation;
import com.evtanix.android.monitor.aggregator.histogram.HistogramAggregationBuilder;
import com.evtanix.android.monitor.http.JsonResultListener;
import com.evtanix.android.monitor.http.config.HttpMonitorConfig;
import com.evtanix.android.monitor.http.metrics.HttpCallListener;
import com.evtanix.android.monitor.http.metrics.RequestMetrics;
import com.evtanix.android.monitor.http.strategy.HttpConfig;
import com.evtanix.android.monitor.uploads.buffer.message.MonitorFileLogMessage;
import com.evtanix.android.monitor.uploads.buffer.message.MonitorMappedLogMessage;

import d.g.a.a.logger.LogSink;
import d.g.a.a.logger.LoggerRegistry;
import d.g.a.a.strategy.AggregatorConfig;
import log.cache.LogMessage;
import monitor.util.MonitorLog;
import monitor.util.TraceUtils;
import monitor.util.thread.ThreadManager;
import monitor.util.url.UrlUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpAggregator implements HttpCallListener, AggregatedReportListener {

    public static final Companion companion = new Companion();

    private final HttpMonitorConfig monitorConfig;
    private final String appId;
    private final HttpConfig strategy;
    /**
     * Not final because resetAggregatorIfFull replaces it; every instance gets the two base
     * metrics from initMetrics.
     */
    private Aggregator aggregator;

    /**
     * Optional hooks, null-checked at each use. A null filter allows uploads, a null filler leaves
     * extData as passed, and a null resolver falls back to appId.
     */
    private Function1<? super String, Boolean> uploadFilter;
    private Function2<? super JSONObject,? super String,Unit> extDataFiller;
    private Function1<? super String,String> businessResolver;
    /**
     * Optional receiver of every raw timing record and every report JSON; skipped when null.
     */
    private JsonResultListener reporter;

    /**
     * Start of the current flush window, set at construction and at the start of each flush.
     */
    private long lastFlushTime;

    public HttpAggregator(String appId, HttpMonitorConfig monitorConfig, HttpConfig strategyImp){
        Intrinsics.checkNotNullParameter(appId, "appId");
        Intrinsics.checkNotNullParameter(monitorConfig, "monitorConfig");
        Intrinsics.checkNotNullParameter(strategyImp, "strategyImp");

        this.appId = appId;
        this.monitorConfig = monitorConfig;
        this.strategy = strategyImp;
        aggregator = new GroupDataAggregator();

        lastFlushTime = System.currentTimeMillis();

        initMetrics();
    }

    /**
     * Flushes once the window is at least the time threshold old, or once the aggregator count
     * reaches the size threshold. With thresholds of 60000 ms and 100, a window 61000 ms old
     * flushes even with 3 entries.
     */
    private boolean shouldFlush() {
        AggregatorConfig config = strategy;

        long duration = System.currentTimeMillis() - lastFlushTime;
        boolean ret = ((duration >= config.aggregatorTimeThreshold())
                && (lastFlushTime > 0))
                || (config.aggregatorSizeThreshold() <= aggregator.getCount());

        MonitorLog.logDebug("Monitor.httpAggregator", "need push to uploadService? %b duration:%d/%d count:%d/%d",
                ret, duration, config.aggregatorTimeThreshold(),
                aggregator.getCount(), config.aggregatorSizeThreshold());
        return ret;
    }

    /**
     * Uses the resolver's answer for the URL, and falls back to appId when there is no resolver or
     * it returns null.
     */
    private String resolveBusiness(String url) {
        Function1<? super String, String> resolver = this.businessResolver;
        if (resolver == null) {
            return appId;
        }

        String business = resolver.invoke(url);
        if (business == null) {
            return appId;
        }

        return business;
    }

    private Map<String, String> buildUrlTags(String url) {
        Map<String, String> tags = new HashMap<>();
        tags.put("url", url != null? url:"-");
        tags.put("business", resolveBusiness(url));
        return tags;
    }

    private Map<String,String> buildHostTags(String url, String host) {
        Map<String, String> tags = new HashMap<>();
        tags.put("host", host);
        tags.put("business", resolveBusiness(url));
        return tags;
    }

    /**
     * recordCall adds to these two metrics by name, so they must be registered on every aggregator
     * instance, including each replacement.
     */
    private void initMetrics() {
        HistogramAggregation histogramAggregation =
                new HistogramAggregationBuilder()
                .withName("apm_client_http_request_time")
                .withBucket(monitorConfig.getRequestTimeBuckets())
                .build(1);

        aggregator.addAggregator("apm_client_http_request_time", histogramAggregation);

        CountAggregation countAggregation = new CountAggregationBuilder()
                .withName("apm_client_http_request_count")
                .build();

        aggregator.addAggregator("apm_client_http_request_count", countAggregation);

    }

    /**
     * At 200 or more aggregations, the new instance is assigned before initMetrics runs, because
     * initMetrics registers on the field. The old one is cleared only after the swap, and flush
     * calls this only after polling it.
     */
    private void resetAggregatorIfFull() {
        int maxMetrics = 200;
        if (this.aggregator.getAggregatorCount() >= maxMetrics) {
            Aggregator old = aggregator;
            aggregator = new GroupDataAggregator();
            initMetrics();
            old.clear();
        }
    }

    /**
     * Adds the connect time to a histogram series keyed by host joined with remote address. A
     * missing value reads as -1 and is skipped. Values are capped at 30000, so 45000 is recorded
     * as 30000. Reports without a host or remote address are skipped.
     */
    private void recordConnectTime(JSONObject jsonObject){
        long connectTime = jsonObject.optLong("connectTime", -1);
        connectTime = RangesKt.coerceAtMost(connectTime, 30000);
        if(connectTime < 0){
            return;
        }

        String host = jsonObject.optString("host");
        String remoteAddress = jsonObject.optString("remoteAddress");
        if(host == null || host.length() == 0 || remoteAddress == null || remoteAddress.length() == 0) {
            return;
        }

        String uuid = host + remoteAddress;
        Map<String, String> tags = new HashMap<>();
        tags.put("host", host);
        tags.put("remoteAddress", remoteAddress);
        aggregator.addHistogram("apm_client_http_cache_request_connect_time", uuid, tags, monitorConfig.getConnectTimeBuckets(), (int) connectTime);
    }


    @Override
    public boolean isOpen() {
        return strategy.isOpen();
    }

    @Override
    public void report(JSONObject jsonObject, String url, JSONObject extData, boolean persist) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");

        recordConnectTime(jsonObject);


        if(persist){
            String traceId = jsonObject.optString("trace_id");
            if(null == traceId) {
                // 30746: trace object id
                traceId = TraceUtils.genTraceId(3, 30746);
            }

            // A fresh object lets the filler add fields even when the caller passed none, as
            // CallEndTask always does.
            if(null == extData){
                extData = new JSONObject();
            }
            Function2<? super JSONObject, ? super String, Unit> tmp = extDataFiller;
            Unit ret = tmp != null? tmp.invoke(extData,url) : null;


            // The checked JSONException is rethrown as IllegalStateException, so a failure here
            // aborts the whole report.
            try {
                jsonObject.put("extData", extData);
                jsonObject.put("business", resolveBusiness(url));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }

            JsonResultListener jsonResultListener =  this.reporter;
            if(jsonResultListener != null) {
                jsonResultListener.onResult(jsonObject);
            }

            LogSink<LogMessage> fileLogger = LoggerRegistry.INSTANCE.getMainLogger();
            if(fileLogger != null){
                fileLogger.add(MonitorFileLogMessage.Companion.create(jsonObject, "http", traceId));
            }

            flush();

        }else {
            JsonResultListener jsonResultListener =  this.reporter;
            if(jsonResultListener!= null){
                jsonResultListener.onResult(jsonObject);
            }
        }
    }

    @Override
    public void callEnd(RequestMetrics bean) {
        Intrinsics.checkNotNullParameter(bean, "bean");
        MonitorLog.logDebug("Monitor.httpAggregator", "callEnd");
        ThreadManager.getMonitorHandler().post(new CallEndTask(bean, this, strategy));
    }

    @Override
    public void recordCall(String url, Long totalTimings) {
        JsonResultListener jsonResultListener= this.reporter;
        if(jsonResultListener!= null){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("httpURL", url);
                jsonObject.put("totalTimings", totalTimings);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            jsonResultListener.onResult(jsonObject);
        }

        // Each call counts once. The histogram gets the duration only when it is known, truncated
        // to int.
        aggregator.add("apm_client_http_request_count", 1);
        if (totalTimings != null) {
            aggregator.add("apm_client_http_request_time", totalTimings.intValue());
        }

        if (url != null) {
            // The per-URL series is keyed by the normalized URL, so URLs that normalize alike
            // share one counter.
            String pathUrl = UrlUtils.normalizeUrl(url);
            aggregator.addCount("apm_client_http_request_url_count", pathUrl, buildUrlTags(pathUrl), 1);
        }
        // Host counters are tagged with the business resolved from the full URL, not from the
        // host.
        String host = url != null ? UrlUtils.extractHost(url) : null;
        if (host != null) {
            aggregator.addCount("apm_client_http_request_host_count", host, buildHostTags(url, host), 1);
        }

        if (shouldFlush()) {
            flush();
        }

    }

    @Override
    public void callFailed(RequestMetrics bean) {
        Intrinsics.checkNotNullParameter(bean, "bean");
        MonitorLog.logDebug("Monitor.httpAggregator", "callFailed");
        ThreadManager.getMonitorHandler().post(new CallEndTask(bean, this, strategy));
    }

    @Override
    public boolean shouldUpload(String uploadPath){
        if(!strategy.isOpen()){
            return false;
        }

        Function1<? super String, Boolean> filter = uploadFilter;
        if(filter != null){
            Boolean ret = filter.invoke(uploadPath);
            if(ret != null){
                return ret;
            }
        }

        return true;
    }

    /**
     * Errors are logged and never rethrown, so a failed flush does not break call processing.
     */
    public final void flush() {
        try {
            // Set first, so the time window restarts even when polling or logging fails, and
            // shouldFlush does not retry on every call.
            lastFlushTime = System.currentTimeMillis();
            Iterable<AggregationParam> params = aggregator.poll();
            if (params != null) {
                for (AggregationParam data : params) {
                    LogSink<LogMessage> metricLogger = LoggerRegistry.INSTANCE.getMetricLogger();
                    if (metricLogger != null) {
                        metricLogger.add(MonitorMappedLogMessage.Companion.create(data));
                    }
                }
            }

            resetAggregatorIfFull();

        } catch (Exception e) {
            MonitorLog.logException("Monitor.httpAggregator", e, e.getMessage());
        }
    }

    public static final class Companion {
        private Companion() {

        }
    }
}
