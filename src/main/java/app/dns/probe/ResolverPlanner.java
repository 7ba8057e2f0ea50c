package app.dns.probe;

import kotlin.collections.CollectionsKt;
import app.discovery.query.DiscoverySnapshot;
import app.discovery.query.NodeCandidate;
import app.discovery.query.NodePlan;

import net.zalrorix.cache.CooldownTracker;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Selects a primary node and up to two backups, preferring backups from another fault domain.
 * Nodes in cooldown are skipped; when every node is cooling down, the one whose cooldown ends
 * first is returned on its own.
 */
public final class ResolverPlanner {
    private final CooldownTracker health;

    public ResolverPlanner(CooldownTracker health) {
        Intrinsics.checkNotNullParameter(health, "health");
        this.health = health;
    }

    /**
     * Builds the primary/backup plan for one query attempt, or null when the snapshot has no nodes.
     */
    public NodePlan choose(DiscoverySnapshot snapshot, String networkKey, long nowMillis) {
        Intrinsics.checkNotNullParameter(snapshot, "snapshot");
        Intrinsics.checkNotNullParameter(networkKey, "networkKey");
        // Nodes are ordered by ascending priority, so the first healthy node in this list becomes
        // the primary.
        List<NodeCandidate> nodes = CollectionsKt.sortedWith(snapshot.getUsableNodes(), new ExpiryComparator<>());
        if (nodes.isEmpty()) return null;
        List<NodeCandidate> healthy = new ArrayList<>();
        for (NodeCandidate node : nodes) {
            if (!health.isCoolingDown(node.getId(), networkKey, nowMillis)) healthy.add(node);
        }
        int maxCalls = snapshot.getVerifier().getMaxCallsPerType();
        // When every node is cooling down, the plan holds a single node, no backups, and the flag
        // set to true.
        if (healthy.isEmpty()) {
            Iterator<NodeCandidate> iterator = nodes.iterator();
            NodeCandidate earliest = iterator.next();
            if (iterator.hasNext()) {
                Long earliestCooldown = health.getCooldown(earliest.getId(), networkKey);
                // A node with no recorded cooldown counts as ready at Long.MAX_VALUE, so any
                // recorded cooldown wins over it.
                long earliestReadyAt = earliestCooldown == null ? Long.MAX_VALUE : earliestCooldown;
                do {
                    NodeCandidate node = iterator.next();
                    Long cooldown = health.getCooldown(node.getId(), networkKey);
                    long readyAt = cooldown == null ? Long.MAX_VALUE : cooldown;
                    // The comparison is strict, so on equal ready times the earlier node in
                    // priority order is kept.
                    if (earliestReadyAt > readyAt) {
                        earliest = node;
                        earliestReadyAt = readyAt;
                    }
                } while (iterator.hasNext());
            }
            return new NodePlan(earliest, CollectionsKt.emptyList(), true, maxCalls);
        }
        NodeCandidate primary = CollectionsKt.first(healthy);
        // Backups from other fault domains come first, then those sharing the primary's domain.
        List<NodeCandidate> remaining = CollectionsKt.drop(healthy, 1);
        List<NodeCandidate> domain = new ArrayList<>(), same = new ArrayList<>();
        for (NodeCandidate node : remaining) (Intrinsics.areEqual(node.getFaultDomain(), primary.getFaultDomain()) ? same : domain).add(node);
        // At most two backups, taken from the other-domain list first, so two other-domain nodes
        // push out every same-domain node.
        return new NodePlan(primary, CollectionsKt.take(CollectionsKt.plus(domain, same), 2), false, maxCalls);
    }
}
