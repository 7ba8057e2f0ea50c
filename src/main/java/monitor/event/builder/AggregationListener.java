/*
 * Receives how many records an event builder just added, for upload triggering.
 */
package monitor.event.builder;

public interface AggregationListener {
    void onRecord(int num);
}
