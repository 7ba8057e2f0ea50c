/*
 * Payload for sending exception content with user and app identifiers; @SerializedName maps the
 * fields to the keys user_id, app_id, os and content, and os defaults to "android" until setOs
 * changes it. No getter or setter checks its value, so any field may be null when serialized.
 */
package com.evtanix.android.monitor.exceptionfile.sender.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class ExceptionSendBean {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("app_id")
    private String appId;
    @SerializedName("os")
    private String os = "android";
    @SerializedName("content")
    private String content;

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getOs() {
        return os;
    }

    public final void setOs(String os) {
        this.os = os;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }
}
