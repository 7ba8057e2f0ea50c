/*
 * Builds and uploads a description of the device and app once at startup. init records the
 * application and fills a BaseInfoBean. It serializes the bean to JSON and keeps both the JSON and
 * its MD5 in static fields, then posts an InitTask to the monitor handler thread. That task calls
 * sendBaseInfo, which packs the bean, the key id and public key from CryptoConfig, and the user id
 * from PlatformInfo into a RequestParamBean for BaseInfoUploader. The static getters return the
 * values from the most recent init.
 */
package app.baseinfo;

import android.app.Application;

import com.evtanix.android.monitor.baseinfo.bean.BaseInfoBean;
import com.evtanix.android.monitor.baseinfo.bean.RequestParamBean;

import monitor.platform.PlatformInfo;
import d.g.a.a.switches.CryptoConfig;
import monitor.util.AppUtils;
import monitor.util.DataEncoder;
import monitor.util.DeviceInfo;
import monitor.util.JsonUtils;
import monitor.util.thread.ThreadManager;

public final class MonitorInit {
    private static Application appContext;
    /**
     * Hash of baseInfoJson; it is null until init runs, and getBaseInfoMd5 turns that null into an
     * empty string.
     */
    private static String baseInfoMd5;
    private static String baseInfoJson;
    public static final MonitorInit instance = new MonitorInit();

    private MonitorInit() {
    }

    public final String getBaseInfoMd5() {
        String value = baseInfoMd5;
        return value != null ? value : "";
    }

    /**
     * The base info JSON of the last init, or null before init.
     */
    public static String getBaseInfoJson() {
        return baseInfoJson;
    }

    /**
     * The key id and public key are read here on the caller's thread and carried by the task. The
     * MD5 is read again from the static field when the upload runs, so a second init before the
     * task runs would send the newer hash with the older bean.
     */
    public final void init(String appId, Application application, PlatformInfo appConfig) {
        appContext = application;
        String version = appConfig.getVersion();
        // Fall back to the installed app version when none is configured
        if (version == null || version.length() == 0) {
            version = AppUtils.getAppVersionName(application);
        }
        BaseInfoBean baseInfoBean = new BaseInfoBean();
        baseInfoBean.setAppId(appId);
        baseInfoBean.setSdkVersion("1.2.2");
        baseInfoBean.setPackageName(application.getPackageName());
        baseInfoBean.setAppVersion(version);
        baseInfoBean.setDeviceOS(DeviceInfo.getDeviceOS());
        baseInfoBean.setDeviceModel(DeviceInfo.getDeviceModel());
        baseInfoBean.setDeviceVersion(DeviceInfo.getDeviceVersion());
        CryptoConfig encryptConfig = CryptoConfig.getInstance();
        String keyId = encryptConfig.getKeyId();
        CryptoConfig encryptConfig2 = CryptoConfig.getInstance();
        String publicKey = encryptConfig2.getPublicKey();
        // The JSON and hash are set before the task is posted, so the upload, which runs later,
        // finds them already assigned.
        baseInfoJson = JsonUtils.obj2String(baseInfoBean);
        baseInfoMd5 = DataEncoder.md5(baseInfoJson);
        ThreadManager.getMonitorHandler().post(new InitTask(appId, appConfig, baseInfoBean, keyId, publicKey));
    }

    static final class InitTask implements Runnable {
        final String appId;
        final BaseInfoBean baseInfo;
        final String keyId;
        final PlatformInfo platformInfo;
        final String publicKey;

        @Override
        public final void run() {
            MonitorInit.sendBaseInfo(MonitorInit.instance, this.appId, this.platformInfo, this.baseInfo, this.keyId, this.publicKey);
        }

        InitTask(String appId, PlatformInfo platformInfo, BaseInfoBean baseInfo, String keyId, String publicKey) {
            this.appId = appId;
            this.platformInfo = platformInfo;
            this.baseInfo = baseInfo;
            this.keyId = keyId;
            this.publicKey = publicKey;
        }
    }

    public static final void sendBaseInfo(MonitorInit monitorInit, String appId, PlatformInfo appConfig, BaseInfoBean baseInfo, String keyId, String publicKey) {
        monitorInit.uploadBaseInfo(appId, appConfig, baseInfo, keyId, publicKey);
    }

    private final void uploadBaseInfo(String appId, PlatformInfo appConfig, BaseInfoBean baseInfo, String keyId, String publicKey) {
        RequestParamBean requestParamBean = new RequestParamBean();
        requestParamBean.setAppId(appId);
        requestParamBean.setKeyId(keyId);
        requestParamBean.setPublicKey(publicKey);
        requestParamBean.setUuid(appConfig.getUserId());
        requestParamBean.setBaseInfo(JsonUtils.obj2String(baseInfo));
        requestParamBean.setMd5(MonitorInit.instance.getBaseInfoMd5());
        new BaseInfoUploader(requestParamBean).sendBaseInfo();
    }
}
