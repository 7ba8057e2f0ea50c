/*
 * Mutable record of one HTTP request's outcome: URL, total time, error details, per-phase timings,
 * remote address and optional extra JSON. A new instance describes success, with type "success",
 * code 200 and stage "other", and every phase timing at -1, so a caller overwrites only what it
 * measured or what failed. None of the setters keep the error fields consistent with one another.
 */
package com.evtanix.android.monitor.http;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import org.json.JSONObject;

@Keep
public final class RequestResult {
    /**
     * The two intended values of errorType; a new result starts as SUCCESS_TYPE.
     */
    public static final String SUCCESS_TYPE = "success";
    public static final String ERROR_TYPE = "error";
    private String traceId;
    private String url;
    private long totalTimings;
    /**
     * Initialized so that getErrorType has a value before any setter runs; the annotation asks
     * setErrorType callers not to pass null.
     */
    @NonNull
    private String errorType = SUCCESS_TYPE;
    private String error;
    /**
     * Can be stored next to the error text; nothing ties it to errorType.
     */
    private Exception exception;
    /**
     * Starts as "other" even on success, so the stage alone does not show failure; check errorType
     * for that.
     */
    private String errorStage = "other";
    /**
     * Boxed, so it can be set to null; it starts at 200.
     */
    private Integer errorCode = 200;
    /**
     * -1 marks a timing that was never set, which keeps it apart from a measured 0.
     */
    private long connectTime = -1;
    private long sslTime = -1;
    private long tcpTime = -1;
    private long dnsTime = -1;
    private String remoteAddress;
    private JSONObject extData;

    /**
     * Only the URL and total time are set here; traceId, the error text, the exception, the
     * address and extData stay null until set.
     */
    public RequestResult(String url, long totalTimings) {
        this.url = url;
        this.totalTimings = totalTimings;
    }

    public final long getConnectTime() {
        return connectTime;
    }

    public final void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public final long getDnsTime() {
        return dnsTime;
    }

    public final void setDnsTime(long dnsTime) {
        this.dnsTime = dnsTime;
    }

    public final String getError() {
        return error;
    }

    public final void setError(String error) {
        this.error = error;
    }

    public final Integer getErrorCode() {
        return errorCode;
    }

    public final void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public final String getErrorStage() {
        return errorStage;
    }

    public final void setErrorStage(String errorStage) {
        this.errorStage = errorStage;
    }

    @NonNull
    public final String getErrorType() {
        return errorType;
    }

    public final void setErrorType(@NonNull String errorType) {
        // Accepts any string; nothing limits it to the two constants.
        this.errorType = errorType;
    }

    public final Exception getException() {
        return exception;
    }

    public final void setException(Exception exception) {
        this.exception = exception;
    }

    public final String getRemoteAddress() {
        return remoteAddress;
    }

    public final void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public final long getSslTime() {
        return sslTime;
    }

    public final void setSslTime(long sslTime) {
        this.sslTime = sslTime;
    }

    public final long getTcpTime() {
        return tcpTime;
    }

    public final void setTcpTime(long tcpTime) {
        this.tcpTime = tcpTime;
    }

    public final long getTotalTimings() {
        return totalTimings;
    }

    public final void setTotalTimings(long totalTimings) {
        this.totalTimings = totalTimings;
    }

    public final String getTraceId() {
        return traceId;
    }

    public final void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final JSONObject getExtData() {
        return extData;
    }

    /**
     * Stores the given JSONObject as passed, with no merge into earlier data.
     */
    public final void setExtData(JSONObject extData) {
        this.extData = extData;
    }


}
