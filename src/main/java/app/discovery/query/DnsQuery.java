/*
 * Pairs a hostname with the record types to resolve and gives the pair value semantics, so equal
 * queries can serve as map keys or be deduplicated.
 */
package app.discovery.query;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * DNS query for one hostname with a set of record types.
 */
public final class DnsQuery {
    private final String hostname;
    private final Set<RecordType> recordTypes;

    public DnsQuery(String hostname, Set<? extends RecordType> recordTypes) {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        Intrinsics.checkNotNullParameter(recordTypes, "recordTypes");
        // The hostname is stored as passed, with no normalization, so queries that differ only in
        // case or a trailing dot are unequal.
        this.hostname = hostname;
        this.recordTypes = (Set)recordTypes;
    }

    public final String getHostname() {
        return this.hostname;
    }

    public final Set<RecordType> getRecordTypes() {
        return this.recordTypes;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof DnsQuery)) {
                return false;
            }

            DnsQuery that = (DnsQuery)other;
            if (!Intrinsics.areEqual(this.hostname, that.hostname)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.recordTypes, that.recordTypes)) {
                return false;
            }
        }

        return true;
    }

    public int hashCode() {
        // Matches equals by using the same two fields; set hashing ignores element order.
        return this.hostname.hashCode() * 31 + this.recordTypes.hashCode();
    }

    public String toString() {
        return "DnsQuery(hostname=" + this.hostname + ", recordTypes=" + this.recordTypes + ')';
    }
}
