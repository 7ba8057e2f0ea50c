package com.evtanix.performancemonitor;

import android.content.Context;

import com.evtanix.performancemonitor.securitymode.SecurityModeConfig;

/**
 * What PerformanceMonitor.start sets up: the context, the app's monitor context, and which parts
 * run. The ANR and native switches are kept as given; this build has no ANR or native capture.
 */
public final class EntryParameter {

    private Context context;
    private PerformanceMonitorContext mpmContext;
    private boolean exceptionSwitch;
    private boolean thsAnrSwitch;
    private boolean thsNativeSwitch;
    private boolean securityModeSwitch;
    private SecurityModeConfig securityModeConfig;
    private boolean logSwitch;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMpmContext(PerformanceMonitorContext mpmContext) {
        this.mpmContext = mpmContext;
    }

    public void setExceptionSwitch(boolean exceptionSwitch) {
        this.exceptionSwitch = exceptionSwitch;
    }

    public void setThsAnrSwitch(boolean thsAnrSwitch) {
        this.thsAnrSwitch = thsAnrSwitch;
    }

    public void setThsNativeSwitch(boolean thsNativeSwitch) {
        this.thsNativeSwitch = thsNativeSwitch;
    }

    public void setSecurityModeSwitch(boolean securityModeSwitch) {
        this.securityModeSwitch = securityModeSwitch;
    }

    public void setSecurityModeConfig(SecurityModeConfig securityModeConfig) {
        this.securityModeConfig = securityModeConfig;
    }

    public void setLogSwitch(boolean logSwitch) {
        this.logSwitch = logSwitch;
    }

    Context getContext() {
        return context;
    }

    PerformanceMonitorContext getMpmContext() {
        return mpmContext;
    }

    boolean isExceptionSwitch() {
        return exceptionSwitch;
    }

    boolean isSecurityModeSwitch() {
        return securityModeSwitch;
    }

    SecurityModeConfig getSecurityModeConfig() {
        return securityModeConfig;
    }

    boolean isLogSwitch() {
        return logSwitch;
    }
}
