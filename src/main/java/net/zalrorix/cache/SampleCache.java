/*
 * Keeps the latest probe sample for each pair of probe key and address in an insertion-ordered map
 * capped at capacity. A sample from a higher round wins, and within a round the later measurement
 * wins. getSampleValue turns a stored sample into a number: real durations are clamped to at most
 * Long.MAX_VALUE - 2, so they rank below Long.MAX_VALUE - 1 for a missing, stale or other-round
 * sample and Long.MAX_VALUE for a sample with no duration. removeHostnames drops every sample
 * whose probe hostname is in the given set.
 */
package net.zalrorix.cache;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import app.discovery.query.ProbeKey;
import app.discovery.query.ProbeSample;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public final class SampleCache {
    private final int capacity;
    private final LinkedHashMap<Key, ProbeSample> samples = new LinkedHashMap<>();

    public SampleCache(int capacity) {
        this.capacity = capacity;
    }

    // Default-argument constructor: bit 0 of the mask selects a capacity of 4096
    public SampleCache(int capacity, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? 4096 : capacity);
    }

    public synchronized void putSample(ProbeSample sample) {
        Key key = new Key(sample.getKey(), sample.getAddress());
        ProbeSample current = samples.get(key);
        // The existing sample is kept if its round is higher, or if the round is equal and it was
        // measured later. An equal round and an equal time let the new sample replace it.
        if (current != null && (current.getRoundId() > sample.getRoundId() || current.getRoundId() == sample.getRoundId() && current.getMeasuredAtMillis() > sample.getMeasuredAtMillis()))
            return;
        // Removing before put moves the key to the end, so eviction drops the sample written
        // longest ago.
        samples.remove(key);
        samples.put(key, sample);
        // Trims from the front; with capacity 4096, the 4097th distinct key evicts the
        // oldest-written one.
        while (samples.size() > capacity) {
            LinkedHashMap<Key, ProbeSample> linkedHashMap = samples;
            Set<Key> keys = linkedHashMap.keySet();
            Iterator<Key> iterator = keys.iterator();
            Key next = iterator.next();
            linkedHashMap.remove(next);
        }
        return;
    }

    // Returns Long.MAX_VALUE - 1 when no usable sample exists for this round within the last minute
    public synchronized long getSampleValue(ProbeKey key, java.net.InetAddress address, long roundId, long nowMillis) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(address, "address");
        ProbeSample sample = samples.get(new Key(key, address));
        if (sample == null) return 9223372036854775806L;
        if (sample.getRoundId() != roundId) return 9223372036854775806L;
        long age = nowMillis - sample.getMeasuredAtMillis();
        // Usable only if measured within the last minute and not after nowMillis; for example, an
        // age of 59999 passes, while 60000 or -1 fails.
        boolean fresh = age >= 0 && age < 60000L;
        if (!fresh) return 9223372036854775806L;
        Long duration = sample.getDurationMillis();
        if (duration == null) return Long.MAX_VALUE;
        // Negative durations become 0, and the upper clamp keeps real values below both sentinels.
        return RangesKt.coerceIn(duration.longValue(), 0L, 9223372036854775805L);
    }

    public static final Companion COMPANION = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructor_marker) {
            this();
        }
    }

    public synchronized void removeHostnames(Set<String> hostnames) {
        Intrinsics.checkNotNullParameter(hostnames, "hostnames");
        Set<Key> keys = samples.keySet();
        // Removing from the key-set view removes the matching samples from the map itself.
        CollectionsKt.removeAll(keys, new HostnameSetFilter(hostnames));
        return;
    }

    /**
     * Equality and hash come from the probe key's and address's own equals and hashCode; both must
     * be non-null.
     */
    static final class Key {
        private final ProbeKey probe;
        private final java.net.InetAddress address;

        public Key(ProbeKey probe, java.net.InetAddress address) {
            Intrinsics.checkNotNullParameter(probe, "probe");
            Intrinsics.checkNotNullParameter(address, "address");
            this.probe = probe;
            this.address = address;
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Key)) return false;
            Key that = (Key) other;
            if (!Intrinsics.areEqual(this.probe, that.probe)) return false;
            if (!Intrinsics.areEqual(this.address, that.address)) return false;
            return true;
        }

        public int hashCode() {
            return this.probe.hashCode() * 31 + this.address.hashCode();
        }

        public String toString() {
            return "Key(probe=" + this.probe + ", address=" + this.address + ")";
        }

        public final ProbeKey getProbe() {
            return this.probe;
        }
    }
}
