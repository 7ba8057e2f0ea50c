/*
 * Contract built around answer records: lookups by AnswerKey with or without a monotonic deadline,
 * and applying AnswerBatch and AnswerMutation values with a dryRun switch. It also covers sending
 * a probe query to one address and returning a long, evicting hosts by name, and finding a batch
 * by timestamp.
 */
package net.zalrorix.resolver.spi;

public interface NetworkResolver {
    public app.discovery.query.AnswerRecord lookup(app.discovery.query.AnswerKey key);

    public void applyConfig(app.discovery.query.AnswerBatch value, app.discovery.query.CommitContext commitContext, boolean dryRun);

    public long sendQuery(app.discovery.query.ProbeKey key, java.net.InetAddress address, long earliestStartMonotonicMillis, long overallStartMonotonicMillis);

    public app.discovery.query.AnswerRecord lookupWithDeadline(app.discovery.query.AnswerKey key, long deadlineMonotonicMillis);

    public void evictHosts(java.util.Set<java.lang.String> hosts, long deadlineMonotonicMillis);

    public void updateServers(app.discovery.query.AnswerMutation value, boolean dryRun);

    public void setServerConfig(app.discovery.query.ProbeSample sample);

    public app.discovery.query.AnswerBatch findEntry(long timestampMillis);
}
