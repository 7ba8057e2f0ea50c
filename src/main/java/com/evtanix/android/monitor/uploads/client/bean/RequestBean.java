/*
 * Abstract base for upload request bodies that holds six string fields shared by every request
 * kind, each mapped by Gson's @SerializedName to its own JSON key. Subclasses add one payload
 * field and route text into it through setContent, so the same upload metadata sits beside a field
 * whose name differs per request kind. @Keep stops shrinking from renaming or removing the class,
 * which reflection-based serialization relies on.
 */
package com.evtanix.android.monitor.uploads.client.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public abstract class RequestBean {
    /**
     * 上传用的key
     */
    public final String getAKey() {
        return aKey;
    }

    /**
     * app id
     */
    public final String getAppId() {
        return appId;
    }

    /**
     * app 的base md5
     */
    public final String getBaseMd5() {
        return baseMd5;
    }

    /**
     * 上传用的key id
     */
    public final String getKeyId() {
        return keyId;
    }

    /**
     * 日志的事件时间
     */
    public final String getLogTime() {
        return logTime;
    }

    /**
     * 设备uuid
     */
    public final String getUuid() {
        return uuid;
    }

    /**
     * Setters store the value as given with no check; every field starts as null until set.
     */
    public final void setAKey(String str) {
        aKey = str;
    }

    public final void setAppId(String str) {
        appId = str;
    }

    public final void setBaseMd5(String str) {
        baseMd5 = str;
    }

    public final void setKeyId(String str) {
        keyId = str;
    }

    public final void setLogTime(String str) {
        logTime = str;
    }

    public final void setUuid(String str) {
        uuid = str;
    }

    /**
     * The subclass picks the target field: MessageRequestBean fills msgs and MetricsRequestBean
     * fills metrics.
     */
    public abstract void setContent(String content);

    /**
     * Gson writes these under the annotated keys rather than the Java names, so uuid goes out as
     * d_uuid.
     */
    @SerializedName("a_key")
    private String aKey;

    @SerializedName("app_id")
    private String appId;

    @SerializedName("base_md5")
    private String baseMd5;

    @SerializedName("key_id")
    private String keyId;

    @SerializedName("logtime")
    private String logTime;

    @SerializedName("d_uuid")
    private String uuid;
}
