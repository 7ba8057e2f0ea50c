/*
 * Immutable key made of a service scope and a hostname, equal only when both match.
 */
package app.discovery.query;

import java.util.Objects;

public final class BackoffKey {
    private final String hostname;
    private final ServiceScope purpose;

    /**
     * Arguments run purpose first, then hostname.
     */
    public BackoffKey(ServiceScope purpose, String hostname) {
        this.purpose = purpose;
        this.hostname = hostname;
    }

    public final String getHostname() {
        return this.hostname;
    }

    public final ServiceScope getPurpose() {
        return this.purpose;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BackoffKey)) {
            return false;
        }
        BackoffKey backoffKey = (BackoffKey) obj;
        // purpose is compared by reference; hostname goes through Objects.equals.
        if (this.purpose != backoffKey.purpose) {
            return false;
        }
        return Objects.equals(this.hostname, backoffKey.hostname);
    }

    public int hashCode() {
        // The purpose hash times 31 plus the hostname hash, in the same order equals checks them.
        return (this.purpose.hashCode() * 31) + this.hostname.hashCode();
    }

    public String toString() {
        return "BackoffKey(purpose=" + this.purpose + ", hostname=" + this.hostname + ')';
    }
}
