/*
 * Models the outcome of a lookup for one record type as three variants: PositiveResult with
 * addresses, source and optional TTL; NegativeResult with a DnsFailureType reason; and
 * FailureResult wrapping a thrown error. Each variant stores its own record type and implements
 * getRecordType, so callers can group outcomes by type before checking the concrete class. All
 * three compare by the values of their fields.
 */
package app.discovery.query;

import com.evtanix.dns.api.model.ResolveSource;

import java.net.InetAddress;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Result of a DNS query for one record type: Positive, Negative or Failure.
 */
public abstract class DnsResult {
    private DnsResult() {
    }

    /**
     * Subclasses call this with a null marker to reach the private constructor; the marker carries
     * no data.
     */
    public DnsResult(DefaultConstructorMarker $constructor_marker) {
        this();
    }

    public abstract RecordType getRecordType();

    public static final class PositiveResult extends DnsResult {
        private final RecordType recordType;
        private final List<InetAddress> addresses;
        private final ResolveSource source;
        /**
         * Null when no TTL is known; equals, hashCode and toString treat null as its own value.
         */
        private final Long ttlMillis;

        public PositiveResult(RecordType type, List<? extends InetAddress> addresses, ResolveSource source, Long ttlMillis) {
            super((DefaultConstructorMarker)null);
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(addresses, "addresses");
            Intrinsics.checkNotNullParameter(source, "source");
            this.recordType = type;
            // The list is stored as passed; the cast only widens the generic type.
            this.addresses = (List)addresses;
            this.source = source;
            this.ttlMillis = ttlMillis;
        }

        public RecordType getRecordType() {
            return this.recordType;
        }

        public final List<InetAddress> getAddresses() {
            return this.addresses;
        }

        public final Long getTtlMillis() {
            return this.ttlMillis;
        }

        /**
         * Each set mask bit keeps the original's field instead of the argument: 1 is type, 2
         * addresses, 4 source and 8 ttlMillis. With mask 7, only ttlMillis comes from the
         * arguments, which gives a copy with a new TTL.
         */
        public static PositiveResult copy$default(PositiveResult original, RecordType type, List addresses, ResolveSource source, Long ttlMillis, int mask, Object marker) {
            if ((mask & 1) != 0) {
                type = original.getRecordType();
            }

            if ((mask & 2) != 0) {
                addresses = original.addresses;
            }

            if ((mask & 4) != 0) {
                source = original.source;
            }

            if ((mask & 8) != 0) {
                ttlMillis = original.ttlMillis;
            }

            // copy runs the null checks again, so a clear bit paired with a null type, addresses
            // or source fails there.
            return original.copy(type, addresses, source, ttlMillis);
        }

        public final PositiveResult copy(RecordType type, List<? extends InetAddress> addresses, ResolveSource source, Long ttlMillis) {
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(addresses, "addresses");
            Intrinsics.checkNotNullParameter(source, "source");
            return new PositiveResult(type, addresses, source, ttlMillis);
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (!(other instanceof PositiveResult)) {
                    return false;
                }

                PositiveResult that = (PositiveResult)other;
                if (this.getRecordType() != that.getRecordType()) {
                    return false;
                }

                // Address lists are compared in order, so the same addresses in a different order
                // make two results unequal.
                if (!Intrinsics.areEqual(this.addresses, that.addresses)) {
                    return false;
                }

                // source is compared by reference, not with equals.
                if (this.source != that.source) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.ttlMillis, that.ttlMillis)) {
                    return false;
                }
            }

            return true;
        }

        public int hashCode() {
            int typeHash = this.getRecordType().hashCode();
            // Folds type, addresses and source with multiplier 31 and adds the TTL last; a null
            // TTL hashes as 0.
            int result = (((typeHash * 31 + this.addresses.hashCode()) * 31 + this.source.hashCode()) * 31);
            Long ttl = this.ttlMillis;
            return result + (ttl == null ? 0 : ttl.hashCode());
        }

        public String toString() {
            return "Positive(type=" + this.getRecordType() + ", addresses=" + this.addresses + ", source=" + this.source + ", ttlMillis=" + this.ttlMillis + ')';
        }
    }

    /**
     * Means the record type has no usable data, with the reason kept as a DnsFailureType; it
     * carries no addresses or TTL.
     */
    public static final class NegativeResult extends DnsResult {
        private final RecordType recordType;
        private final DnsFailureType reason;

        public NegativeResult(RecordType type, DnsFailureType reason) {
            super((DefaultConstructorMarker)null);
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(reason, "reason");
            this.recordType = type;
            this.reason = reason;
        }

        public RecordType getRecordType() {
            return this.recordType;
        }

        public final DnsFailureType getReason() {
            return this.reason;
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (!(other instanceof NegativeResult)) {
                    return false;
                }

                NegativeResult that = (NegativeResult)other;
                if (this.getRecordType() != that.getRecordType()) {
                    return false;
                }

                if (this.reason != that.reason) {
                    return false;
                }
            }

            return true;
        }

        public int hashCode() {
            int typeHash = this.getRecordType().hashCode();
            return typeHash * 31 + this.reason.hashCode();
        }

        public String toString() {
            return "Negative(type=" + this.getRecordType() + ", reason=" + this.reason + ')';
        }
    }

    /**
     * Wraps an exception raised while resolving one record type; the cause is required.
     */
    public static final class FailureResult extends DnsResult {
        private final RecordType recordType;
        private final Throwable cause;

        public FailureResult(RecordType type, Throwable cause) {
            super((DefaultConstructorMarker)null);
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(cause, "cause");
            this.recordType = type;
            this.cause = cause;
        }

        public RecordType getRecordType() {
            return this.recordType;
        }

        public final Throwable getCause() {
            return this.cause;
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (!(other instanceof FailureResult)) {
                    return false;
                }

                FailureResult that = (FailureResult)other;
                if (this.getRecordType() != that.getRecordType()) {
                    return false;
                }

                // Throwable does not override equals, so unless an exception class does, two
                // failures are equal only when they hold the same exception object.
                if (!Intrinsics.areEqual(this.cause, that.cause)) {
                    return false;
                }
            }

            return true;
        }

        public int hashCode() {
            int typeHash = this.getRecordType().hashCode();
            return typeHash * 31 + this.cause.hashCode();
        }

        public String toString() {
            return "Failure(type=" + this.getRecordType() + ", cause=" + this.cause + ')';
        }
    }
}
