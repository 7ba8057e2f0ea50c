/*
 * Storage contract for BackoffState records: lookup by BackoffKey, store, remove, refresh, and
 * bulk removal by a set of names.
 */
package net.zalrorix.resolver.spi;

public interface RecordCache {
    public app.discovery.query.BackoffState findRecord(app.discovery.query.BackoffKey key);

    public void store(app.discovery.query.BackoffState record);

    public void remove(app.discovery.query.BackoffState record);

    public void removeNames(java.util.Set<java.lang.String> names);

    public void refresh(app.discovery.query.BackoffState record);
}
