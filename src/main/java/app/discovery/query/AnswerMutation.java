/*
 * Immutable holder that pairs a commit context with the records to write, the set of answer keys
 * invalidated, and an optional batch. Getters expose the first three. The batch takes part only in
 * equals, hashCode and toString, so two mutations with different batches are not equal.
 */
package app.discovery.query;

import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class AnswerMutation {
    private final AnswerBatch batch;
    private final CommitContext context;
    private final Set<AnswerKey> invalidatedKeys;
    private final List<AnswerRecord> records;

    /**
     * Stores all four arguments by reference. answerBatch may be null, and hashCode handles that
     * case.
     */
    public AnswerMutation(CommitContext context, List<AnswerRecord> records, Set<AnswerKey> invalidatedKeys, AnswerBatch answerBatch) {
        this.context = context;
        this.records = records;
        this.invalidatedKeys = invalidatedKeys;
        this.batch = answerBatch;
    }

    public final CommitContext getContext() { return this.context; }
    public final Set<AnswerKey> getInvalidatedKeys() { return this.invalidatedKeys; }
    public final List<AnswerRecord> getRecords() { return this.records; }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AnswerMutation)) return false;
        AnswerMutation answerMutation = (AnswerMutation) obj;
        if (!Objects.equals(this.context, answerMutation.context)) return false;
        if (!Objects.equals(this.records, answerMutation.records)) return false;
        if (!Objects.equals(this.invalidatedKeys, answerMutation.invalidatedKeys)) return false;
        return Objects.equals(this.batch, answerMutation.batch);
    }

    public int hashCode() {
        int result = ((((this.context.hashCode() * 31) + this.records.hashCode()) * 31) + this.invalidatedKeys.hashCode()) * 31;
        AnswerBatch answerBatch = this.batch;
        // A null batch adds 0 to the hash, matching equals, where two null batches compare equal.
        return result + (answerBatch == null ? 0 : answerBatch.hashCode());
    }

    public String toString() {
        return "AnswerMutation(context=" + this.context + ", records=" + this.records + ", invalidatedKeys=" + this.invalidatedKeys + ", batch=" + this.batch + ')';
    }
}
