/*
 * Chooses the monitoring app id by build: debug builds get the debug id, and all others get the
 * release id. Startup timing, crash reporting and the monitor plugins all read it from here.
 */
package com.evtanix.legaladvice.infra.monitor;

import com.evtanix.legaladvice.util.DebugUtils;

public final class AppIdProvider {

    private AppIdProvider() {
    }

    public static final AppIdProvider INSTANCE = new AppIdProvider();

    public final String getAppId() {
        return DebugUtils.isDebug()
                ? "your-monitor-app-id-debug"
                : "your-monitor-app-id";
    }

}
