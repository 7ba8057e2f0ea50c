/*
 * Immutable record of one answer: the key it answers, an address list, two capture timestamps, a
 * TTL, the round that produced it, a policy fingerprint and a write sequence number. New versions
 * come from the copy methods. The static variant reads a bit mask to pick which fields keep their
 * current values, then reaches the constructor through the instance copy. Equality and hashing
 * cover all eight fields.
 */
package app.discovery.query;

import java.net.InetAddress;
import java.util.List;
import java.util.Objects;

public final class AnswerRecord {
    private final List<InetAddress> addresses;
    private final AnswerKey key;
    /**
     * Held apart from obtainedAtEpochMillis. Both take part in equality, so records that differ in
     * only one of them are not equal.
     */
    private final long obtainedAtElapsedMillis;
    private final long obtainedAtEpochMillis;
    private final String policyFingerprint;
    private final long roundId;
    private final long ttlMillis;
    private final long writeSequence;

    /**
     * The parameter order differs from the field declaration order: the epoch time comes before
     * the elapsed time, and ttlMillis, roundId, policyFingerprint and writeSequence follow.
     */
    public AnswerRecord(AnswerKey answerKey, List<? extends InetAddress> addresses, long obtainedAtEpochMillis, long obtainedAtElapsedMillis, long ttlMillis, long roundId, String policyFingerprint, long writeSequence) {
        this.key = answerKey;
        this.addresses = (List<InetAddress>) addresses;
        this.obtainedAtEpochMillis = obtainedAtEpochMillis;
        this.obtainedAtElapsedMillis = obtainedAtElapsedMillis;
        this.ttlMillis = ttlMillis;
        this.roundId = roundId;
        this.policyFingerprint = policyFingerprint;
        this.writeSequence = writeSequence;
    }

    public final List<InetAddress> getAddresses() {
        return this.addresses;
    }

    public final AnswerKey getKey() {
        return this.key;
    }

    public final long getObtainedAtElapsedMillis() {
        return this.obtainedAtElapsedMillis;
    }

    public final long getObtainedAtEpochMillis() {
        return this.obtainedAtEpochMillis;
    }

    public final String getPolicyFingerprint() {
        return this.policyFingerprint;
    }

    public final long getRoundId() {
        return this.roundId;
    }

    public final long getTtlMillis() {
        return this.ttlMillis;
    }

    public final long getWriteSequence() {
        return this.writeSequence;
    }

    // Each set bit in mask keeps the record's own value for the matching argument.
    public static AnswerRecord copy(AnswerRecord answerRecord, AnswerKey answerKey, List addresses, long obtainedAtEpochMillis, long obtainedAtElapsedMillis, long ttlMillis, long roundId, String policyFingerprint, long writeSequence, int mask, Object marker) {
        // Bit 1 is key, 2 addresses, 4 obtainedAtEpochMillis, 8 obtainedAtElapsedMillis, 16
        // ttlMillis, 32 roundId, 64 policyFingerprint and 128 writeSequence. For example, mask 255
        // keeps every field and yields a new record equal to the source, while mask 127 keeps all
        // but writeSequence.
        if ((mask & 1) != 0) {
            answerKey = answerRecord.key;
        }
        if ((mask & 2) != 0) {
            addresses = answerRecord.addresses;
        }
        if ((mask & 4) != 0) {
            obtainedAtEpochMillis = answerRecord.obtainedAtEpochMillis;
        }
        if ((mask & 8) != 0) {
            obtainedAtElapsedMillis = answerRecord.obtainedAtElapsedMillis;
        }
        if ((mask & 16) != 0) {
            ttlMillis = answerRecord.ttlMillis;
        }
        if ((mask & 32) != 0) {
            roundId = answerRecord.roundId;
        }
        if ((mask & 64) != 0) {
            policyFingerprint = answerRecord.policyFingerprint;
        }
        if ((mask & 128) != 0) {
            writeSequence = answerRecord.writeSequence;
        }
        // Hands the resolved values to the instance copy, so the result is a new object whatever
        // the mask.
        return answerRecord.copy(answerKey, addresses, obtainedAtEpochMillis, obtainedAtElapsedMillis, ttlMillis, roundId, policyFingerprint, writeSequence);
    }

    public final AnswerRecord copy(AnswerKey answerKey, List<? extends InetAddress> addresses, long obtainedAtEpochMillis, long obtainedAtElapsedMillis, long ttlMillis, long roundId, String policyFingerprint, long writeSequence) {
        return new AnswerRecord(answerKey, addresses, obtainedAtEpochMillis, obtainedAtElapsedMillis, ttlMillis, roundId, policyFingerprint, writeSequence);
    }

    /**
     * Checks the key first, then the addresses, the four long fields, the fingerprint and finally
     * writeSequence. List equality is order-sensitive, so the same addresses in another order make
     * two records unequal.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnswerRecord)) {
            return false;
        }
        AnswerRecord answerRecord = (AnswerRecord) obj;
        if (!Objects.equals(this.key, answerRecord.key)) {
            return false;
        }
        if (!Objects.equals(this.addresses, answerRecord.addresses)) {
            return false;
        }
        if (this.obtainedAtEpochMillis != answerRecord.obtainedAtEpochMillis) {
            return false;
        }
        if (this.obtainedAtElapsedMillis != answerRecord.obtainedAtElapsedMillis) {
            return false;
        }
        if (this.ttlMillis != answerRecord.ttlMillis) {
            return false;
        }
        if (this.roundId != answerRecord.roundId) {
            return false;
        }
        if (!Objects.equals(this.policyFingerprint, answerRecord.policyFingerprint)) {
            return false;
        }
        return this.writeSequence == answerRecord.writeSequence;
    }

    public int hashCode() {
        // Combines all eight fields with multiplier 31 in the order equals checks them, using
        // Long.hashCode to fold each long to an int.
        return (((((((((((((this.key.hashCode() * 31) + this.addresses.hashCode()) * 31) + Long.hashCode(this.obtainedAtEpochMillis)) * 31) + Long.hashCode(this.obtainedAtElapsedMillis)) * 31) + Long.hashCode(this.ttlMillis)) * 31) + Long.hashCode(this.roundId)) * 31) + this.policyFingerprint.hashCode()) * 31) + Long.hashCode(this.writeSequence);
    }

    public String toString() {
        return "AnswerRecord(key=" + this.key + ", addresses=" + this.addresses + ", obtainedAtEpochMillis=" + this.obtainedAtEpochMillis + ", obtainedAtElapsedMillis=" + this.obtainedAtElapsedMillis + ", ttlMillis=" + this.ttlMillis + ", roundId=" + this.roundId + ", policyFingerprint=" + this.policyFingerprint + ", writeSequence=" + this.writeSequence + ')';
    }
}
