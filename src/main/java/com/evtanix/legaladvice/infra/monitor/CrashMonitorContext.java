/*
 * Supplies the performance monitor with its fixed settings and with app and user identity. Package
 * name, app name and version come from the parent class and are logged with PMLog before being
 * returned. The build type follows DebugUtils.isRelease, and the user id falls back to a device
 * UUID when no user is logged in. PerformanceMonitorInit passes one instance to the monitor at
 * start.
 */
package com.evtanix.legaladvice.infra.monitor;

import android.text.TextUtils;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.bean.user.UserInfo;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.DebugUtils;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.performancemonitor.PMLog;
import com.evtanix.performancemonitor.PerformanceMonitorContext;

public final class CrashMonitorContext extends PerformanceMonitorContext {

    public static final Companion Companion = new Companion();

    /**
     * Answering true tells the performance monitor to use its newer analysis service.
     */
    @Override
    public boolean isNewAnalysisService() {
        return true;
    }

    @Override
    public String provideCBASInfo() {
        return "your-cbas-id";
    }

    @Override
    public String provideAppId() {
        return AppIdProvider.INSTANCE.getAppId();
    }


    @Override
    public String provideExceptionPostUrl() {
        return "https://crash.example/apm/api/v1/crash_log";
    }

    @Override
    public String providePackageName() {
        // Each of these three overrides keeps the parent's value and only adds a debug log line,
        // which makes it easy to check what the monitor reported.
        String packageName = super.providePackageName();
        PMLog.d("HXCrashPMContext", "providePackageName:" + packageName);
        return packageName;
    }

    @Override
    public String provideAppName() {
        String appName = super.provideAppName();
        PMLog.d("HXCrashPMContext", "provideAppName:" + appName);
        return appName;
    }

    @Override
    public String provideVersionName() {
        String versionName = super.provideVersionName();
        PMLog.d("HXCrashPMContext", "provideVersionName:" + versionName);
        return versionName;
    }

    /**
     * Any build that is not a release build is reported as "debug".
     */
    @Override
    public String provideAppBuildType() {
        return DebugUtils.isRelease() ? "release" : "debug";
    }

    @Override
    public String provideSvnVersion() {
        return "806a883";
    }

    @Override
    public String provideUid() {
        // An empty or null user id is replaced by a Base64 device UUID, so crash reports always
        // carry some id.
        String uid = UserSession.getUserId();
        return TextUtils.isEmpty(uid) ? AppUtils2.getUuidBase64(
                LegalApplication.Companion.getApplication()) : UserSession.getUserId();
    }

    @Override
    public String provideUname() {
        // Returns null when no user info is loaded, and the nickname otherwise.
        UserInfo userInfo = UserSession.userInfo;
        return userInfo == null ? null : userInfo.getNickname();
    }

    /**
     * An empty holder exposed as the static Companion field. It has no members.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
