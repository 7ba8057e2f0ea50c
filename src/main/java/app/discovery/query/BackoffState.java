/*
 * Immutable value holding the backoff bookkeeping for one BackoffKey: two start timestamps, the
 * current interval, a round id, an optional network epoch and a failure count. A change is made by
 * building a new instance through copy or copy$default. equals and hashCode cover all seven
 * fields, so any changed field gives a different value.
 */
package app.discovery.query;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
public final class BackoffState {
    private final BackoffKey key;
    private final long lastStartedElapsedMillis;
    private final long lastStartedEpochMillis;
    private final long intervalMillis;
    private final long lastRoundId;
    /**
     * May be null; the default constructor leaves it null when mask bit 0x20 is set.
     */
    private final Long startedNetworkEpoch;
    /**
     * Defaults to 0 through mask bit 0x40.
     */
    private final int discoveryFailures;

    public BackoffState(BackoffKey key, long lastStartedElapsedMillis, long lastStartedEpochMillis, long intervalMillis, long lastRoundId, Long startedNetworkEpoch, int discoveryFailures) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
        this.lastStartedElapsedMillis = lastStartedElapsedMillis;
        this.lastStartedEpochMillis = lastStartedEpochMillis;
        this.intervalMillis = intervalMillis;
        this.lastRoundId = lastRoundId;
        this.startedNetworkEpoch = startedNetworkEpoch;
        this.discoveryFailures = discoveryFailures;
    }

    public final BackoffKey getKey() {
        return this.key;
    }

    public final long getLastStartedElapsedMillis() {
        return this.lastStartedElapsedMillis;
    }

    public final long getLastStartedEpochMillis() {
        return this.lastStartedEpochMillis;
    }

    public final long getIntervalMillis() {
        return this.intervalMillis;
    }

    public final long getLastRoundId() {
        return this.lastRoundId;
    }

    public final Long getStartedNetworkEpoch() {
        return this.startedNetworkEpoch;
    }

    public final int getDiscoveryFailures() {
        return this.discoveryFailures;
    }

    // Default-argument constructor: bits of mask select the defaults
    public BackoffState(BackoffKey backoffKey, long lastStartedElapsedMillis, long lastStartedEpochMillis, long intervalMillis, long lastRoundId, Long startedNetworkEpoch, int discoveryFailures, int mask, DefaultConstructorMarker marker) {
        // Only the last two parameters have defaults: bit 0x20 gives a null startedNetworkEpoch
        // and bit 0x40 gives zero failures. The first five are always taken as passed.
        this(backoffKey, lastStartedElapsedMillis, lastStartedEpochMillis, intervalMillis, lastRoundId,
                (mask & 0x20) != 0 ? null : startedNetworkEpoch, (mask & 0x40) != 0 ? 0 : discoveryFailures);
    }

    public final BackoffState copy(BackoffKey key, long lastStartedElapsedMillis, long lastStartedEpochMillis, long intervalMillis, long lastRoundId, Long startedNetworkEpoch, int discoveryFailures) {
        Intrinsics.checkNotNullParameter(key, "key");
        return new BackoffState(key, lastStartedElapsedMillis, lastStartedEpochMillis, intervalMillis, lastRoundId, startedNetworkEpoch, discoveryFailures);
    }

    /**
     * Each mask bit keeps the receiver's value for one parameter, in parameter order from bit 1
     * for key up to bit 0x40 for discoveryFailures. For example, mask 0x3F keeps the first six
     * fields and takes only the new discoveryFailures, while mask 0 uses every argument as given.
     * The marker is ignored.
     */
    public static BackoffState copy$default(BackoffState backoffState, BackoffKey backoffKey, long lastStartedElapsedMillis, long lastStartedEpochMillis, long intervalMillis, long lastRoundId, Long startedNetworkEpoch, int discoveryFailures, int mask, Object marker) {
        if ((mask & 1) != 0) {
            backoffKey = backoffState.key;
        }
        if ((mask & 2) != 0) {
            lastStartedElapsedMillis = backoffState.lastStartedElapsedMillis;
        }
        if ((mask & 4) != 0) {
            lastStartedEpochMillis = backoffState.lastStartedEpochMillis;
        }
        if ((mask & 8) != 0) {
            intervalMillis = backoffState.intervalMillis;
        }
        if ((mask & 0x10) != 0) {
            lastRoundId = backoffState.lastRoundId;
        }
        if ((mask & 0x20) != 0) {
            startedNetworkEpoch = backoffState.startedNetworkEpoch;
        }
        if ((mask & 0x40) != 0) {
            discoveryFailures = backoffState.discoveryFailures;
        }
        return backoffState.copy(backoffKey, lastStartedElapsedMillis, lastStartedEpochMillis, intervalMillis, lastRoundId, startedNetworkEpoch, discoveryFailures);
    }

    @Override
    public String toString() {
        return "BackoffState(key=" + this.key + ", lastStartedElapsedMillis=" + this.lastStartedElapsedMillis + ", lastStartedEpochMillis=" + this.lastStartedEpochMillis + ", intervalMillis=" + this.intervalMillis + ", lastRoundId=" + this.lastRoundId + ", startedNetworkEpoch=" + this.startedNetworkEpoch + ", discoveryFailures=" + this.discoveryFailures + ')';
    }

    @Override
    public int hashCode() {
        int result = this.key.hashCode();
        result = result * 31 + Long.hashCode(this.lastStartedElapsedMillis);
        result = result * 31 + Long.hashCode(this.lastStartedEpochMillis);
        result = result * 31 + Long.hashCode(this.intervalMillis);
        result = result * 31 + Long.hashCode(this.lastRoundId);
        // A null epoch adds 0 to the hash, consistent with equals treating two null epochs as
        // equal.
        result = result * 31 + (this.startedNetworkEpoch == null ? 0 : this.startedNetworkEpoch.hashCode());
        result = result * 31 + this.discoveryFailures;
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BackoffState)) {
            return false;
        }
        BackoffState backoffState = (BackoffState)other;
        if (!Intrinsics.areEqual(this.key, backoffState.key)) {
            return false;
        }
        if (this.lastStartedElapsedMillis != backoffState.lastStartedElapsedMillis) {
            return false;
        }
        if (this.lastStartedEpochMillis != backoffState.lastStartedEpochMillis) {
            return false;
        }
        if (this.intervalMillis != backoffState.intervalMillis) {
            return false;
        }
        if (this.lastRoundId != backoffState.lastRoundId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.startedNetworkEpoch, backoffState.startedNetworkEpoch)) {
            return false;
        }
        return this.discoveryFailures == backoffState.discoveryFailures;
    }
}
