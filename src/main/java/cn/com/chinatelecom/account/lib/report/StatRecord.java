/*
 * Collects the fields of one reported operation and serializes them as a single JSON object
 * string. The constructor stamps the start time plus device and platform details; chainable
 * setters fill the rest, and appendRecord adds newline-terminated lines to a free-text log.
 * Elapsed time comes from stop, from setDuration, or is measured when toString first runs, and
 * ReportManager sends the toString text.
 */
package cn.com.chinatelecom.account.lib.report;

import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.helper.SdkState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class StatRecord {

    /**
     * Sent as-is in every record; no setter changes it.
     */
    private String version = "1.2";
    private String tag = "";
    private String account;
    private String appId = "";
    private String apiName = "";
    private String apiPath = "";

    private String channel = "";

    private String msg = "";
    private int code;
    /**
     * Free-text log; each entry ends with a newline and the whole buffer is sent as one string.
     */
    private StringBuffer records = new StringBuffer();
    private String extra = "";
    private String networkType;

    /**
     * Wall-clock milliseconds at construction; duration is measured from here.
     */
    private long startMillis;
    private long endTime;
    /**
     * Zero or less means not yet measured, which makes toString measure it.
     */
    private long duration;

    private int recCount;
    private long sendTime;

    private String timeText;

    private String brand;
    private String model;
    private String osName;
    private String osVersion;
    private String deviceId;

    public StatRecord(String account) {
        startMillis = System.currentTimeMillis();
        timeText = formatTime(startMillis);
        // Starts as SdkState.getAppKey() and can be replaced later by setDeviceId.
        deviceId = SdkState.getAppKey();
        brand = Build.BRAND;
        model = Build.MODEL;
        osName = "Android";
        osVersion = Build.VERSION.RELEASE;
        appId = "";
        this.account = account;
        // Starts at 0 as text; setNetworkType only replaces it with non-empty text.
        networkType = "0";
    }

    /**
     * A new SimpleDateFormat per call avoids sharing that class, which is not thread-safe; any
     * Throwable yields an empty string.
     */
    public static String formatTime(long millis) {
        String formatTime = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("", Locale.CHINA);
            formatTime = format.format(new Date(millis));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return formatTime;
    }

    public StatRecord setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public StatRecord setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public StatRecord setApiPath(String apiPath) {
        this.apiPath = apiPath;
        return this;
    }

    public StatRecord setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public StatRecord setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public StatRecord setNetworkType(String networkType) {
        // Null or empty text is ignored, keeping the previous value.
        if (!TextUtils.isEmpty(networkType)) {
            this.networkType = networkType;
        }
        return this;
    }

    public StatRecord appendRecord(String rec) {
        // Calling this with a and then b leaves a, newline, b, newline in the buffer.
        records.append(rec).append("\n");
        return this;
    }

    @Override
    public String toString() {
        String string = "";
        try {
            // A duration already set by stop or setDuration is kept; otherwise it is measured now
            // and stored for later calls. Started at 1000 and serialized at 1450, duration becomes
            // 450.
            if (duration <= 0) {
                endTime = System.currentTimeMillis();
                duration = endTime - startMillis;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("", version);
            jsonObject.put("", timeText);
            jsonObject.put("tag", tag);
            jsonObject.put("", deviceId);
            jsonObject.put("", extra);
            jsonObject.put("", channel);
            jsonObject.put("", brand);
            jsonObject.put("", model);
            jsonObject.put("", osName);
            jsonObject.put("", osVersion);
            jsonObject.put("", appId);
            jsonObject.put("", account);
            jsonObject.put("api", apiPath);
            jsonObject.put("", apiName);
            jsonObject.put("", code);
            jsonObject.put("msg", msg);
            jsonObject.put("", sendTime);
            // The elapsed time in milliseconds goes out under tt.
            jsonObject.put("tt", duration);
            jsonObject.put("", networkType);
            jsonObject.put("rec", recCount);
            jsonObject.put("", records.toString());
            // Any Throwable while building returns an empty string, which buildPayload cannot
            // parse and so skips.
            string = jsonObject.toString();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return string;
    }

    public StatRecord setSendTime(long sendTime) {
        this.sendTime = sendTime;
        return this;
    }

    public StatRecord setRecCount(int recCount) {
        this.recCount = recCount;
        return this;
    }

    /**
     * The int widens to the long field; a value of 0 or less is replaced by the measured time in
     * toString.
     */
    public StatRecord setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public StatRecord setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Can run more than once; each call measures again from the start time.
     */
    public void stop() {
        endTime = System.currentTimeMillis();
        duration = endTime - startMillis;
    }

    public StatRecord setCode(int code) {
        this.code = code;
        return this;
    }

    // The request-side setters: each fills the field it names, or adds a line to the record.

    public StatRecord setResultCode(int code) {
        return setCode(code);
    }

    public StatRecord setResultMsg(String msg) {
        return setMsg(msg);
    }

    public StatRecord setMessage(String msg) {
        return setMsg(msg);
    }

    public StatRecord setApi(String api) {
        return setApiPath(api);
    }

    public StatRecord setRequestType(String type) {
        return setApiName(type);
    }

    public StatRecord setSdkTag(String sdkTag) {
        return setTag(sdkTag);
    }

    public StatRecord setOperator(String operator) {
        return setChannel(operator);
    }

    public StatRecord setNetworkState(String state) {
        return setNetworkType(state);
    }

    public StatRecord setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public StatRecord setTotalTime(int totalTime) {
        return setDuration(totalTime);
    }

    public StatRecord setLog(String log) {
        return appendRecord(log);
    }

    public StatRecord setErrorInfo(String info) {
        // The prefixed setters each add one labelled line, so setErrorInfo with x adds error:x
        // followed by a newline.
        return appendRecord("error:" + info);
    }

    public StatRecord setRequestBody(String body) {
        return appendRecord("body:" + body);
    }

    public StatRecord setRequestParam(String param) {
        return appendRecord("param:" + param);
    }

    public StatRecord setParams(String params) {
        return appendRecord("params:" + params);
    }

    public StatRecord setDetail(String detail) {
        return appendRecord("detail:" + detail);
    }

    public StatRecord setStep(String step) {
        return appendRecord("step:" + step);
    }

    public StatRecord setTraceInfo(String traceInfo) {
        return appendRecord("trace:" + traceInfo);
    }

    public StatRecord setRouteTime(long routeTime) {
        // The long is appended as decimal text after the route label.
        return appendRecord("route:" + routeTime);
    }
}
