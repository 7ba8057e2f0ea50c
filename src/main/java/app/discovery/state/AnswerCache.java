/*
 * Holds answer records in a RecordCache alongside a bounded, access-ordered map of answer batches,
 * and saves both as two snapshots, "answers" and "batches", through AnswerDiskStore. Incoming
 * configs and server mutations must pass the validator and sit above an invalidation floor;
 * stamped copies then go into memory and a write is queued. Host evictions are instead written
 * synchronously. loadPersisted rebuilds memory from both snapshots, re-ages records by wall-clock
 * time and drops batches that no longer match live records. If a snapshot read fails with an
 * IOException, the cache enters a restoring state that drops or rejects updates until a retried
 * load succeeds.
 */
package app.discovery.state;

import kotlin.collections.CollectionsKt;
import app.discovery.query.AnswerBatch;
import app.discovery.query.AnswerKey;
import app.discovery.query.AnswerMutation;
import app.discovery.query.AnswerRecord;
import app.discovery.query.CommitContext;
import app.discovery.query.ProbeKey;
import app.discovery.query.ProbeSample;
import app.discovery.query.RecordType;
import net.zalrorix.resolver.spi.NetworkResolver;
import net.zalrorix.cache.RecordCache;
import net.zalrorix.cache.RecordUtils;
import net.zalrorix.cache.SampleCache;
import app.sync.codec.AnswerDiskStore;
import app.sync.codec.SyncCodec;
import app.network.monitor.Clock2;
import app.network.monitor.DnsLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Keeps recently committed answer batches next to the record cache and persists both to disk.
 */
public final class AnswerCache implements NetworkResolver {
    public static final Companion Companion = new Companion();
    /**
     * Ten minutes (600,000 ms), the upper bound applied to a record's i() both when stamping
     * mutations and when re-aging loaded records.
     */
    private static final long EXPIRED_SERVER_PENALTY_MILLIS = 10L * 60L * 1000L;
    private final RecordCache memory;
    private final AnswerDiskStore disk;
    private final SampleCache health;
    private final Clock2 clock;
    private final Function1<CommitContext, Boolean> validator;
    /**
     * Access-ordered, so every get or put moves an entry to the tail, leaving the least recently
     * used batch at the head, which storeBatch evicts first. Each batch is keyed by its i().
     */
    private final LinkedHashMap<Long, AnswerBatch> batches = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Highest sequence seen from accepted updates, evictions, stored batches and loaded snapshots.
     * It only grows and is written into both snapshots.
     */
    private long maxSequence;
    private long invalidationFloor = Long.MIN_VALUE; // exclusive lower bound: only sequences above it are accepted.
    /**
     * Copy of maxSequence published at the end of loadPersisted. It is volatile so getLastSequence
     * can read it without taking the lock.
     */
    private volatile long committedSequence;
    /**
     * Running sum of estimateBatchSize over the batches map, pushed to the record cache as
     * reserved bytes after every change.
     */
    private int cachedBytes;
    private Function1<? super Long, Unit> sequenceListener = EmptyLongAction.INSTANCE;
    /**
     * Set when a snapshot read hit an IOException. While it is set, updates are dropped, evictions
     * throw, and the snapshot builders return null, so nothing is written.
     */
    private boolean restoring;

    @SuppressWarnings("unchecked")
    public AnswerCache(
            RecordCache memory,
            AnswerDiskStore disk,
            SampleCache health,
            Clock2 clock,
            Function1<? super CommitContext, Boolean> validator
    ) {
        this.memory = memory;
        this.disk = disk;
        this.health = health;
        this.clock = clock;
        // The cast only narrows the declared type; invoke is only ever called with a
        // CommitContext.
        this.validator = (Function1<CommitContext, Boolean>) validator;
    }

    @Override
    public AnswerRecord lookup(AnswerKey key) {
        return memory.getRecord(key);
    }

