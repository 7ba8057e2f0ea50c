/*
 * Holds the managed name list and an optional clock skew, and turns the skew into a bounded value
 * through clampedClockSkewMillis. Equality, hashing and toString use the raw fields, so a policy
 * with a null skew and one with an explicit 60_000 are unequal even though both clamp to the same
 * value.
 */
package app.discovery.query;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * Discovery policy: the managed hostnames and the tolerated clock skew.
 * <p>
 * The maxClockSkewMs is clamped to [0, 300_000] and defaults to 60_000 when absent.
 */
public final class DiscoveryPolicy {
    private final List<String> managedNames;
    /**
     * Null means no skew was given; it stays null here, and only clampedClockSkewMillis
     * substitutes the default.
     */
    private final Long maxClockSkewMs;

    public DiscoveryPolicy(List<String> managedNames, Long maxClockSkewMs) {
        Intrinsics.checkNotNullParameter(managedNames, "managedNames");
        this.managedNames = managedNames;
        this.maxClockSkewMs = maxClockSkewMs;
    }

    /** Returns the tolerated clock skew, clamped to [0, 300_000] ms. */
    public final long clampedClockSkewMillis() {
        Long raw = maxClockSkewMs;
        long value = raw == null ? 60_000L : raw.longValue();
        // Examples: null gives 60_000, 500_000 gives 300_000 and -5 gives 0.
        return RangesKt.coerceIn(value, 0L, 300_000L);
    }

    public final List<String> getManagedNames() {
        return managedNames;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof DiscoveryPolicy)) {
                return false;
            }

            DiscoveryPolicy that = (DiscoveryPolicy)other;
            if (!Intrinsics.areEqual(this.managedNames, that.managedNames)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.maxClockSkewMs, that.maxClockSkewMs)) {
                return false;
            }
        }

        return true;
    }

    public int hashCode() {
        int result = this.managedNames.hashCode();
        Long skew = this.maxClockSkewMs;
        return result * 31 + (skew == null ? 0 : skew.hashCode());
    }

    public String toString() {
        return "DiscoveryPolicy(managedNames=" + this.managedNames + ", maxClockSkewMs=" + this.maxClockSkewMs + ')';
    }
}
