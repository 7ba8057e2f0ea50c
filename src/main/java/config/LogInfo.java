/*
 * Carries per-device and per-session context (OS and app version, platform, user, IPs, session,
 * package, device, operation and network). LogMessage.applyLogger copies all eleven fields into
 * each log message. As a CacheCreatorProvider, it also supplies the factory that builds the file
 * cache for stored logs.
 */
package config;

import log.appinfo.CacheCreatorProvider;
import log.cache.FileLogCacheCreator;
import store.file.factory.FileLogStoreFactory;

/**
 * @desc 记录的参数放里面
 */
public class LogInfo implements CacheCreatorProvider {
    private String osVersion;// 操作系统版本

    private String platform;// 平台

    private String appVersion;// 应用版本

    private String userId;// 用户id

    private String clientIp;// 客户端ip

    private String serverIp;// 服务端ip

    private String sessionId;// 会话id

    private String packageName;// 包名

    private String deviceId;// 设备id

    private String operation;// 操作id

    private String network;// 网络运营商

    /**
     * Returns a new FileLogStoreFactory on every call, so callers never share an instance. The
     * factory itself holds no state.
     */
    @Override
    public FileLogCacheCreator getCacheCreator() {
        return new FileLogStoreFactory();
    }


    public String getAppVersion() {
        return appVersion;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOperation() {
        return operation;
    }

    public String getNetwork() {
        return network;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPlatform() {
        return platform;
    }


    public String getServerIp() {
        return serverIp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }
}
