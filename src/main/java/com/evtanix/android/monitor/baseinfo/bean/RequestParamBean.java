/*
 * Mutable holder for six string request parameters, each with its own getter and setter; nothing
 * is validated or defaulted, so every value stays null until its setter runs.
 */
package com.evtanix.android.monitor.baseinfo.bean;

import androidx.annotation.Keep;

@Keep
public final class RequestParamBean {
    private String uuid;
    private String keyId;
    private String publicKey;
    private String appId;
    private String baseInfo;
    /**
     * Setting md5 does not compute or check anything; the string is stored exactly as given.
     */
    private String md5;

    public final String getUuid() {
        return uuid;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public final String getKeyId() {
        return keyId;
    }

    public final void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public final String getPublicKey() {
        return publicKey;
    }

    public final void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getBaseInfo() {
        return baseInfo;
    }

    public final void setBaseInfo(String baseInfo) {
        this.baseInfo = baseInfo;
    }

    public final String getMd5() {
        return md5;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }
}