    @Override
    public synchronized void applyConfig(
            AnswerBatch batch,
            CommitContext context,
            boolean persist
    ) {
        // A batch is accepted only if both c() and d() are above the floor, the validator
        // approves, its id equals context.c(), f().b() equals context.a(), and c() is set.
        if (restoring
                || context.c() <= invalidationFloor
                || context.d() <= invalidationFloor
                || !validator.invoke(context)
                || context.c() != batch.i()
                || batch.f().b() != context.a()
                || !batch.c()) {
            return;
        }
        // This lookup also refreshes the existing entry's place in the access order.
        AnswerBatch existing = batches.get(batch.i());
        // An existing entry whose c() is set is never replaced. The whole batch is refused if any
        // one record's d().a() fails isNewerSequence against context.d().
        if ((existing != null && existing.c())
                || batch.h().stream().anyMatch(record -> !memory.isNewerSequence(
                        record.d().a(),
                        context.d()
                ))) {
            return;
        }

        // A copy is stored, so later changes to the caller's batch do not reach the map.
        storeBatch(copyBatch(batch));
        if (persist) {
            // The supplier builds the snapshot under the lock at the time the store invokes it,
            // not now.
            disk.persist("batches", 1000L, () -> buildBatchSnapshot());
        }
    }

    @Override
    public long sendQuery(
            ProbeKey key,
            InetAddress address,
            long timeoutMillis,
            long nowMillis
    ) {
        return health.getSampleValue(key, address, timeoutMillis, nowMillis);
    }

    @Override
    public AnswerRecord lookupWithDeadline(
            AnswerKey key,
            long nowMillis
    ) {
        AnswerRecord record = memory.getRecord(key);
        if (record == null) {
            return null;
        }
        // Example: with e() = 1000 and i() = 500, at now 1400 the age is 400 and the record is
        // returned; at 1500 or later, or at any now below 1000, it is removed.
        long age = nowMillis - record.e();
        if (age < 0 || age >= record.i()) {
            // The removal is tied to this record's j(), not just to the key.
            memory.removeMatchingRecord(key, record.j());
            return null;
        }
        return record;
    }

    @Override
    public void evictHosts(
            Set<String> hostnames,
            long invalidatedAtSequence
    ) {
        // Cache changes happen under the lock, but the synchronous write below runs after the lock
        // is released; the snapshot builders take the lock again themselves.
        synchronized (this) {
            if (restoring) {
                throw new IllegalStateException("Answer cache restore is incomplete");
            }
            // An eviction must be strictly newer than the floor; a sequence equal to the floor is
            // rejected.
            if (invalidatedAtSequence <= invalidationFloor) {
                throw new IllegalStateException("Invalidation predates recovered cache");
            }
            // The eviction's sequence raises maxSequence even when no record or batch matches.
            maxSequence = Math.max(maxSequence, invalidatedAtSequence);
            memory.invalidateHostnames(hostnames, invalidatedAtSequence);
            health.removeHostnames(hostnames);
            // A batch is dropped if any one of its records has d().a() in the set. Ids are
            // collected first and removed afterwards, because removing entries while streaming the
            // map's values would throw ConcurrentModificationException.
            List<Long> ids = batches.values().stream()
                    .filter(batch -> batch.h().stream().anyMatch(record ->
                            hostnames.contains(record.d().a())))
                    .map(AnswerBatch::i)
                    .toList();
            for (Long id : ids) {
                AnswerBatch removed = batches.remove(id);
                if (removed != null) {
                    cachedBytes -= estimateBatchSize(removed);
                }
            }
            memory.setReservedBytes(cachedBytes);
        }
        // Unlike updates, evictions are written synchronously, and a failed write reaches the
        // caller as an exception.
        persistInvalidations();
    }

    @Override
    public synchronized void updateServers(AnswerMutation mutation, boolean persist) {
        // The context must meet the same rules as in applyConfig: c() and d() above the floor and
        // approval from the validator.
        if (restoring
                || mutation.a().c() <= invalidationFloor
                || mutation.a().d() <= invalidationFloor
                || !validator.invoke(mutation.a())) {
            return;
        }
        // The larger of c() and d() raises maxSequence before filtering, so it rises even if every
        // record is dropped.
        maxSequence = Math.max(
                maxSequence,
                Math.max(mutation.a().c(), mutation.a().d())
        );
        // Only records carrying exactly this mutation's g(), h() and j() values are kept; the rest
        // are silently dropped.
        List<AnswerRecord> stampedRecords = mutation.c().stream()
                .filter(record -> Objects.equals(record.g(), mutation.a().b())
                        && record.h() == mutation.a().c()
                        && record.j() == mutation.a().d())
                .map(record -> {
                    // Example: an i() of 3,600,000 becomes 600,000, and a negative i() becomes 0.
                    long expiredPenalty = Math.clamp(
                            record.i(),
                            0,
                            EXPIRED_SERVER_PENALTY_MILLIS
                    );
                    return RecordUtils.immutableCopy(AnswerRecord.copyWithDefaults(
                            record,
                            null,
                            CollectionsKt.distinct(record.c().stream()
                                    .filter(address -> {
                                        // A-type records keep only IPv4 addresses and every other
                                        // type keeps only IPv6 ones; duplicates are then removed,
                                        // keeping first-seen order.
                                        return record.d().d() == RecordType.A
                                                ? address instanceof Inet4Address
                                                : address instanceof Inet6Address;
                                    })
                                    .toList()),
                            0,
                            0,
                            expiredPenalty,
                            0,
                            null,
                            0,
                            237,
                            null
                    ));
                })
                .toList();
        // Every key in b() is evicted, and the filter below stops records for those keys from
        // being put back, so b() wins over c() for the same key.
        for (AnswerKey key : mutation.b()) {
            memory.evictOlderRecord(key, mutation.a().d());
        }
        List<AnswerRecord> retained = stampedRecords.stream()
                .filter(record -> !mutation.b().contains(record.d()))
                .toList();
        for (AnswerRecord record : retained) {
            memory.putRecord(record);
        }
        if (persist) {
            disk.persist("answers", 1000L, () -> buildAnswerSnapshot());
        }
    }

