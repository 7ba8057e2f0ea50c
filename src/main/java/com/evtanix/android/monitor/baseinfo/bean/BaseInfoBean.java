package com.evtanix.android.monitor.baseinfo.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The app and device facts sent once per start as base info; its md5 names them in later
 * uploads.
 */
@Keep
public final class BaseInfoBean {

    @SerializedName("app_id")
    private String appId;

    @SerializedName("s_ver")
    private String sdkVersion;

    @SerializedName("a_bundle_id")
    private String packageName;

    @SerializedName("a_ver_app")
    private String appVersion;

    @SerializedName("d_os")
    private String deviceOS;

    @SerializedName("d_model")
    private String deviceModel;

    @SerializedName("d_ver")
    private String deviceVersion;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }
}
