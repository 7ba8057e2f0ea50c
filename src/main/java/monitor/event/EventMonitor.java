/*
 * Process-wide singleton that hands out per-module stats factories from StatsFactoryRegistry. It
 * forwards events to an EventReporter, which writes through a FileEventLogSink on the main logger.
 */
package monitor.event;

import app.monitor.event.EventListener2;
import app.monitor.event.EventReporter;

import app.monitor.stats.factory.StatsFactory;
import app.monitor.stats.factory.StatsFactoryRegistry;

import d.g.a.a.logger.LoggerRegistry;

import java.util.Map;

import monitor.event.aggregate.FileEventLogSink;

public final class EventMonitor {

    public static final EventMonitor INSTANCE = new EventMonitor();

    private static EventListener2 eventModule;

    private EventMonitor() { }

    public StatsFactory createEventBuilder(String module) {
        return StatsFactoryRegistry.INSTANCE.getOrCreate(module);
    }

    public final void initModule() {
        EventListener2 eventListener2 = new EventReporter(new FileEventLogSink(LoggerRegistry.INSTANCE.getMainLogger()));
        eventModule = eventListener2;
    }

    /**
     * Events sent before initModule has run are dropped, because eventModule is still null.
     */
    public void onEvent(String module, String eventId, Map<String, ? extends Object> extData) {
        EventListener2 eventModule = EventMonitor.eventModule;
        if (eventModule != null) {
            eventModule.onEvent(module, eventId, extData);
        }
    }
}
