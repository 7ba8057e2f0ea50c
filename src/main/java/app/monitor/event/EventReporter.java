/*
 * Filters incoming events by module before forwarding them. For each call it asks
 * EventStrategyRegistry whether that module's strategy is open; open modules pass the event
 * unchanged to the FileEventLogSink given at construction, while closed ones only produce a
 * warning log.
 */
package app.monitor.event;

import com.evtanix.android.monitor.customize.stragety.EventStrategyRegistry;

import monitor.event.aggregate.FileEventLogSink;
import monitor.util.MonitorLog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class EventReporter implements EventListener2 {
    public static final Companion Companion = new Companion(null);
    private FileEventLogSink aggregator;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public EventReporter(FileEventLogSink fileEventLogSink) {
        Intrinsics.checkParameterIsNotNull(fileEventLogSink, "aggregator");
        this.aggregator = fileEventLogSink;
    }

    @Override
    public synchronized void onEvent(String str, String str2, Map<String, ? extends Object> map) {
        Intrinsics.checkParameterIsNotNull(str, "module");
        Intrinsics.checkParameterIsNotNull(str2, "eventId");
        // Both module and eventId must be non-null; the attribute map may be null and is passed
        // through as is.
        if (!EventStrategyRegistry.INSTANCE.isStrategyOpen(str)) {
            MonitorLog.logWarning("Monitor.Event", str + " onEventObject " + str + " -> !isOpen");
        } else {
            this.aggregator.onEvent(str, str2, map);
        }
    }
}
