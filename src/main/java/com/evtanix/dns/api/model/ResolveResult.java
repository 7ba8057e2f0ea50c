/*
 * Models the outcome of resolving a host as one of two nested kinds: Success, carrying a non-empty
 * address list, its source and a trace id, or Failure, carrying an error kind, an optional message
 * and a trace id. Callers tell them apart with instanceof and cast to reach the getters. Failure
 * compares by value, while Success keeps the identity equality inherited from Object.
 */
package com.evtanix.dns.api.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** A rich resolution result with source & errors. */
public abstract class ResolveResult {

    /**
     * Private, so only the nested Success and Failure classes can extend ResolveResult, which
     * keeps the set of result kinds closed.
     */
    private ResolveResult() {
    }

    /**
     * 成功结果中不允许为空
     */
    public static final class Success extends ResolveResult {

        private final List<InetAddress> addresses;
        private final ResolveSource source;
        private final String traceId;

        public Success(
                @NotNull List<? extends InetAddress> addresses,
                @NotNull ResolveSource source,
                @NotNull String traceId){
            this.source = source;
            this.traceId = traceId;
            // An empty list is rejected with IllegalArgumentException, and a null list fails here
            // with NullPointerException, so no Success ever exists without addresses.
            if (addresses.isEmpty()) {
                throw new IllegalArgumentException("a successful resolution must contain addresses");
            }
            // Copies before wrapping, so later changes to the caller's list do not reach this
            // result, and callers of getAddresses cannot modify it.
            List<InetAddress> immutableAddresses = Collections.unmodifiableList(new ArrayList<>(addresses));
            this.addresses = immutableAddresses;

        }

        @NotNull
        public final List<InetAddress> getAddresses() {
            return addresses;
        }

        @NotNull
        public final ResolveSource getSource() {
            return source;
        }
    }

    public static final class Failure extends ResolveResult {

        private final ResolveError error;
        @Nullable
        private final String message;
        private final String traceId;

        public Failure(@NotNull ResolveError error, @Nullable String message, @NotNull String traceId){
            this.error = error;
            this.message = message;
            this.traceId = traceId;
        }

        @NotNull
        public final ResolveError getError() {
            return error;
        }

        @Nullable
        public final String getMessage() {
            return message;
        }

        @NotNull
        public String getTraceId() {
            return traceId;
        }

        /**
         * Two failures are equal when error, message and trace id all match; Objects.equals lets
         * two null messages count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Failure)) {
                return false;
            }
            Failure other = (Failure) o;
            if (error != other.error) {
                return false;
            }
            if (!Objects.equals(message, other.message)) {
                return false;
            }
            return Objects.equals(getTraceId(), other.getTraceId());
        }

        @Override
        public int hashCode() {
            // Computes (error * 31 + messageHash) * 31 + traceIdHash, with a null message counting
            // as 0, over the same three fields that equals compares.
            int result = error.hashCode() * 31;
            return (result + (message == null ? 0 : message.hashCode())) * 31 + getTraceId().hashCode();
        }

        @Override
        public String toString() {
            return "Failure(error=" + error + ", message=" + message + ", traceId=" + getTraceId() + ")";
        }

    }
}
