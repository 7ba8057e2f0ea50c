/*
 * Keeps a deadline for each pair of node id and network key, and reports whether that deadline is
 * still in the future for a clock value the caller supplies. Entries sit in an insertion-ordered
 * map, and starting a cooldown re-inserts its key at the end. When the map grows past the
 * capacity, the entries started longest ago are dropped first. Every method that touches the map
 * is synchronized on the tracker, so they all share one lock.
 */
package net.zalrorix.cache;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public final class CooldownTracker {
    private final int capacity;
    /**
     * Uses the default insertion order, so the first key is the one whose cooldown was started or
     * restarted longest ago.
     */
    private final LinkedHashMap<Key, Long> cooldowns = new LinkedHashMap<>();

    public CooldownTracker(int capacity) {
        this.capacity = capacity;
    }

    // Default-argument constructor: bit 0 of the mask selects a capacity of 1024
    public CooldownTracker(int capacity, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? 1024 : capacity);
    }

    public synchronized boolean isCoolingDown(String nodeId, String networkKey, long nowMillis) {
        Long until = cooldowns.get(new Key(nodeId, networkKey));
        // A deadline equal to the current time counts as over. For example, a cooldown started at
        // 1000 for 500 ms stores 1500, which gives true at 1499 and false at 1500.
        return until != null && until > nowMillis;
    }

    public synchronized void startCooldown(String nodeId, String networkKey, long nowMillis, long millis) {
        Key key = new Key(nodeId, networkKey);
        // A put on an existing key keeps its old position, so the key is removed first to move it
        // to the end of the eviction order.
        cooldowns.remove(key);
        // Negative durations become zero, which stores a deadline equal to nowMillis, and
        // isCoolingDown reports false for it at once.
        cooldowns.put(key, nowMillis + Math.max(0L, millis));
        // Drops entries from the front until the size fits. With capacity 2, starting a third
        // distinct key evicts the key that was started earliest.
        while (cooldowns.size() > capacity) {
            LinkedHashMap<Key, Long> linkedHashMap = cooldowns;
            Set<Key> keys = linkedHashMap.keySet();
            Iterator<Key> iterator = keys.iterator();
            Key next = iterator.next();
            linkedHashMap.remove(next);
        }
        return;
    }

    public synchronized Long getCooldown(String nodeId, String networkKey) {
        Intrinsics.checkNotNullParameter(nodeId, "nodeId");
        Intrinsics.checkNotNullParameter(networkKey, "networkKey");
        return cooldowns.get(new Key(nodeId, networkKey));
    }

    public synchronized void removeCooldown(String nodeId, String networkKey) {
        Intrinsics.checkNotNullParameter(nodeId, "nodeId");
        Intrinsics.checkNotNullParameter(networkKey, "networkKey");
        cooldowns.remove(new Key(nodeId, networkKey));
    }

    public synchronized void clear() {
        cooldowns.clear();
    }

    /**
     * Value key whose equality and hash come from both strings; the constructor rejects nulls, so
     * every lookup needs non-null ids.
     */
    private static final class Key {
        private final String nodeId;
        private final String networkKey;

        public Key(String nodeId, String networkKey) {
            Intrinsics.checkNotNullParameter(nodeId, "nodeId");
            Intrinsics.checkNotNullParameter(networkKey, "networkKey");
            this.nodeId = nodeId;
            this.networkKey = networkKey;
        }

        public int hashCode() {
            return this.nodeId.hashCode() * 31 + this.networkKey.hashCode();
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Key)) return false;
            Key that = (Key) other;
            if (!Intrinsics.areEqual(this.nodeId, that.nodeId)) return false;
            if (!Intrinsics.areEqual(this.networkKey, that.networkKey)) return false;
            return true;
        }

        public String toString() {
            return "Key(nodeId=" + this.nodeId + ", networkKey=" + this.networkKey + ")";
        }
    }
}
