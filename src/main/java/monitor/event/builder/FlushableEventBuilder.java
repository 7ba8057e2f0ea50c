/*
 * Event builder whose aggregated values can be written out on demand.
 */
package monitor.event.builder;

public interface FlushableEventBuilder extends EventBuilderApi {
    void flush();
}
