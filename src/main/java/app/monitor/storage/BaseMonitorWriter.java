/*
 * Writes one monitor record per file into a directory chosen by the subclass, and prunes old
 * records. On construction it first deletes files older than the max age, then trims the directory
 * to the max count. Each write() puts device and app fields as key=value lines in front of the
 * caller's content. Subclasses supply the directory, the limits and the monitor type.
 */
package app.monitor.storage;

import android.app.Application;

import app.monitor.HXMonitor;

import java.io.File;

import log.util.FileUtil2;

import monitor.platform.PlatformInfo;
import monitor.util.AppUtils;
import monitor.util.DeviceInfo;
import monitor.util.FileUtils;
import monitor.util.MonitorLog;
import monitor.util.UrlEncoder;

public abstract class BaseMonitorWriter implements MonitorWriter {
    public abstract String getDirectory();
    public abstract int getMaxKeepCount();
    public abstract long getMaxAgeMillis();
    public abstract int getMonitorType();

    private final PlatformInfo appConfig;

    public BaseMonitorWriter(PlatformInfo appConfig) {
        this.appConfig = appConfig;
        // These trims call subclass getters before the subclass constructor body has run, so those
        // overrides must not rely on subclass fields.
        trimByAge();
        trimByCount();
    }

    private String buildCommonInfo() {
        StringBuilder sb = new StringBuilder();
        String phoneModel = DeviceInfo.getPhoneModel();
        String apiLevel = DeviceInfo.getApiLevel();
        String userId = appConfig.getAppKey();
        String token = appConfig.getToken();
        // Each field is written as key=value followed by CRLF. Null values become empty strings,
        // and the user ID value is URL-encoded.
        return sb.append("userID").append("=").append(UrlEncoder.INSTANCE.encode(userId != null ? userId : "")).append("\r\n").append("systemType").append("=").append("ANDROID").append("\r\n").append("packageName").append("=").append(getPackageName()).append("\r\n").append("versionName").append("=").append(getVersionName()).append("\r\n").append("svnVersion").append("=").append(token != null ? token : "").append("\r\n").append("phoneModel").append("=").append(phoneModel != null ? phoneModel : "").append("\r\n").append("apiLevel").append("=").append(apiLevel != null ? apiLevel : "").append("\r\n").append("monitorType").append("=").append(getMonitorType()).append("\r\n").toString();
    }

    /**
     * Returns true if the path already exists or mkdirs succeeds; any exception counts as failure.
     */
    private boolean ensureDirectory(String dir) {
        try {
            File dirFile = new File(dir);
            if (dirFile.exists()) {
                return true;
            }
            return dirFile.mkdirs();
        } catch (Exception e) {
            return false;
        }
    }

    private void trimByCount() {
        int maxKeepCount = getMaxKeepCount();
        FileUtil2.trimOldFiles(getDirectory(), maxKeepCount);
    }

    private void trimByAge() {

        long maxAge = getMaxAgeMillis();
        FileUtil2.deleteExpiredFiles(getDirectory(), maxAge);
    }

    private String getPackageName() {
        HXMonitor harmonyOrNull = HXMonitor.Companion.getInstance();
        Application application = harmonyOrNull != null ? harmonyOrNull.getApplication() : null;
        String packageName = application != null ? application.getPackageName() : null;
        return packageName != null ? packageName : "";
    }

    /**
     * Prefers the configured version and falls back to the installed app's version name when that
     * is null or empty.
     */
    private String getVersionName() {
        String appVersion = appConfig.getVersion();
        if (appVersion == null || appVersion.length() == 0) {
            HXMonitor harmonyOrNull = HXMonitor.Companion.getInstance();
            appVersion = AppUtils.getAppVersionName(harmonyOrNull != null ? harmonyOrNull.getApplication() : null);
        }

        return appVersion;
    }

    @Override
    public void write(String content) {
        // content must not be null. An empty string is logged and skipped.
        if (content.length() == 0) {
            MonitorLog.logWarning("Monitor.Writer", "save -> info.isEmpty");
            return;
        }
        String dir = getDirectory();
        boolean directoryReady = ensureDirectory(dir);
        if (!directoryReady) {
            MonitorLog.logError("Monitor.Writer", "save -> info.isEmpty");
            return;
        }
        // File name is the monitor type, an underscore and the current time in milliseconds, for
        // example 3_<millis>.exc.
        String name = getMonitorType() + "_" + System.currentTimeMillis() + ".exc";
        String info = buildCommonInfo();
        StringBuilder infoBuilder = new StringBuilder(info);
        String infoContent = infoBuilder.append("monitorInfo").append("=").append(content).append("\r\n").toString();
        // dir and name are joined without a separator, so getDirectory must end with one.
        // monitorInfo is always the last line of the record.
        FileUtils.writeFile(new File(dir + name), infoContent);
    }
}
