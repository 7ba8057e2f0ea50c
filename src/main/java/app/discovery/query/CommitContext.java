/*
 * Immutable record of a commit's context: network epoch, policy fingerprint, optional emergency
 * version, round id and write sequence. equals and hashCode compare all five fields.
 */
package app.discovery.query;

import kotlin.jvm.internal.Intrinsics;
public final class CommitContext {
    private final long networkEpoch;
    private final String policyFingerprint;
    /**
     * May be null and has no getter; it is read only by toString, hashCode and equals, so contexts
     * that differ only here are still unequal.
     */
    private final Long emergencyVersion;
    private final long roundId;
    private final long writeSequence;

    public CommitContext(long networkEpoch, String policyFingerprint, Long emergencyVersion, long roundId, long writeSequence) {
        Intrinsics.checkNotNullParameter(policyFingerprint, "policyFingerprint");
        this.networkEpoch = networkEpoch;
        this.policyFingerprint = policyFingerprint;
        this.emergencyVersion = emergencyVersion;
        this.roundId = roundId;
        this.writeSequence = writeSequence;
    }

    public final long getNetworkEpoch() {
        return this.networkEpoch;
    }

    public final String getPolicyFingerprint() {
        return this.policyFingerprint;
    }

    public final long getRoundId() {
        return this.roundId;
    }

    public final long getWriteSequence() {
        return this.writeSequence;
    }

    @Override
    public String toString() {
        return "CommitContext(networkEpoch=" + this.networkEpoch + ", policyFingerprint=" + this.policyFingerprint + ", emergencyVersion=" + this.emergencyVersion + ", roundId=" + this.roundId + ", writeSequence=" + this.writeSequence + ')';
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(this.networkEpoch);
        result = result * 31 + this.policyFingerprint.hashCode();
        // A null emergency version hashes as 0, consistent with equals treating two nulls as
        // equal.
        result = result * 31 + (this.emergencyVersion == null ? 0 : this.emergencyVersion.hashCode());
        result = result * 31 + Long.hashCode(this.roundId);
        result = result * 31 + Long.hashCode(this.writeSequence);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CommitContext)) {
            return false;
        }
        CommitContext commitContext = (CommitContext)other;
        if (this.networkEpoch != commitContext.networkEpoch) {
            return false;
        }
        if (!Intrinsics.areEqual(this.policyFingerprint, commitContext.policyFingerprint)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.emergencyVersion, commitContext.emergencyVersion)) {
            return false;
        }
        if (this.roundId != commitContext.roundId) {
            return false;
        }
        return this.writeSequence == commitContext.writeSequence;
    }
}