    @Override
    public synchronized void setServerConfig(
            ProbeSample sample
    ) {
        // The sample is stored only when some cached record matches its d().a(), d().b(), g() and
        // h() to the sample's c().a(), c().b().c(), c().c() and e(), lists the sample's a(), and
        // still passes isNewerSequence for its j(). Otherwise the sample is dropped.
        if (memory.getRecords().stream().anyMatch(record -> Objects.equals(record.d()
                .a(), sample.c().a())
                && Objects.equals(record.d()
                        .b(), sample.c().b().c())
                && Objects.equals(record.g(), sample.c().c())
                && record.h() == sample.e()
                && record.c().contains(sample.a())
                && memory.isNewerSequence(
                        record.d().a(),
                        record.j()
                ))) {
            this.health.putSample(sample);
        }
    }

    @Override
    public synchronized AnswerBatch findEntry(long batchId) {
        AnswerBatch source = batches.get(batchId);
        // Callers get a copy, so they cannot change the stored batch. The lookup also marks the
        // entry as recently used.
        return source == null ? null : copyBatch(source);
    }

    public long getLastSequence() {
        // Holds the value from the last successful load; accepted updates raise maxSequence but
        // not this field.
        return committedSequence;
    }

    /**
     * If an earlier load failed, this retries loadPersisted. Otherwise it loads nothing and only
     * prunes session, expired and unmatched state, queueing writes when anything was removed.
     */
    public synchronized void restore() {
        if (restoring) {
            loadPersisted();
            return;
        }
        if (pruneStaleBatches()) {
            persistSnapshots();
        }
    }

    public void persistInvalidations() {
        synchronized (this) {
            if (restoring) {
                throw new IllegalStateException("Answer cache restore is incomplete");
            }
        }
        // Answers are written before batches. A null snapshot, meaning a restore began in the
        // meantime, and a false result from persistSync both become IllegalStateException.
        if (!disk.persistSync("answers", () -> {
            Map<String, Object> snapshot = buildAnswerSnapshot();
            if (snapshot == null) {
                throw new IllegalStateException("Required value was null.");
            }
            return snapshot;
        })) {
            throw new IllegalStateException("Cannot persist answer invalidation");
        }
        if (!disk.persistSync("batches", () -> {
            Map<String, Object> snapshot = buildBatchSnapshot();
            if (snapshot == null) {
                throw new IllegalStateException("Required value was null.");
            }
            return snapshot;
        })) {
            throw new IllegalStateException("Cannot persist batch invalidation");
        }
    }

