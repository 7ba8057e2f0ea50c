/*
 * Caches answer records by key in an access-ordered map that is bounded by an entry count and by
 * an estimated byte budget, less a reserved amount. When a limit is exceeded, the least recently
 * used records are evicted. Writes are gated by sequence numbers: a new sequence must be above a
 * global floor, above its hostname's recorded sequence and above its key's last accepted sequence.
 * Both sequence maps are capped at 4096 entries, and dropping a per-key entry raises the floor so
 * older writes stay rejected. Readers receive copies with duplicate addresses removed.
 */
package net.zalrorix.cache;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import app.discovery.query.AnswerKey;
import app.discovery.query.AnswerRecord;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;
import kotlin.text.Regex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RecordCache {
    private final int maxEntries;
    private final int maxBytes;
    /**
     * With access order set to true, records.get moves an entry to the end. The first key is
     * therefore the least recently read or written record, and the eviction loops remove that key.
     */
    private final LinkedHashMap<AnswerKey, AnswerRecord> records = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Insertion-ordered; updates remove and re-insert a key, so the first entry is the key whose
     * sequence was raised longest ago.
     */
    private final LinkedHashMap<AnswerKey, Long> sequences = new LinkedHashMap<>();
    private final LinkedHashMap<String, Long> domainSequences = new LinkedHashMap<>();
    private long sequenceFloor = Long.MIN_VALUE;
    /**
     * Sum of estimateSize over the stored records. It stays correct only because every removal
     * goes through removeRecord and every insert in putRecord adds the same estimate.
     */
    private int cacheBytes;
    private int reservedBytes;

    public RecordCache(int maxEntries, int maxBytes) {
        this.maxEntries = maxEntries;
        this.maxBytes = maxBytes;
        // Both limits must be positive; for example, new RecordCache(0, 100) throws
        // IllegalArgumentException.
        boolean _init_check = maxEntries > 0 && maxBytes > 0;
        if (!_init_check) throw new IllegalArgumentException("Failed requirement.");
    }

    // Default-argument constructor: bit 0 selects 512 entries, bit 1 selects 2 MiB
    public RecordCache(int maxEntries, int maxBytes, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? 512 : maxEntries, (defaultsMask & 2) != 0 ? 2097152 : maxBytes);
    }

    public synchronized AnswerRecord getRecord(AnswerKey key) {
        AnswerRecord record = records.get(key);
        // The get also refreshes the entry's place in the LRU order.
        return record == null ? null : RecordUtils.withDistinctAddresses(record);
    }

    public int getMaxBytes() {
        return maxBytes;
    }

    public synchronized List<AnswerRecord> getRecords() {
        ArrayList<AnswerRecord> out = new ArrayList<>();
        Iterator<AnswerRecord> it = records.values().iterator();
        while (it.hasNext()) out.add(RecordUtils.withDistinctAddresses(it.next()));
        return out;
    }

    /**
     * Checks the floor and the hostname's sequence only; acceptSequence adds the per-key check.
     * For example, with a floor of 10 and a hostname at 20, sequence 15 gives false and 25 gives
     * true.
     */
    public synchronized boolean isNewerSequence(String hostname, long sequence) {
        if (sequence <= sequenceFloor) return false;
        Long domain = domainSequences.get(hostname);
        long current = domain != null ? domain : Long.MIN_VALUE;
        return sequence > current;
    }

    public synchronized Map<String, Long> getDomainSequences() {
        // Returns a copy so callers can iterate or save it outside the lock.
        return new LinkedHashMap<>(domainSequences);
    }

    public synchronized Map<AnswerKey, Long> getSequences() {
        return new LinkedHashMap<>(sequences);
    }

    /**
     * Merges saved hostname sequences by keeping the larger value. Stored records that are no
     * longer newer than their hostname's sequence or the floor are then dropped.
     */
    public synchronized void importDomainSequences(Map<String, Long> saved) {
        Iterator<Map.Entry<String, Long>> it = saved.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            String hostname = entry.getKey();
            long sequence = entry.getValue();
            Long domain = domainSequences.get(hostname);
            long current = domain != null ? domain : Long.MIN_VALUE;
            domainSequences.put(hostname, Math.max(current, sequence));
        }
        trimDomainSequences();
        Iterable<AnswerRecord> values = records.values();
        ArrayList<AnswerRecord> filtered = new ArrayList<>();
        Iterator<AnswerRecord> it2 = values.iterator();
        while (it2.hasNext()) {
            AnswerRecord record = it2.next();
            // isNewerSequence is synchronized on the same object, and Java monitors are reentrant,
            // so this nested call does not block.
            if (!isNewerSequence(record.getKey().getHostname(), record.getWriteSequence()))
                filtered.add(record);
        }
        // Keys are gathered first and removed afterward, because removing while iterating the
        // values view would throw ConcurrentModificationException.
        ArrayList<AnswerKey> keys = new ArrayList<>();
        Iterator<AnswerRecord> it3 = filtered.iterator();
        while (it3.hasNext()) keys.add(it3.next().getKey());
        Iterator<AnswerKey> it4 = keys.iterator();
        while (it4.hasNext()) removeRecord(it4.next());
    }

    public synchronized void importSequences(Map<AnswerKey, Long> saved, long floor) {
        // The floor only rises; a saved floor lower than the current one is ignored.
        sequenceFloor = Math.max(sequenceFloor, floor);
        Iterator<Map.Entry<AnswerKey, Long>> it = saved.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<AnswerKey, Long> entry = it.next();
            AnswerKey key = entry.getKey();
            long sequence = entry.getValue();
            Long current = sequences.get(key);
            long currentValue = current != null ? current : Long.MIN_VALUE;
            // Only a larger saved value replaces the current one, and it is re-inserted so it
            // moves to the end of the trimming order.
            if (sequence > currentValue) {
                sequences.remove(key);
                sequences.put(key, sequence);
            }
        }
        // Dropped sequences raise the floor so that older writes stay rejected
        while (sequences.size() > 4096) {
            Set<Map.Entry<AnswerKey, Long>> entrySet = sequences.entrySet();
            Map.Entry<AnswerKey, Long> oldest = entrySet.iterator().next();
            // If the dropped entry held 42 and the floor was 30, the floor becomes 42. From then
            // on, any write with sequence 42 or lower is refused for every key.
            sequenceFloor = Math.max(sequenceFloor, oldest.getValue());
            sequences.remove(oldest.getKey());
        }
        return;
    }

    /**
     * On acceptance the sequence is also recorded for the key. A later putRecord for this key with
     * an equal or lower sequence is then refused, even though no record is stored.
     */
    public synchronized void evictOlderRecord(AnswerKey key, long responseSequence) {
        if (!acceptSequence(key, responseSequence)) return;
        removeRecord(key);
    }

    public synchronized void removeMatchingRecord(AnswerKey key, long sequence) {
        AnswerRecord current = records.get(key);
        // Removes only if the stored record still carries this exact sequence, so a record that a
        // newer write replaced is kept. The get refreshes the entry's LRU position.
        boolean shouldRemove = current != null && current.getWriteSequence() == sequence;
        if (shouldRemove) removeRecord(key);
    }

    /**
     * Raises each hostname's sequence to at least the given one, so later puts for those hosts
     * need a higher sequence. It then removes their cached records.
     */
    public synchronized void invalidateHostnames(Set<String> hostnames, long sequence) {
        for (String hostname : hostnames) {
            Long domain = domainSequences.get(hostname);
            long current = domain != null ? domain : Long.MIN_VALUE;
            domainSequences.put(hostname, Math.max(current, sequence));
        }
        Iterable<AnswerKey> keys = records.keySet();
        ArrayList<AnswerKey> filtered = new ArrayList<>();
        Iterator<AnswerKey> it = keys.iterator();
        while (it.hasNext()) {
            AnswerKey key = it.next();
            if (hostnames.contains(key.getHostname())) filtered.add(key);
        }
        Iterator<AnswerKey> it2 = filtered.iterator();
        while (it2.hasNext()) removeRecord(it2.next());
        // domainSequences is updated with put only, so an existing hostname keeps its
        // first-insertion position, and trimming drops hostnames by when they were first seen.
        trimDomainSequences();
        return;
    }

    public synchronized void putRecord(AnswerRecord record) {
        // acceptSequence records the sequence before the checks below. A put that is then not
        // stored still blocks later writes with an equal or lower sequence for this key.
        if (!acceptSequence(record.getKey(), record.getWriteSequence())) return;
        // The stored TTL is limited to ten minutes
        long ttl = RangesKt.coerceIn(record.getTtlMillis(), 0L, 600000L);
        // Copies the record with the clamped TTL; for example, 900000 becomes 600000 and -5
        // becomes 0.
        AnswerRecord trimmed = record.copy(record.getKey(), record.getAddresses(), record.getObtainedAtEpochMillis(), record.getObtainedAtElapsedMillis(), ttl, record.getRoundId(), record.getPolicyFingerprint(), record.getWriteSequence());
        AnswerRecord stored = RecordUtils.withDistinctAddresses(trimmed);
        // The old entry is removed and its bytes are subtracted before the size check. A put with
        // a zero TTL or no addresses therefore works as a delete.
        removeRecord(record.getKey());
        // A record larger than the budget left after reservation is not stored. The size is
        // compared with the whole unreserved budget rather than the free space, and the loop below
        // makes room.
        if (stored.getTtlMillis() > 0 && !stored.getAddresses().isEmpty() && RecordUtils.estimateSize(stored) <= maxBytes - reservedBytes) {
            records.put(stored.getKey(), stored);
            cacheBytes = cacheBytes + RecordUtils.estimateSize(stored);
        }
        // Evict least recently used records until both limits hold
        while (records.size() > maxEntries || cacheBytes + reservedBytes > maxBytes) {
            // Terminates because setReservedBytes keeps reservedBytes at or below maxBytes, so an
            // empty map always satisfies both limits. The new record is last in access order, so
            // older records go first.
            AnswerKey first = records.keySet().iterator().next();
            removeRecord(first);
        }
        return;
    }

    /**
     * Callers are synchronized methods, so this runs under the cache lock. Subtracting the same
     * estimate that was added keeps cacheBytes exact.
     */
    private void removeRecord(AnswerKey key) {
        AnswerRecord removed = records.remove(key);
        if (removed != null) cacheBytes = cacheBytes - RecordUtils.estimateSize(removed);
    }

    /**
     * A record is fresh when 0 <= now - obtainedAtElapsedMillis < ttl. For example, a record
     * obtained at 1000 with a TTL of 500 is fresh at 1499 and expired at 1500, and also at 900
     * because the age would be negative. Returns true if anything was removed.
     */
    public synchronized boolean evictExpired(long now) {
        Iterable<AnswerRecord> values = records.values();
        ArrayList<AnswerRecord> expired = new ArrayList<>();
        Iterator<AnswerRecord> it = values.iterator();
        while (it.hasNext()) {
            AnswerRecord record = it.next();
            long ttl = record.getTtlMillis();
            long elapsed = now - record.getObtainedAtElapsedMillis();
            boolean fresh = elapsed >= 0 && elapsed < ttl;
            if (!fresh) expired.add(record);
        }
        ArrayList<AnswerKey> keys = new ArrayList<>();
        Iterator<AnswerRecord> it2 = expired.iterator();
        while (it2.hasNext()) keys.add(it2.next().getKey());
        Iterator<AnswerKey> it3 = keys.iterator();
        while (it3.hasNext()) removeRecord(it3.next());
        return !keys.isEmpty();
    }

    /**
     * Removes records and per-key sequences whose network key matches the key pattern, leaving the
     * floor unchanged. Returns true if either set shrank.
     */
    public synchronized boolean purgeSessionRecords() {
        Iterable<AnswerKey> keys = records.keySet();
        ArrayList<AnswerKey> expired = new ArrayList<>();
        Iterator<AnswerKey> it = keys.iterator();
        while (it.hasNext()) {
            AnswerKey key = it.next();
            if (COMPANION.matchesKeyPattern(key.getNetworkKey())) expired.add(key);
        }
        Iterator<AnswerKey> it2 = expired.iterator();
        while (it2.hasNext()) removeRecord(it2.next());
        boolean removedSequence = CollectionsKt.removeAll(sequences.keySet(), KeyValidityFilter.INSTANCE);
        boolean changed = !expired.isEmpty() || removedSequence;
        return changed;
    }

    /**
     * Value must lie in 0..maxBytes. For example, with maxBytes 1000 and cacheBytes 700, reserving
     * 400 evicts LRU records until cacheBytes is at most 600.
     */
    public synchronized void setReservedBytes(int value) {
        boolean _require = value >= 0 && value <= maxBytes;
        if (!_require) throw new IllegalArgumentException("Failed requirement.");
        reservedBytes = value;
        while (cacheBytes + reservedBytes > maxBytes && !records.isEmpty()) {
            AnswerKey first = records.keySet().iterator().next();
            removeRecord(first);
        }
    }

    /**
     * Both checks run before anything changes. On success the key's sequence is stored at the end
     * of the map, trimmed at 4096 entries and folded into the floor, as in importSequences.
     */
    private boolean acceptSequence(AnswerKey key, long sequence) {
        if (!isNewerSequence(key.getHostname(), sequence)) return false;
        Long oldSequence = sequences.get(key);
        long oldValue = oldSequence != null ? oldSequence : Long.MIN_VALUE;
        if (sequence <= oldValue) return false;
        sequences.remove(key);
        sequences.put(key, sequence);
        while (sequences.size() > 4096) {
            Set<Map.Entry<AnswerKey, Long>> entrySet = sequences.entrySet();
            java.util.Iterator<java.util.Map.Entry<AnswerKey, Long>> it = entrySet.iterator();
            Map.Entry<AnswerKey, Long> oldest = it.next();
            sequenceFloor = Math.max(sequenceFloor, oldest.getValue());
            sequences.remove(oldest.getKey());
        }
        return true;
    }

    private void trimDomainSequences() {
        while (domainSequences.size() > 4096) {
            LinkedHashMap<String, Long> linkedHashMap = domainSequences;
            Set<String> keys = linkedHashMap.keySet();
            Iterator<String> iterator = keys.iterator();
            String next = iterator.next();
            linkedHashMap.remove(next);
        }
        return;
    }

    public synchronized long getSequenceFloor() {
        return sequenceFloor;
    }

    public static final Companion COMPANION = new Companion(null);
    // Boot-scoped or (optionally session-prefixed) UUID-scoped keys with a 32 hex digit suffix
    private static final Regex keyPattern = new Regex("(?:boot:[0-9]+|(?:session:)?[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}):[0-9a-fA-F]{32}");

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructor_marker) {
            this();
        }

        public boolean matchesKeyPattern(String key) {
            Intrinsics.checkNotNullParameter(key, "key");
            // Regex.matches needs the whole string to match, so a key with extra text around a
            // valid form is rejected.
            return RecordCache.keyPattern.matches(key);
        }
    }
}
