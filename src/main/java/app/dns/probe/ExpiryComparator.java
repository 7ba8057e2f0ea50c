/*
 * Sorts node candidates so the smallest priority value comes first; ResolverPlanner uses it to
 * order usable nodes before choosing a primary.
 */
package app.dns.probe;

import app.discovery.query.NodeCandidate;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/** Orders nodes by ascending priority value. */
public final class ExpiryComparator<T> implements Comparator<NodeCandidate> {
    @Override
    public int compare(NodeCandidate first, NodeCandidate second) {
        return ComparisonsKt.compareValues(first.getPriority(), second.getPriority());
    }
}
