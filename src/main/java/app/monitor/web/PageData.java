/*
 * Mutable record for one WebView page, filled and read by WhiteScreenMonitor during a check. The
 * caller sets the URL, flags and error messages, and the monitor's JavaScript callbacks store
 * timing and resource-entry text. The payload builder then reads everything back. Only startTime,
 * traceId and sampled are fixed at construction, and they alone define equality and hashing, so
 * the other fields can change without altering hash or equality. checkCount and reported together
 * decide when a report is sent.
 */
package app.monitor.web;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class PageData {
    /**
     * Counts the asynchronous results received in the current check. The monitor reports when it
     * reaches 2 and sets it back to 0 afterwards.
     */
    private int checkCount;
    private String currentUrl;
    private String dnsResult;
    private int errorCode;
    private long jsDetectTime;
    private boolean pageLoaded;
    private String pageTiming;
    private String perEntries;
    /**
     * Set to true after each report, which makes the pending 3-second timeout skip its forced
     * report.
     */
    private boolean reported;
    private float rate;
    private String requestHeader;
    /**
     * fillPayload subtracts this from SystemClock.elapsedRealtime() to compute rt, so the value is
     * meaningful only if it comes from that clock.
     */
    private final long startTime;
    private long timestamp;
    private final String traceId;
    private final boolean sampled;
    private boolean whiteScreen;
    private boolean jsDetectEnabled;
    private List<String> errorMsgs;
    private String userAgent;
    private JSONObject extData;
    private String webViewUrl;

    public PageData(long startTime, String traceId, boolean sampled) {
        Intrinsics.checkNotNullParameter(traceId, "traceId");
        this.startTime = startTime;
        this.traceId = traceId;
        this.sampled = sampled;
        // String fields start empty rather than null, so payload building reads no null from them.
        // setCurrentUrl has no null check and requestHeader starts null; fillPayload handles both
        // cases.
        this.pageTiming = "";
        this.perEntries = "";
        this.webViewUrl = "";
        this.currentUrl = "";
        this.userAgent = "";
        this.dnsResult = "";
        // Each reset replaces this list with a new one instead of clearing it, so a reference
        // taken earlier keeps the old messages.
        this.errorMsgs = new ArrayList();
        // Handed to the report callback while a payload is built, so entries the callback adds are
        // embedded in that payload.
        this.extData = new JSONObject();
    }

    public final void setCheckCount(int checkCount) {
        this.checkCount = checkCount;
    }

    public final void setReported(boolean reported) {
        this.reported = reported;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setWebViewUrl(String webViewUrl) {
        Intrinsics.checkNotNullParameter(webViewUrl, "<set-?>");
        this.webViewUrl = webViewUrl;
    }

    public final void setUserAgent(String userAgent) {
        Intrinsics.checkNotNullParameter(userAgent, "<set-?>");
        this.userAgent = userAgent;
    }

    public final void setWhiteScreen(boolean whiteScreen) {
        this.whiteScreen = whiteScreen;
    }

    public final void setRate(float rate) {
        this.rate = rate;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final String getCurrentUrl() {
        return this.currentUrl;
    }

    public final String getDnsResult() {
        return this.dnsResult;
    }

    public final String getPerEntries() {
        return this.perEntries;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Returns the live list rather than a copy, so messages added through it go into the next
     * report.
     */
    public final List<String> getErrorMsgs() {
        return this.errorMsgs;
    }

    public final JSONObject getExtData() {
        return this.extData;
    }

    public final boolean isJsDetectEnabled() {
        return this.jsDetectEnabled;
    }

    public final boolean isPageLoaded() {
        return this.pageLoaded;
    }

    public final long getJsDetectTime() {
        return this.jsDetectTime;
    }

    public final String getPageTiming() {
        return this.pageTiming;
    }

    public final String getRequestHeader() {
        return this.requestHeader;
    }

    public final int getCheckCount() {
        return this.checkCount;
    }

    public final boolean isReported() {
        return this.reported;
    }

    public final String getTraceId() {
        return this.traceId;
    }

    public final String getWebViewUrl() {
        return this.webViewUrl;
    }

    public final String getUserAgent() {
        return this.userAgent;
    }

    public final float getRate() {
        return this.rate;
    }

    public final boolean isWhiteScreen() {
        return this.whiteScreen;
    }

    public final void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public String toString() {
        // For example, whiteScreen true and messages "a" and "b" give "isWhiteScreen:true;
        // errorMsg:" followed by a and b, each on its own line.
        String msg = "isWhiteScreen:" + this.whiteScreen + "; errorMsg:";
        for (String item : this.errorMsgs) {
            msg += "\n" + item;
        }
        return msg;
    }

    public final void setDnsResult(String dnsResult) {
        Intrinsics.checkNotNullParameter(dnsResult, "<set-?>");
        this.dnsResult = dnsResult;
    }

    public final void setPerEntries(String perEntries) {
        Intrinsics.checkNotNullParameter(perEntries, "<set-?>");
        this.perEntries = perEntries;
    }

    public final void setErrorMsgs(List<String> errorMsgs) {
        Intrinsics.checkNotNullParameter(errorMsgs, "<set-?>");
        this.errorMsgs = errorMsgs;
    }

    public final void setJsDetectEnabled(boolean jsDetectEnabled) {
        this.jsDetectEnabled = jsDetectEnabled;
    }

    public final void setPageLoaded(boolean pageLoaded) {
        this.pageLoaded = pageLoaded;
    }

    public final void setPageTiming(String pageTiming) {
        Intrinsics.checkNotNullParameter(pageTiming, "<set-?>");
        this.pageTiming = pageTiming;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if ((obj instanceof PageData)) {
                PageData pageData = (PageData) obj;
                // Only the construction-time identity fields are compared; URLs, flags, timings
                // and messages never affect equality.
                if ((this.startTime == pageData.startTime ? 1 : 0) != 0 && Intrinsics.areEqual(this.traceId, pageData.traceId) && (this.sampled == pageData.sampled ? 1 : 0) != 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // startTime is folded into an int by XOR-ing its high and low 32 bits. For example, 2^32 +
        // 5 becomes 1 XOR 5 = 4. The result is then combined with the traceId hash and with
        // sampled, which counts as 1 or 0.
        int hashCode = ((((int) (this.startTime ^ (this.startTime >>> 32))) * 31) + (this.traceId != null ? this.traceId.hashCode() : 0)) * 31;
        boolean sampled = this.sampled;
        if (sampled) {
            sampled = true;
        }
        return hashCode + (sampled ? 1 : 0);
    }
}
