/*
 * Describes a network by key, epoch and connection state, plus two mutable flags that decide
 * whether IPv4 or IPv6 addresses are allowed. allowsAddress reads the flag that matches the
 * address family. Equality and hashing use only key, epoch and connected.
 */
package app.discovery.query;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Objects;

public final class NetworkSnapshot {
    private final String key;
    private final long epoch;
    private final boolean connected;
    /**
     * volatile, so a setter call on one thread is seen by reads on other threads. Both flags start
     * true.
     */
    private volatile boolean ipv4Allowed = true;
    private volatile boolean ipv6Allowed = true;

    public NetworkSnapshot(String key, long epoch, boolean connected) {
        this.key = key;
        this.epoch = epoch;
        this.connected = connected;
    }

    public final boolean isConnected() { return connected; }
    public final long getEpoch() { return epoch; }
    public final String getKey() { return key; }

    public final void setIpv4Allowed(boolean allowed) {
        this.ipv4Allowed = allowed;
    }

    public final void setIpv6Allowed(boolean allowed) {
        this.ipv6Allowed = allowed;
    }

    public final boolean allowsAddress(InetAddress address) {
        // Any address that is not an Inet6Address, including null, falls to the IPv4 flag.
        if (address instanceof Inet6Address) {
            return this.ipv6Allowed;
        } else {
            return this.ipv4Allowed;
        }
    }

    /**
     * The two allow flags are left out, so snapshots that differ only in those flags are equal and
     * hash alike.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NetworkSnapshot)) return false;
        NetworkSnapshot other = (NetworkSnapshot) obj;
        if (!Objects.equals(this.key, other.key)) return false;
        if (this.epoch != other.epoch) return false;
        return this.connected == other.connected;
    }

    public int hashCode() {
        int result = ((this.key.hashCode() * 31) + Long.hashCode(this.epoch)) * 31;
        return result + (this.connected ? 1 : 0);
    }

    public String toString() {
        return "NetworkSnapshot(key=" + this.key + ", epoch=" + this.epoch + ", connected=" + this.connected + ')';
    }
}