    public synchronized void loadPersisted() {
        // An I/O failure on either file leaves the cache unrestored so the load can be retried.
        boolean answerCorrupt = false;
        // The store's last error is sampled before each read. If a different error object appears
        // afterwards and it is an IOException, that file counts as unreadable; a null result with
        // no new error is treated as an absent file.
        Throwable generation = disk.lastError();
        Map<String, Object> answers = disk.readSnapshot("answers");
        if (answers == null && generation != disk.lastError() && disk.lastError() instanceof IOException) {
            answerCorrupt = true;
        }
        boolean batchCorrupt = false;
        generation = disk.lastError();
        Map<String, Object> batchFile = disk.readSnapshot("batches");
        if (batchFile == null && generation != disk.lastError() && disk.lastError() instanceof IOException) {
            batchCorrupt = true;
        }
        // Nothing has been imported yet, so a failed load leaves memory untouched and a later
        // restore() retries it.
        if (answerCorrupt || batchCorrupt) {
            restoring = true;
            return;
        }
        boolean staleBatches = false;
        // A decoding exception anywhere in this block abandons the rest of the answers file, but
        // records already put into memory stay.
        if (answers != null) try {
            SyncCodec.INSTANCE.checkVersion(answers);
            maxSequence = Math.max(maxSequence, answers.get("maxSequence") == null ? 0L : SyncCodec.INSTANCE.
                    getLong(answers, "maxSequence"));
            // A snapshot with no maxSequence entry is marked stale, so both files are rewritten.
            staleBatches = answers.get("maxSequence") == null;
            for (Object rawRecord : SyncCodec.INSTANCE.getList(answers, "records")) {
                AnswerRecord record = readOrNull(new AnswerRecordLoader(rawRecord));
                if (record != null) {
                    // Sequences count toward maxSequence even for records that are dropped just
                    // after.
                    maxSequence = Math.max(maxSequence, Math.max(record.h(), record.j()));
                    if (RecordCache.Companion.isReservedHostname(record.d().b())) {
                        record = null;
                    } else {
                        // Reserved hostnames are not restored, and withRemainingTtl drops records
                        // whose time has run out. Either drop marks the files for rewriting.
                        record = withRemainingTtl(record);
                    }
                }
                if (record != null) {
                    memory.putRecord(record);
                } else {
                    staleBatches = true;
                }
            }
            Map<AnswerKey, Long> persistedSequences = SyncCodec.INSTANCE.decodeSequences(answers);
            // A missing floor becomes Long.MIN_VALUE, and it counts as 0 when folded into
            // maxSequence below.
            long floor = answers.get("floor") == null
                    ? Long.MIN_VALUE
                    : SyncCodec.INSTANCE.getLong(answers, "floor");
            Map<AnswerKey, Long> externalSequences = new LinkedHashMap<>();
            for (Map.Entry<AnswerKey, Long> entry : persistedSequences.entrySet()) {
                if (!RecordCache.Companion.isReservedHostname(entry.getKey().b())) {
                    externalSequences.put(entry.getKey(), entry.getValue());
                }
            }
            // Leaving out reserved hostnames from the sequence map also forces a rewrite.
            if (externalSequences.size() != persistedSequences.size()) {
                staleBatches = true;
            }
            memory.importSequences(
                    externalSequences,
                    floor
            );
            Object rawDomainSequences = answers.get("domainSequences");
            Map<String, Object> domainSequences = rawDomainSequences == null
                    ? null
                    : SyncCodec.INSTANCE.asMap(rawDomainSequences);
            if (domainSequences == null) {
                domainSequences = Map.of();
            }
            Map<String, Long> importDomainSequences = new LinkedHashMap<String, Long>(domainSequences.size());
            for (Map.Entry<String, Object> field : domainSequences.entrySet()) {
                importDomainSequences.put(field.getKey(), SyncCodec.INSTANCE.getLong(SyncCodec.INSTANCE.asMap(
                            answers.get("domainSequences")
                    ), field.getKey()));
            }
            memory.importDomainSequences(importDomainSequences);
            maxSequence = Math.max(maxSequence, importDomainSequences.values().stream()
                    .reduce(Math::max)
                    .orElse(0L));
            maxSequence = Math.max(
                    maxSequence,
                    Math.max(persistedSequences.values().stream().reduce(Math::max).orElse(0L), floor == Long.MIN_VALUE
                            ? 0
                            : floor)
            );
        } catch (Exception exception) {
            DnsLogger.INSTANCE.warn("Answer file ignored", exception);
        }
        // Batches are checked against the records restored above, so the answers file has to be
        // loaded first.
        if (batchFile != null) try {
            SyncCodec.INSTANCE.checkVersion(batchFile);
            maxSequence = Math.max(maxSequence, batchFile.get("maxSequence") == null ? 0L : SyncCodec.INSTANCE.getLong(batchFile, "maxSequence"));
            staleBatches |= batchFile.get("maxSequence") == null;
            Map<AnswerKey, AnswerRecord> currentRecords = new LinkedHashMap<>();
            for (AnswerRecord record : memory.getRecords()) {
                currentRecords.put(record.d(), record);
            }
            for (Object rawBatch : CollectionsKt.filterNotNull(SyncCodec.INSTANCE.getList(batchFile, "batches"))) {
                AnswerBatch entry = readOrNull(new BatchRecordLoader(rawBatch));
                if (entry == null) {
                    continue;
                }
                maxSequence = Math.max(maxSequence, Math.max(
                        entry.i(),
                        entry.h().stream()
                                .map(record -> Math.max(record.h(), record.j()))
                                .reduce(Math::max)
                                .orElse(0L)
                ));
                // Records for reserved hostnames and records whose time has run out are removed
                // before the batch is checked.
                List<AnswerRecord> retained = entry.h().stream()
                        .filter(record -> !RecordCache.Companion.isReservedHostname(record.d().b()))
                        .map(this::withRemainingTtl)
                        .filter(Objects::nonNull)
                        .toList();
                AnswerBatch trimmed = AnswerBatch.copyWithDefaults(entry, 0L, null, null, retained, null, null, false, 119, null);
                // A batch survives only if some records remain, all of them pass isNewerSequence,
                // and at least one is still the live record for its key.
                boolean valid = !trimmed.h().isEmpty()
                        && trimmed.h().stream().allMatch(record -> memory.isNewerSequence(
                                record.d().a(),
                                record.j()
                        ))
                        && matchesCurrentRecords(trimmed, currentRecords);
                if (valid) {
                    storeBatch(copyBatch(trimmed));
                } else {
                    staleBatches = true;
                }
                // Any trimmed record also marks the files for rewriting, even when the batch
                // itself was kept.
                staleBatches |= trimmed.h().size() != entry.h().size();
            }
        } catch (Exception exception) {
            DnsLogger.INSTANCE.warn("Batch file ignored", exception);
        }
        committedSequence = maxSequence;
        // Example: a recovered maxSequence of 42 sets the floor to 42, so a later context whose
        // c() or d() is 42 is refused, while 43 is accepted.
        if (restoring) {
            // After an earlier failed load, accept only sequences newer than what was recovered.
            invalidationFloor = Math.max(invalidationFloor, maxSequence);
        }
        // The listener receives the final recovered maxSequence once per successful load.
        sequenceListener.invoke(maxSequence);
        // Restoring is cleared before pruning and persisting, so the snapshot builders return real
        // data instead of null.
        restoring = false;
        staleBatches |= pruneStaleBatches();
        if (staleBatches) {
            persistSnapshots();
        }
    }

