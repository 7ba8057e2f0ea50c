/*
 * Groups a primary candidate with ordered backups, an allCooled flag and a per-type call limit.
 * getAllNodes flattens the primary and the backups into one list. Equality and hashing cover all
 * four fields.
 */
package app.discovery.query;

import kotlin.collections.CollectionsKt;
import java.util.List;
import java.util.Objects;

public final class NodePlan {
    private final List<NodeCandidate> backups;
    private final boolean allCooled;
    private final int maxCallsPerType;
    private final NodeCandidate primary;

    public NodePlan(NodeCandidate primary, List<NodeCandidate> backups, boolean allCooled, int maxCallsPerType) {
        this.primary = primary;
        this.backups = backups;
        this.allCooled = allCooled;
        this.maxCallsPerType = maxCallsPerType;
    }

    public final boolean isAllCooled() {
        return this.allCooled;
    }

    public final int getMaxCallsPerType() {
        return this.maxCallsPerType;
    }

    // The primary node first, followed by the backups.
    public final List<NodeCandidate> getAllNodes() {
        // Kotlin's listOf and plus build a new list on each call, with size equal to the backups
        // plus one. For primary A and backups [B, C] the result is [A, B, C], and changes to it do
        // not reach the backups.
        return CollectionsKt.plus(CollectionsKt.listOf(this.primary), this.backups);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NodePlan)) {
            return false;
        }
        NodePlan nodePlan = (NodePlan) obj;
        if (!Objects.equals(this.primary, nodePlan.primary)) {
            return false;
        }
        if (!Objects.equals(this.backups, nodePlan.backups)) {
            return false;
        }
        if (this.allCooled != nodePlan.allCooled) {
            return false;
        }
        return this.maxCallsPerType == nodePlan.maxCallsPerType;
    }

    public int hashCode() {
        // allCooled adds 1 or 0 before the final multiply, and maxCallsPerType is added as a raw
        // int.
        int result = ((this.primary.hashCode() * 31) + this.backups.hashCode()) * 31;
        int cooledHash = this.allCooled ? 1 : 0;
        return ((result + cooledHash) * 31) + this.maxCallsPerType;
    }

    public String toString() {
        return "NodePlan(primary=" + this.primary + ", backups=" + this.backups + ", allCooled=" + this.allCooled + ", maxCallsPerType=" + this.maxCallsPerType + ')';
    }
}
