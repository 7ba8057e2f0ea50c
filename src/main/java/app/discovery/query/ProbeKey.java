/*
 * Immutable key made of hostname, network snapshot, policy fingerprint and port. All four must
 * match for two keys to be equal, and the hash combines them in the same order.
 */
package app.discovery.query;

import java.util.Objects;

public final class ProbeKey {
    private final String hostname;
    private final NetworkSnapshot network;
    private final int port;
    private final String policyFingerprint;

    /**
     * The argument order puts policyFingerprint before port.
     */
    public ProbeKey(String hostname, NetworkSnapshot network, String policyFingerprint, int port) {
        this.hostname = hostname;
        this.network = network;
        this.policyFingerprint = policyFingerprint;
        this.port = port;
    }

    public final String getHostname() { return hostname; }
    public final NetworkSnapshot getNetwork() { return network; }
    public final int getPort() { return port; }
    public final String getPolicyFingerprint() { return policyFingerprint; }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ProbeKey)) return false;
        ProbeKey probeKey = (ProbeKey) obj;
        if (!Objects.equals(this.hostname, probeKey.hostname)) return false;
        // Uses NetworkSnapshot equality, which covers key, epoch and connected but not the allow
        // flags. The same network with a new epoch therefore gives a different key.
        if (!Objects.equals(this.network, probeKey.network)) return false;
        if (!Objects.equals(this.policyFingerprint, probeKey.policyFingerprint)) return false;
        return this.port == probeKey.port;
    }

    public int hashCode() {
        return (((((this.hostname.hashCode() * 31) + this.network.hashCode()) * 31) + this.policyFingerprint.hashCode()) * 31) + this.port;
    }

    public String toString() {
        return "ProbeKey(hostname=" + this.hostname + ", network=" + this.network + ", policyFingerprint=" + this.policyFingerprint + ", port=" + this.port + ')';
    }
}
