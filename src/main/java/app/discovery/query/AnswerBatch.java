/*
 * Value holder that bundles one round's answer records with the network snapshot, the requested
 * record types, the initial addresses and count, and a completion flag. Its fields are final, so a
 * changed batch is made by building a new instance through the copy methods. The static copy
 * resolves a bit mask into a full argument list and hands it to the instance copy, which calls the
 * constructor. equals and hashCode cover all seven fields, so two batches match only when every
 * field does.
 */
package app.discovery.query;

import java.net.InetAddress;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class AnswerBatch {
    private final boolean completed;
    private final Set<InetAddress> initialAddresses;
    /**
     * Boxed so it can be null. equals compares it with Objects.equals, and hashCode adds nothing
     * for null.
     */
    private final Integer initialCount;
    private final NetworkSnapshot network;
    private final Set<RecordType> recordTypes;
    private final List<AnswerRecord> records;
    private final long roundId;

    /**
     * Stores the sets and the list by reference as passed. Changes the caller later makes to those
     * collections show through the getters.
     */
    public AnswerBatch(long roundId, NetworkSnapshot network, Set<? extends RecordType> recordTypes, List<AnswerRecord> records, Set<? extends InetAddress> initialAddresses, Integer initialCount, boolean completed) {
        this.roundId = roundId;
        this.network = network;
        this.recordTypes = (Set<RecordType>) recordTypes;
        this.records = records;
        this.initialAddresses = (Set<InetAddress>) initialAddresses;
        this.initialCount = initialCount;
        this.completed = completed;
    }

    public final boolean isCompleted() {
        return this.completed;
    }

    public final Set<InetAddress> getInitialAddresses() {
        return this.initialAddresses;
    }

    public final Integer getInitialCount() {
        return this.initialCount;
    }

    public final NetworkSnapshot getNetwork() {
        return this.network;
    }

    public final Set<RecordType> getRecordTypes() {
        return this.recordTypes;
    }

    public final List<AnswerRecord> getRecords() {
        return this.records;
    }

    public final long getRoundId() {
        return this.roundId;
    }

    // Each set bit in mask keeps the batch's own value for the matching argument.
    public static AnswerBatch copy(AnswerBatch answerBatch, long roundId, NetworkSnapshot network, Set recordTypes, List records, Set initialAddresses, Integer initialCount, boolean completed, int mask, Object marker) {
        // Bit 1 is roundId, 2 network, 4 recordTypes, 8 records, 16 initialAddresses, 32
        // initialCount and 64 completed. With mask 9, for example, roundId and records come from
        // the batch and the other five values come from the arguments.
        if ((mask & 1) != 0) {
            roundId = answerBatch.roundId;
        }
        if ((mask & 2) != 0) {
            network = answerBatch.network;
        }
        if ((mask & 4) != 0) {
            recordTypes = answerBatch.recordTypes;
        }
        if ((mask & 8) != 0) {
            records = answerBatch.records;
        }
        if ((mask & 16) != 0) {
            initialAddresses = answerBatch.initialAddresses;
        }
        if ((mask & 32) != 0) {
            initialCount = answerBatch.initialCount;
        }
        if ((mask & 64) != 0) {
            completed = answerBatch.completed;
        }
        // Delegates to the instance copy, so the result is always a new AnswerBatch, even when
        // mask is 127 and every value matches the source.
        return answerBatch.copy(roundId, network, recordTypes, records, initialAddresses, initialCount, completed);
    }

    /**
     * Builds a fresh instance from exactly the arguments given; the receiver supplies no values
     * here.
     */
    public final AnswerBatch copy(long roundId, NetworkSnapshot network, Set<? extends RecordType> recordTypes, List<AnswerRecord> records, Set<? extends InetAddress> initialAddresses, Integer initialCount, boolean completed) {
        return new AnswerBatch(roundId, network, recordTypes, records, initialAddresses, initialCount, completed);
    }

    /**
     * Compares roundId first, then each reference field with Objects.equals, which treats two
     * nulls as equal, and completed last. The first mismatch returns false.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnswerBatch)) {
            return false;
        }
        AnswerBatch answerBatch = (AnswerBatch) obj;
        if (this.roundId != answerBatch.roundId) {
            return false;
        }
        if (!Objects.equals(this.network, answerBatch.network)) {
            return false;
        }
        if (!Objects.equals(this.recordTypes, answerBatch.recordTypes)) {
            return false;
        }
        if (!Objects.equals(this.records, answerBatch.records)) {
            return false;
        }
        if (!Objects.equals(this.initialAddresses, answerBatch.initialAddresses)) {
            return false;
        }
        if (!Objects.equals(this.initialCount, answerBatch.initialCount)) {
            return false;
        }
        return this.completed == answerBatch.completed;
    }

    public int hashCode() {
        // Folds the fields with multiplier 31 in the same order equals checks them, so equal
        // batches give equal hashes.
        int result = ((((((((Long.hashCode(this.roundId) * 31) + this.network.hashCode()) * 31) + this.recordTypes.hashCode()) * 31) + this.records.hashCode()) * 31) + this.initialAddresses.hashCode()) * 31;
        Integer count = this.initialCount;
        if (count != null) {
            result += count.hashCode();
        }
        // completed adds 1 when true and 0 when false after the final multiply.
        return result * 31 + (this.completed ? 1 : 0);
    }

    public String toString() {
        return "AnswerBatch(roundId=" + this.roundId + ", network=" + this.network + ", recordTypes=" + this.recordTypes + ", records=" + this.records + ", initialAddresses=" + this.initialAddresses + ", initialCount=" + this.initialCount + ", completed=" + this.completed + ')';
    }
}
