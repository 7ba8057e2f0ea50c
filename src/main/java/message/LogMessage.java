/*
 * A single log entry that serializes itself to a flat JSON object with short keys and can be
 * rebuilt from that JSON when the file cache reads stored lines back. create sets the per-call
 * fields, then applyLogger fills the device and session fields from a LogInfo.
 * getLogMessageContent writes the JSON, and fromJson reverses it using the same keys. The
 * timestamp comes from ClockProvider when the object is constructed.
 */
package message;

import clock.ClockProvider;
import config.LogInfo;
import log.appinfo.CacheCreatorProvider;
import log.util.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 日志消息包含字段
 */
public class LogMessage extends log.cache.LogMessage {

    private String traceId; // 链路id
    private String osVersion;// 操作系统版本

    private String platform;// 平台

    private String appVersion;// 应用版本

    private String userId;// 用户id

    private String clientIp;// 客户端ip

    private String serverIp;// 服务端ip

    private String sessionId;// 会话id

    private String operation;// 操作id

    private String network;// 网络运营商

    private String bizType;// 应用业务类型

    private String logType;// 日志类型

    private String packageName;// 包名

    private String deviceId;// 设备id

    private String extra;// 附加信息

    private Object extObject;

    /**
     * Set at construction, so a message built by create carries its creation time. fromJson
     * overwrites it with the stored time.
     */
    private long logTime = ClockProvider.getClock().getTimeMillis();// 日志时间


    public LogMessage() {

    }

    /**
     * @param logType  日志类型
     * @param bizType  业务类型
     * @param traceId  链路id
     * @param message 附加消息
     * @desc 创建日志消息
     */
    public static LogMessage create(String logType, String bizType, String traceId, String message) {

        // Only the four per-call fields are set here. Device and session fields stay null until
        // applyLogger runs.
        LogMessage logMessage = new LogMessage();
        logMessage.setLogType(logType);
        logMessage.setBizType(bizType);
        logMessage.setTraceId(traceId);
        logMessage.setExtra(message);
        return logMessage;
    }

    /**
     * @param jsonObject 目标json对象
     * @param key 日志key
     * @param value 日志值，为空时写入空串
     * @desc 添加日志字段
     */
    private void appendKeyValue(JSONObject jsonObject, String key, Object value) {
        // A null value becomes an empty string, so every key except extObj appears in the output.
        // If put throws, the trace is printed and that key is left out.
        try {
            jsonObject.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * @param json json文本
     * @desc 从json文本转化为日志消息，用于缓存文件读取；解析失败返回null
     */
    public static LogMessage fromJson(String json) {
        LogMessage logMessage = null;

        JSONObject jsonObject = null;
        try {
            // Malformed text is caught and printed, which leaves jsonObject null, so the method
            // returns null rather than throwing.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            logMessage = new LogMessage();

            // optString yields an empty string for an absent key, so every string field comes back
            // non-null. For example, a message written with a null userId reads back with userId
            // "".
            logMessage.logTime = DateUtil.parseTime(jsonObject.optString("logtime"));
            logMessage.traceId = jsonObject.optString("trace_id"); // 链路id
            logMessage.osVersion = jsonObject.optString("ov");// 操作系统版本
            logMessage.platform = jsonObject.optString("pf");// 平台
            logMessage.appVersion = jsonObject.optString("av");// 应用版本
            logMessage.userId = jsonObject.optString("uid");// 用户id
            logMessage.clientIp = jsonObject.optString("cip");// 客户端ip
            logMessage.serverIp = jsonObject.optString("sip");// 服务端ip
            logMessage.sessionId = jsonObject.optString("sid");// 会话id
            logMessage.operation = jsonObject.optString("op");// 操作id
            logMessage.network = jsonObject.optString("net");// 网络运营商
            logMessage.bizType = jsonObject.optString("bt");// 应用业务类型
            logMessage.logType = jsonObject.optString("lt");// 日志类型
            logMessage.packageName = jsonObject.optString("pn");// 包名
            logMessage.deviceId = jsonObject.optString("did");// 设备id
            logMessage.extra = jsonObject.optString("ext");// 附加信息
            // opt returns null when extObj is absent, which matches getLogMessageContent leaving
            // that key out when extObject is null.
            logMessage.extObject = jsonObject.opt("extObj");
        }
        return logMessage;
    }

    @Override
    public void applyLogger(CacheCreatorProvider provider) {
        // A provider that is not a LogInfo is ignored, and the message keeps its current values.
        // traceId, bizType, logType, extra and extObject are never touched here.
        if (provider instanceof LogInfo) {
            LogInfo logInfo = (LogInfo) provider;
            this.setPlatform(logInfo.getPlatform());
            this.setOsVersion(logInfo.getOsVersion());
            this.setAppVersion(logInfo.getAppVersion());
            this.setClientIp(logInfo.getClientIp());
            this.setOperation(logInfo.getOperation());
            this.setNetwork(logInfo.getNetwork());
            this.setPackageName(logInfo.getPackageName());
            this.setDeviceId(logInfo.getDeviceId());
            this.setServerIp(logInfo.getServerIp());
            this.setSessionId(logInfo.getSessionId());
            this.setUserId(logInfo.getUserId());
        }
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExtObject(Object extObject) {
        this.extObject = extObject;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }


    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName =  packageName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getLogMessageContent() {
        // These keys must stay identical to the ones read in fromJson; otherwise cached entries
        // lose fields when they are read back.
        JSONObject jsonObject = new JSONObject();

        // The time is stored as a DateUtil-formatted string rather than raw milliseconds, and
        // fromJson turns it back with DateUtil.parseTime.
        appendKeyValue(jsonObject, "logtime", DateUtil.formatTime(logTime));// 日志时间
        appendKeyValue(jsonObject, "trace_id", traceId);// 链路id
        appendKeyValue(jsonObject, "ov", osVersion);// 操作系统版本
        appendKeyValue(jsonObject, "pf", platform);// 平台
        appendKeyValue(jsonObject, "av", appVersion);// 应用版本
        appendKeyValue(jsonObject, "uid", userId);// 用户id
        appendKeyValue(jsonObject, "cip", clientIp);// 客户端ip
        appendKeyValue(jsonObject, "sip", serverIp);// 服务端ip
        appendKeyValue(jsonObject, "sid", sessionId);// 会话id
        appendKeyValue(jsonObject, "op", operation);// 操作id
        appendKeyValue(jsonObject, "net", network);// 网络运营商
        appendKeyValue(jsonObject, "bt", bizType);// 应用业务类型
        appendKeyValue(jsonObject, "lt", logType);// 日志类型
        appendKeyValue(jsonObject, "pn", packageName);// 包名
        appendKeyValue(jsonObject, "did", deviceId);// 设备id
        appendKeyValue(jsonObject, "ext", extra);// 附加信息
        if (extObject != null) {
            appendKeyValue(jsonObject, "extObj", extObject);// 扩展字段
        }
        return jsonObject.toString();
    }
}
