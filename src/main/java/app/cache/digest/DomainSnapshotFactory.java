/*
 * Builds an EmergencySnapshot from a version, a list of hostnames and a time window. It validates
 * the inputs first, then normalizes the hostnames into a sorted, deduplicated set and fingerprints
 * that set together with the window using DomainHasher. Invalid input fails with
 * IllegalArgumentException before any hashing happens.
 */
package app.cache.digest;

import app.discovery.query.EmergencySnapshot;
import app.discovery.query.HostnameValidator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public final class DomainSnapshotFactory {
    public static final Companion Companion = new Companion(null);

    public final EmergencySnapshot createSnapshot(
            long version,
            List<String> values,
            long startTime,
            long endTime) throws NoSuchAlgorithmException {

        Intrinsics.checkParameterIsNotNull(values, "values");

        // Zero is accepted, so only negative versions are rejected.
        if (!(version >= 0)) {
            String message = "Version must be nonnegative".toString();
            throw new IllegalArgumentException(message);
        }

        // Both bounds are inclusive, and both times are checked against the same range before they
        // are compared with each other.
        boolean valid_times =
                0L <= startTime && startTime <= 9007199254740991L &&
                        0L <= endTime   && endTime   <= 9007199254740991L;

        if (!valid_times) {
            String message = "Emergency time must be between 0 and 9007199254740991".toString();
            throw new IllegalArgumentException(message);
        }

        // An equal start and end is allowed and gives a zero-length window.
        if (!(startTime <= endTime)) {
            String message = "Emergency startTime must not be later than endTime".toString();
            throw new IllegalArgumentException(message);
        }

        // Normalizing comes before sorting, so two inputs that normalize to the same name collapse
        // into one entry and do not change the hash.
        SortedSet<String> domains = CollectionsKt.toSortedSet(
                CollectionsKt.map(values, new Function1<String, String>() {
                    @Override
                    public String invoke(String host) {
                        return HostnameValidator.INSTANCE.normalizeHostname(host);
                    }
                })
        );

        // The snapshot gets a read-only view, while the sorted set itself is still used below to
        // build the canonical string.
        Set<String> immutableDomains = Collections.unmodifiableSet(domains);

        // The fingerprint covers the sorted domains followed by the time window.
        String canonicalDomains = CollectionsKt.joinToString(domains, "\n", "", "", -1, "", null);
        // For the domains a.com and b.com with a window from 10 to 20, this produces
        // "a.com\nb.com\n@10-20". Any change to the names, their normalization or either time
        // changes the hash.
        String canonical = canonicalDomains + "\n@" + startTime + "-" + endTime;
        String sha256 = DomainHasher.sha256Hex(canonical);

        return new EmergencySnapshot(
                version,
                immutableDomains,
                sha256,
                startTime,
                endTime,
                false,
                32,
                null
        );
    }

    /**
     * Holds no state and is only created through the constructor that takes a marker.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
