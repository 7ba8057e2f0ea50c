/*
 * No-op builder returned when an event is missing or its module strategy is closed. Dimension
 * setters return itself, record logs a warning, flush logs at debug level, and nothing is
 * aggregated.
 */
package monitor.event.builder;

import monitor.util.MonitorLog;

public final class EmptyEventBuilder implements FlushableEventBuilder {

    private final String eventName;

    public EmptyEventBuilder(String name) {
        eventName = name;
    }

    @Override
    public void flush() {
        MonitorLog.logDebug("Monitor.Event", eventName + " eventId has not created!!");
    }

    @Override
    public void record(int num) {
        MonitorLog.logWarning("Monitor.Event", eventName + " eventId has not created!!");
    }

    @Override
    public EventBuilderApi setDimension0(String dimension) {
        return this;
    }

    @Override
    public EventBuilderApi setDimension1(String dimension) {
        return this;
    }

    @Override
    public EventBuilderApi setDimension2(String dimension) {
        return this;
    }

    @Override
    public EventBuilderApi setDimension3(String dimension) {
        return this;
    }
}
