/*
 * Keeps the last presence state sent, starting at "offline", and posts an event to the upload
 * handler only when the state actually changes. Both send methods first require
 * OnlineMonitorSwitch to be open. While it is closed they only log, and status stays the same. The
 * HTTP work runs on the upload handler's thread, so the callers never block on the network.
 */
package d.g.a.a.online.monitor;

import d.g.a.a.online.request.OnlineNumberRequest;
import monitor.util.MonitorLog;
import monitor.util.thread.ThreadManager;

import com.evtanix.android.monitor.online.strategy.OnlineMonitorSwitch;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class OnlineNumberMonitor {
    public static final Companion Companion = new Companion(null);
    private final OnlineNumberRequest request;
    /**
     * Because status starts at "offline", a first sendOffline with no earlier sendOnline is
     * rejected as a repeat, while a first sendOnline goes through.
     */
    private String status = "offline";

    public OnlineNumberMonitor(@NotNull OnlineNumberRequest onlineNumberRequest) {
        Intrinsics.checkParameterIsNotNull(onlineNumberRequest, "mOnlineNumberRequest");
        request = onlineNumberRequest;
    }

    public final void sendOnline() {
        if (!OnlineMonitorSwitch.INSTANCE.isOpen()) {
            MonitorLog.logWarning("Monitor.OnlineNumber", "sendOnlineMonitor: OnlineNumberStrategy is not open");
        } else {
            if (Intrinsics.areEqual(status, "online")) {
                MonitorLog.logError("Monitor.OnlineNumber", "sendOnlineMonitor: app is already in foreground");
            } else {
                MonitorLog.logDebug("Monitor.OnlineNumber", "sendOnlineMonitor: app is in foreground");
                // Status changes before the post runs. A second sendOnline right after this one is
                // therefore rejected even if the first upload has not run yet.
                status = "online";
                ThreadManager.getUploadHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        request.sendEvent("online");
                    }
                });
            }
        }
    }

    public final void sendOffline() {
        if (!OnlineMonitorSwitch.INSTANCE.isOpen()) {
            MonitorLog.logWarning("Monitor.OnlineNumber", "sendOfflineMonitor: OnlineNumberStrategy is not open");
        } else {
            if (Intrinsics.areEqual(status, "offline")) {
                MonitorLog.logError("Monitor.OnlineNumber", "sendOfflineMonitor: app is already in background");
            } else {
                MonitorLog.logDebug("Monitor.OnlineNumber", "sendOfflineMonitor: app is in background");
                // Mirrors sendOnline. For example, online then offline sends two events, but
                // offline, offline sends nothing after the first.
                status = "offline";
                ThreadManager.getUploadHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        request.sendEvent("offline");
                    }
                });
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }


}
