package com.evtanix.performancemonitor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * What the app tells the crash monitor about itself. The app extends it with its ids and URLs;
 * package, name and version come from the package manager unless overridden.
 */
public abstract class PerformanceMonitorContext {

    private volatile String userId;
    private volatile String userName;

    public abstract String provideAppId();

    public abstract String provideExceptionPostUrl();

    public boolean isNewAnalysisService() {
        return false;
    }

    public String provideCBASInfo() {
        return null;
    }

    public String provideAppBuildType() {
        return null;
    }

    public String provideSvnVersion() {
        return null;
    }

    public String provideUid() {
        return null;
    }

    public String provideUname() {
        return null;
    }

    /**
     * Crash uploads allowed per day; 0 leaves the monitor's own limit.
     */
    public int provideExceptionSendLimit() {
        return 0;
    }

    public String providePackageName() {
        Context context = PerformanceMonitor.getMContext();
        return context != null ? context.getPackageName() : null;
    }

    public String provideAppName() {
        Context context = PerformanceMonitor.getMContext();
        if (context == null) {
            return null;
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info != null ? context.getPackageManager().getApplicationLabel(info) : null;
        return label != null ? label.toString() : null;
    }

    public String provideVersionName() {
        Context context = PerformanceMonitor.getMContext();
        if (context == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            PMLog.e("HX_CRASH_CONTEXT", "provideVersionName: ", e);
            return null;
        }
    }

    /**
     * Reads the user's id and name now, so a crash record can name them without calling into the
     * app while it goes down.
     */
    public void initUserInfo() {
        userId = provideUid();
        userName = provideUname();
    }

    String getUserId() {
        return userId;
    }

    String getUserName() {
        return userName;
    }
}
