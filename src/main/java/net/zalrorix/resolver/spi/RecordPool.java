/*
 * Collection contract for EmergencyTask values: add, a membership check, discard, taking up to a
 * maximum batch at once, and a snapshot.
 */
package net.zalrorix.resolver.spi;

public interface RecordPool {
    public void add(app.discovery.query.EmergencyTask task);

    public boolean contains(app.discovery.query.EmergencyTask task);

    public java.util.List<app.discovery.query.EmergencyTask> takeRecords(int maxBatchSize);

    public void discard(app.discovery.query.EmergencyTask target);

    public app.discovery.query.EmergencySnapshot snapshot();
}