    private Map<String, Object> buildAnswerSnapshot() {
        synchronized (this) {
            // Returns null while restoring, so nothing is written while a load is outstanding.
            return restoring ? null : SyncCodec.INSTANCE.encodeCheckpoint(
                    memory.getRecords(),
                    memory.getSequences(),
                    memory.getSequenceFloor(),
                    memory.getDomainSequences(),
                    maxSequence
            );
        }
    }

    private Map<String, Object> buildBatchSnapshot() {
        synchronized (this) {
            // Batches are written in access order, least recently used first.
            return restoring ? null : SyncCodec.INSTANCE.encodeBatches(CollectionsKt.filterNotNull(List.copyOf(batches.values())), maxSequence);
        }
    }

    private void storeBatch(AnswerBatch batch) {
        // Both the batch id and its records' j() values feed maxSequence.
        maxSequence = Math.max(maxSequence, Math.max(
                batch.i(),
                batch.h().stream()
                        .map(AnswerRecord::j)
                        .reduce(Math::max)
                        .orElse(0L)
        ));
        // Removing first makes the replacement land at the tail and keeps cachedBytes exact.
        AnswerBatch previous = batches.remove(batch.i());
        if (previous != null) {
            cachedBytes -= estimateBatchSize(previous);
        }
        batches.put(batch.i(), batch);
        cachedBytes += estimateBatchSize(batch);
        // Evicts from the head, the least recently accessed batch, until at most 512 remain and
        // the byte estimate fits memory.getMaxBytes(). A batch larger than that limit on its own
        // is evicted right after being stored.
        while (batches.size() > 512
                || cachedBytes > memory.getMaxBytes()) {
            AnswerBatch evicted =
                    batches.remove(batches.keySet().iterator().next());
            if (evicted != null) {
                cachedBytes -= estimateBatchSize(evicted);
            }
        }
        memory.setReservedBytes(cachedBytes);
    }

