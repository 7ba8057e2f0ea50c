/*
 * Immutable sample that ties a probe key to an address, a round id, a measurement time and an
 * optional duration. durationMillis is boxed and may be null, and both equals and hashCode handle
 * that case.
 */
package app.discovery.query;

import java.net.InetAddress;
import java.util.Objects;

public final class ProbeSample {
    private final InetAddress address;
    /**
     * Boxed Long. A null value compares equal only to another null and adds 0 to the hash.
     */
    private final Long durationMillis;
    private final ProbeKey key;
    private final long measuredAtMillis;
    private final long roundId;

    public ProbeSample(ProbeKey key, InetAddress address, long roundId, long measuredAtMillis, Long durationMillis) {
        this.key = key;
        this.address = address;
        this.roundId = roundId;
        this.measuredAtMillis = measuredAtMillis;
        this.durationMillis = durationMillis;
    }

    public final InetAddress getAddress() { return address; }
    public final Long getDurationMillis() { return durationMillis; }
    public final ProbeKey getKey() { return key; }
    public final long getMeasuredAtMillis() { return measuredAtMillis; }
    public final long getRoundId() { return roundId; }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ProbeSample)) return false;
        ProbeSample probeSample = (ProbeSample) obj;
        if (!Objects.equals(this.key, probeSample.key)) return false;
        if (!Objects.equals(this.address, probeSample.address)) return false;
        if (this.roundId != probeSample.roundId) return false;
        if (this.measuredAtMillis != probeSample.measuredAtMillis) return false;
        return Objects.equals(this.durationMillis, probeSample.durationMillis);
    }

    public int hashCode() {
        // Folds key, address, roundId and measuredAtMillis with multiplier 31 before the duration
        // term is added.
        int result = ((((((((this.key.hashCode() * 31) + this.address.hashCode()) * 31) + Long.hashCode(this.roundId)) * 31) + Long.hashCode(this.measuredAtMillis)) * 31));
        Long duration = this.durationMillis;
        return result + (duration == null ? 0 : duration.hashCode());
    }

    public String toString() {
        return "ProbeSample(key=" + this.key + ", address=" + this.address + ", roundId=" + this.roundId + ", measuredAtMillis=" + this.measuredAtMillis + ", durationMillis=" + this.durationMillis + ')';
    }
}
