/*
 * Identifies one recovery round by purpose, round id and network epoch, and gives it value
 * semantics so equal evidence can be compared, hashed and logged.
 */
package app.discovery.query;

import kotlin.jvm.internal.Intrinsics;

/**
 * Evidence identifying a recovery round: its purpose, round id and network epoch.
 */
public final class RecoveryEvidence {
    private final ServiceScope purpose;
    private final long roundId;
    private final long networkEpoch;

    public RecoveryEvidence(ServiceScope purpose, long roundId, long networkEpoch) {
        Intrinsics.checkNotNullParameter(purpose, "purpose");
        this.purpose = purpose;
        this.roundId = roundId;
        this.networkEpoch = networkEpoch;
    }

    public final long getNetworkEpoch() {
        return this.networkEpoch;
    }

    public final ServiceScope getPurpose() {
        return this.purpose;
    }

    public final long getRoundId() {
        return this.roundId;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof RecoveryEvidence)) {
                return false;
            }

            RecoveryEvidence that = (RecoveryEvidence)other;
            // purpose is compared by reference rather than with equals; the two longs are compared
            // by value.
            if (this.purpose != that.purpose) {
                return false;
            }

            if (this.roundId != that.roundId) {
                return false;
            }

            if (this.networkEpoch != that.networkEpoch) {
                return false;
            }
        }

        return true;
    }

    public int hashCode() {
        int result = this.purpose.hashCode();
        // Folds the three fields with multiplier 31 in the same order as equals. Long.hashCode is
        // used for the longs so that their high and low 32 bits both count.
        return (result * 31 + Long.hashCode(this.roundId)) * 31 + Long.hashCode(this.networkEpoch);
    }

    public String toString() {
        return "RecoveryEvidence(purpose=" + this.purpose + ", roundId=" + this.roundId + ", networkEpoch=" + this.networkEpoch + ')';
    }
}