    private boolean pruneStaleBatches() {
        // The method also returns true when the record cache purged session or expired records, so
        // callers know to persist.
        boolean purgedSession = memory.purgeSessionRecords();
        boolean evictedExpired = memory.evictExpired(clock.getMonotonicMillis());
        Map<AnswerKey, AnswerRecord> currentRecords = new LinkedHashMap<>();
        for (AnswerRecord record : memory.getRecords()) {
            currentRecords.put(record.d(), record);
        }
        // A batch is dropped once none of its records is still the live record for its key.
        List<Long> ids = batches.values().stream()
                .filter(batch -> !matchesCurrentRecords(batch, currentRecords))
                .map(AnswerBatch::i)
                .toList();
        for (Long id : ids) {
            AnswerBatch removed = batches.remove(id);
            if (removed != null) {
                cachedBytes -= estimateBatchSize(removed);
            }
        }
        memory.setReservedBytes(cachedBytes);
        return !ids.isEmpty() || purgedSession || evictedExpired;
    }

    private void persistSnapshots() {
        disk.persist("answers", 1000L, () -> buildAnswerSnapshot());
        disk.persist("batches", 1000L, () -> buildBatchSnapshot());
    }

    /**
     * Any exception from the decoder is logged and turned into null, so a corrupt entry skips only
     * itself.
     */
    private <T> T readOrNull(
            Function0<? extends T> reader
    ) {
        try {
            return reader.invoke();
        } catch (Exception exception) {
            DnsLogger.INSTANCE.warn("Skipping a corrupt persisted record", exception);
            return null;
        }
    }

    private AnswerRecord withRemainingTtl(
            AnswerRecord record
    ) {
        // Age is measured in wall-clock time from f(); a record stamped later than now returns
        // null.
        long now = clock.getWallMillis();
        if (now < record.f()) {
            return null;
        }
        long elapsed = now - record.f();
        // Example: with f() = 1,000,000, now = 1,120,000 and i() = 300,000, the elapsed 120,000 is
        // under 300,000, so the copy receives monotonic now minus 120,000 and 300,000. An i() of
        // 900,000 would be capped at 600,000.
        long remaining = Math.clamp(
                record.i(),
                0,
                EXPIRED_SERVER_PENALTY_MILLIS
        );
        if (elapsed < 0 || elapsed >= remaining) {
            return null;
        }
        return RecordUtils.immutableCopy(AnswerRecord.copyWithDefaults(record, null, null, 0,
                clock.getMonotonicMillis() - elapsed, remaining, 0, null, 0, 231, null));
    }

    private static AnswerBatch copyBatch(AnswerBatch batch) {
        // Every collection is copied into an unmodifiable one and every record goes through
        // immutableCopy.
        Set<RecordType> recordTypes = Collections.unmodifiableSet(new LinkedHashSet<>(batch.g()));
        List<AnswerRecord> stored = Collections.unmodifiableList(batch.h().stream()
                .map(RecordUtils::immutableCopy)
                .toList());
        Set<InetAddress> initialAddresses = Collections.unmodifiableSet(new LinkedHashSet<>(batch.d()));
        // When c() is set, the size of d() is passed in this position; otherwise null.
        return AnswerBatch.copyWithDefaults(batch, 0L, null, recordTypes, stored, initialAddresses, batch.c()
                ? batch.d().size()
                : null, false, 67, null);
    }

    private static int estimateBatchSize(AnswerBatch batch) {
        int recordBytes = 0;
        for (AnswerRecord record : batch.h()) {
            recordBytes += RecordUtils.estimateSize(record);
        }
        // Example: two records estimated at 100 bytes each plus three entries in d() give 192 +
        // 200 + 192 = 584.
        return 192 + recordBytes + batch.d().size() * 64;
    }

    // True when at least one of the batch's records is still the one held in the record cache.
    private boolean matchesCurrentRecords(
            AnswerBatch batch,
            Map<AnswerKey, AnswerRecord> currentRecords
    ) {
        return batch.h().stream().anyMatch(record -> {
            AnswerRecord known = currentRecords.get(record.d());
            // A match also needs the live record's h() to equal the batch id, and its j() and g()
            // to equal those of the batch record.
            return known != null
                    && known.h() == batch.i()
                    && known.j() == record.j()
                    && Objects.equals(known.g(), record.g())
                    && memory.isNewerSequence(known.d().a(), known.j());
        });
    }

    /**
     * Replaces the default no-op. The listener is called once at the end of each successful
     * loadPersisted.
     */
    public void setSequenceListener(Function1<? super Long, Unit> listener) {
        sequenceListener = listener;
    }

    /**
     * Empty holder reached through the static Companion field; it carries no state.
     */
    public static final class Companion {
        private Companion() {
        }
    }

}
