/*
 * Immutable lookup key for an answer record, made of a hostname, a record type, a network key and
 * a service identity. Two keys are equal only when all four match.
 */
package app.discovery.query;

import java.util.Objects;

public final class AnswerKey {
    private final String hostname;
    private final RecordType type;
    private final String networkKey;
    private final String serviceIdentity;

    public AnswerKey(String hostname, RecordType type, String networkKey, String serviceIdentity) {
        this.hostname = hostname;
        this.type = type;
        this.networkKey = networkKey;
        this.serviceIdentity = serviceIdentity;
    }

    public final String getHostname() { return hostname; }
    public final String getNetworkKey() { return networkKey; }
    public final String getServiceIdentity() { return serviceIdentity; }
    public final RecordType getType() { return type; }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AnswerKey)) return false;
        AnswerKey answerKey = (AnswerKey) obj;
        if (!Objects.equals(this.hostname, answerKey.hostname)) return false;
        // type is compared by reference rather than with equals, while the three strings go
        // through Objects.equals.
        if (this.type != answerKey.type) return false;
        if (!Objects.equals(this.networkKey, answerKey.networkKey)) return false;
        return Objects.equals(this.serviceIdentity, answerKey.serviceIdentity);
    }

    public int hashCode() {
        // Combines the four fields with multiplier 31 in the order equals checks them, so equal
        // keys hash alike.
        return (((((this.hostname.hashCode() * 31) + this.type.hashCode()) * 31) + this.networkKey.hashCode()) * 31) + this.serviceIdentity.hashCode();
    }

    public String toString() {
        return "AnswerKey(hostname=" + this.hostname + ", type=" + this.type + ", networkKey=" + this.networkKey + ", serviceIdentity=" + this.serviceIdentity + ')';
    }
}
