/*
 * Holds the timing and connection data for one HTTP call. Callers record each phase as a timestamp
 * through the setters, and the duration getters derive intervals from pairs of those timestamps.
 * Every timestamp starts at -1, meaning unset. elapsed turns any pair with an unset side, or with
 * an end before its start, into -1, so each derived value is either a non-negative span or -1.
 * Several getters fall back to a neighbouring timestamp when the preferred one is unset.
 * getCallDuration also depends on state, which callers must set to the completed or failed code
 * before reading it.
 */
package com.evtanix.android.monitor.http.metrics;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class RequestMetrics {

    /**
     * getCallDuration reads this, and any value other than IDLE, COMPLETED or FAILED makes it
     * return -1.
     */
    private int state = IDLE;//1:生命周期开始 2:生命周期结束 3:call失败
    /**
     * Each timestamp is in whatever unit the caller supplies, and -1 is the not-recorded sentinel
     * that elapsed checks for.
     */
    private long callStart = -1;
    private long dnsStart = -1;
    private long dnsEnd = -1;
    private long secureStart = -1;
    private long connectStart = -1;
    private long connectEnd = -1;
    private long tlsEnd = -1;
    private long connectFallbackEnd = -1;
    private long requestStart = -1;
    private long requestEnd = -1;
    private long requestBodyStart = -1;
    private long requestBodyEnd = -1;
    private long requestHeaderStart = -1;
    private long requestHeaderEnd = -1;
    private long responseHeaderStart = -1;
    private long responseHeaderEnd = -1;
    private long responseBodyStart = -1;
    private long responseBodyEnd = -1;
    private long callEnd = -1;
    private long callFailed = -1;
    private String url;
    private String host;
    private String ip;
    private String connectionId;
    private String protocol;
    private String errorMessage;
    private int statusCode;
    /**
     * getAttempts returns this list itself, so changes made through that reference change this
     * object.
     */
    private List<Record> attempts;
    private String method;
    private String traceId;

    private long bytesSent;//发送数据大小
    private long bytesReceived;//接收数据大小
    /**
     * Created empty and never replaced; getTimestamps hands out this same list.
     */
    private final List<Long> timestamps;

    /**
     * EMPTY is null, so every text field starts as null and readers must expect null until a
     * setter runs.
     */
    private static final String EMPTY = null;

    public static final Companion Companion = new Companion(null);

    private static final int IDLE = 1;
    private static final int COMPLETED = 2;
    private static final int FAILED = 3;
    /**
     * Written only by setFinished; no duration getter reads it.
     */
    private boolean finished;

    private Exception exception;

    public RequestMetrics() {
        url = EMPTY;
        host = EMPTY;
        ip = EMPTY;
        connectionId = EMPTY;
        protocol = EMPTY;
        // -1 marks the status code and both byte counts as not yet known.
        statusCode = -1;
        bytesSent = -1;
        bytesReceived = -1;
        errorMessage = EMPTY;
        method = EMPTY;
        attempts = new ArrayList<>();
        timestamps = new ArrayList<>();
    }

    /**
     * Gives -1 unless both ends are recorded and end is not before start; for example elapsed(100,
     * 250) is 150, while elapsed(250, 100) and elapsed(-1, 50) are both -1.
     */
    private long elapsed(long start, long end) {
        if (end >= start && end > -1 && start > -1) {
            return end - start;
        }
        return -1;
    }

    /**
     * True as soon as any of the request, send or response-body spans can be computed, even if the
     * others are unset.
     */
    public boolean hasTransfer() {
        return getRequestDuration() > -1 || getSendDuration() > -1 || getBodyDuration() > -1;
    }

    public boolean hasConnectTiming() {
        return getConnectDuration() > -1;
    }

    /**
     * Checks the span from getConnectionDuration, which starts at secureStart, and does not look
     * at getTlsDuration.
     */
    public boolean hasSecureTiming() {
        return getConnectionDuration() > -1;
    }

    //lookup
    public long getDnsDuration() {
        return elapsed(dnsStart, dnsEnd);
    }

    //connecting
    public long getConnectDuration() {
        return elapsed(connectStart, connectEnd);
    }

    //tls handshaking
    public long getTlsDuration() {
        long dur = elapsed(secureStart, tlsEnd);
        // When tlsEnd is unset, the end falls back to connectFallbackEnd; for example secureStart
        // 100, tlsEnd -1 and connectFallbackEnd 180 give 80.
        return dur < 0 ? elapsed(secureStart, connectFallbackEnd) : dur;
    }

    public long getConnectionDuration() {
        long sec = secureStart;
        // Ends at connectStart when it is recorded, otherwise at tlsEnd; the result is -1 whenever
        // secureStart is unset or later than the chosen end.
        long con = connectStart > -1 ? connectStart : tlsEnd;
        return elapsed(sec, con);
    }

    public long getSendDuration() {
        // The send span starts at the header end, then the body end, then the body start,
        // whichever is recorded first; for example requestHeaderEnd -1, requestBodyEnd 300 and
        // responseHeaderStart 420 give 120.
        long sendStart = requestHeaderEnd > -1 ? requestHeaderEnd : requestBodyEnd;
        sendStart = sendStart > -1 ? sendStart : requestBodyStart;
        long sendEnd = responseHeaderStart > -1 ? responseHeaderStart : responseBodyStart;
        return elapsed(sendStart, sendEnd);
    }

    public long getRequestHeaderDuration() {
        return elapsed(requestHeaderStart, requestHeaderEnd);
    }

    public long getRequestBodyDuration() {
        return elapsed(requestBodyStart, requestBodyEnd);
    }

    public long getRequestDuration() {
        // Starts at the header start when there is one, otherwise at the body start. It ends at
        // the body end when there is one, otherwise at the header end.
        long headerStart = requestHeaderStart > -1 ? requestHeaderStart : requestBodyStart;
        long headerEnd = requestBodyEnd > -1 ? requestBodyEnd : requestHeaderEnd;
        return elapsed(headerStart, headerEnd);
    }

    public long getResponseHeaderDuration() {
        return elapsed(responseHeaderStart, responseHeaderEnd);
    }

    //response headers + body
    public long getBodyDuration() {
        // Starts at the response header start, or the body start if that is unset, and ends at the
        // body end, or the header end if that is unset; for example responseHeaderStart -1,
        // responseBodyStart 500 and responseBodyEnd 650 give 150.
        long bodyStart = responseHeaderStart > -1 ? responseHeaderStart : responseBodyStart;
        long bodyEnd = responseBodyEnd > -1 ? responseBodyEnd : responseHeaderEnd;
        return elapsed(bodyStart, bodyEnd);
    }

    public long getResponseBodyDuration() {
        return elapsed(responseBodyStart, responseBodyEnd);
    }

    public long getCallDuration() {
        // An IDLE call returns -1 even when callStart and callEnd are both recorded.
        if (state == IDLE) {
            return -1;
        } else if (state == COMPLETED) {
            return elapsed(callStart, callEnd);
        } else if (state == FAILED) {
            // A failed call is measured to callFailed rather than callEnd.
            return elapsed(callStart, callFailed);
        }
        return -1;
    }

    public long getTimeToResponse() {
        // Spans the earliest recorded request stage to the latest recorded response stage, using
        // the same fallbacks as getRequestDuration and getBodyDuration.
        long responseStart = requestHeaderStart > -1 ? requestHeaderStart : requestBodyStart;
        long responseEnd = responseBodyEnd > -1 ? responseBodyEnd : responseHeaderEnd;
        return elapsed(responseStart, responseEnd);
    }

    public long getRequestLatency() {
        // Computed only when secureStart is unset and requestStart is recorded, otherwise -1;
        // unlike the other getters it returns the raw difference without going through elapsed.
        if (secureStart < 0 && requestStart >= 0) {
            return requestStart - callStart;
        }
        return -1;
    }

    @Override
    public String toString() {
        // Shows only the call timestamps and the url, not the phase timings.
        return "callStart:" + callStart +
                ",callEnd:" + callEnd + ",callFailed:" + callFailed +
                ",url:" + url;
    }

    public void setCallEnd(long callEnd) {
        this.callEnd = callEnd;
    }

    public void setCallFailed(long callFailed) {
        this.callFailed = callFailed;
    }

    public void setCallStart(long callStart) {
        this.callStart = callStart;
    }

    public long getCallStart() {
        return callStart;
    }

    public void setConnectEnd(long connectEnd) {
        this.connectEnd = connectEnd;
    }

    public void setConnectStart(long connectStart) {
        this.connectStart = connectStart;
    }

    public void setConnectFallbackEnd(long connectFallbackEnd) {
        this.connectFallbackEnd = connectFallbackEnd;
    }

    public void setDnsEnd(long dnsEnd) {
        this.dnsEnd = dnsEnd;
    }

    public void setDnsStart(long dnsStart) {
        this.dnsStart = dnsStart;
    }

    public void setRequestHeaderStart(long requestHeaderStart) {
        this.requestHeaderStart = requestHeaderStart;
    }

    public void setRequestHeaderEnd(long requestHeaderEnd) {
        this.requestHeaderEnd = requestHeaderEnd;
    }

    public void setRequestBodyStart(long requestBodyStart) {
        this.requestBodyStart = requestBodyStart;
    }

    public void setRequestBodyEnd(long requestBodyEnd) {
        this.requestBodyEnd = requestBodyEnd;
    }

    public void setRequestStart(long requestStart) {
        // getRequestLatency reads requestStart, while requestEnd is only stored and returned.
        this.requestStart = requestStart;
    }

    public void setRequestEnd(long requestEnd) {
        this.requestEnd = requestEnd;
    }

    public void setResponseHeaderStart(long responseHeaderStart) {
        this.responseHeaderStart = responseHeaderStart;
    }

    public void setResponseHeaderEnd(long responseHeaderEnd) {
        this.responseHeaderEnd = responseHeaderEnd;
    }

    public void setResponseBodyStart(long responseBodyStart) {
        this.responseBodyStart = responseBodyStart;
    }

    public void setResponseBodyEnd(long responseBodyEnd) {
        this.responseBodyEnd = responseBodyEnd;
    }

    public void setSecureStart(long secureStart) {
        this.secureStart = secureStart;
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setTlsEnd(long tlsEnd) {
        this.tlsEnd = tlsEnd;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getHost() {
        return host;
    }

    public String getIp() {
        return ip;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getDnsEnd() {
        return dnsEnd;
    }

    public long getConnectStart() {
        return connectStart;
    }

    public long getConnectEnd() {
        return connectEnd;
    }

    public long getSecureStart() {
        return secureStart;
    }

    public long getRequestStart() {
        return requestStart;
    }

    public long getRequestEnd() {
        return requestEnd;
    }

    public long getDnsStart() {
        return dnsStart;
    }

    public long getRequestBodyEnd() {
        return requestBodyEnd;
    }

    public long getRequestBodyStart() {
        return requestBodyStart;
    }

    public long getRequestHeaderEnd() {
        return requestHeaderEnd;
    }

    public long getRequestHeaderStart() {
        return requestHeaderStart;
    }

    public long getTlsEnd() {
        return tlsEnd;
    }

    public long getResponseBodyEnd() {
        return responseBodyEnd;
    }

    public long getResponseBodyStart() {
        return responseBodyStart;
    }

    public long getResponseHeaderEnd() {
        return responseHeaderEnd;
    }

    public long getResponseHeaderStart() {
        return responseHeaderStart;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getState() {
        return state;
    }

    /**
     * Callers must set this before getCallDuration gives a value other than -1.
     */
    public void setState(int state) {
        this.state = state;
    }

    public List<Record> getAttempts() {
        return attempts;
    }

    public List<Long> getTimestamps() {
        return timestamps;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    /**
     * Holds a timestamp, host and ip with no setters; describe joins them with pipes.
     */
    public static final class Record {
        public Record(long timestamp, String host, String ip) {
            this.timestamp = timestamp;
            this.host = host;
            this.ip = ip;
        }

        public /* synthetic */ Record(long timestamp, String host, String ip, int mask, DefaultConstructorMarker marker) {
            // Each mask bit replaces one argument: 1 sets timestamp to -1, 2 sets host to null and
            // 4 sets ip to null. The marker is ignored.
            this((mask & 1) != 0 ? -1L : timestamp, (mask & 2) != 0 ? null : host, (mask & 4) != 0 ? null : ip);
        }

        public Record() {
            // Mask 7 replaces all three arguments, so the 0L passed here is discarded and the
            // record holds -1, null and null.
            this(0L, null, null, 7, null);
        }

        private long timestamp;
        private String host;
        private String ip;

        public String describe() {
            // String concatenation prints nulls as "null", so a default record describes as
            // "-1|null|null".
            return "" + timestamp + "|" + host + "|" + ip;
        }
    }

    /**
     * Has no state or methods; the marker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
