/*
 * Immutable lookup key built from a hostname, a set of record types, a network epoch, a service
 * identity and a policy fingerprint. equals and hashCode use all five, so the same hostname and
 * types under another epoch or fingerprint form a different key.
 */
package app.discovery.query;

import kotlin.jvm.internal.Intrinsics;
import java.util.Set;

public final class QueryKey {
    private final String hostname;
    /**
     * Compared with Set equality, so the order in which the types were added does not matter.
     */
    private final Set<RecordType> recordTypes;
    /**
     * This field, serviceIdentity and policyFingerprint have no getters; they count only in
     * equals, hashCode and toString.
     */
    private final long networkEpoch;
    private final String serviceIdentity;
    private final String policyFingerprint;

    public QueryKey(String hostname, Set<? extends RecordType> recordTypes, long networkEpoch, String serviceIdentity, String policyFingerprint) {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        Intrinsics.checkNotNullParameter(recordTypes, "recordTypes");
        Intrinsics.checkNotNullParameter(serviceIdentity, "serviceIdentity");
        Intrinsics.checkNotNullParameter(policyFingerprint, "policyFingerprint");
        this.hostname = hostname;
        this.recordTypes = (Set<RecordType>) recordTypes;
        this.networkEpoch = networkEpoch;
        this.serviceIdentity = serviceIdentity;
        this.policyFingerprint = policyFingerprint;
    }

    public final String getHostname() {
        return this.hostname;
    }

    public final Set<RecordType> getRecordTypes() {
        return this.recordTypes;
    }

    @Override
    public String toString() {
        return "QueryKey(hostname=" + this.hostname + ", recordTypes=" + this.recordTypes + ", networkEpoch=" + this.networkEpoch + ", serviceIdentity=" + this.serviceIdentity + ", policyFingerprint=" + this.policyFingerprint + ')';
    }

    @Override
    public int hashCode() {
        int result = this.hostname.hashCode();
        result = result * 31 + this.recordTypes.hashCode();
        result = result * 31 + Long.hashCode(this.networkEpoch);
        result = result * 31 + this.serviceIdentity.hashCode();
        result = result * 31 + this.policyFingerprint.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof QueryKey)) {
            return false;
        }
        QueryKey queryKey = (QueryKey)other;
        if (!Intrinsics.areEqual(this.hostname, queryKey.hostname)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.recordTypes, queryKey.recordTypes)) {
            return false;
        }
        if (this.networkEpoch != queryKey.networkEpoch) {
            return false;
        }
        if (!Intrinsics.areEqual(this.serviceIdentity, queryKey.serviceIdentity)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.policyFingerprint, queryKey.policyFingerprint)) {
            return false;
        }
        return true;
    }
}
