/*
 * Immutable description of one candidate node: id, fault domain, priority, protocol names, host,
 * port, path and addresses. isUsableDoh2 tests the protocol list, the host and the addresses
 * together. The copy methods build modified versions, and the static one uses a bit mask to choose
 * which fields keep the candidate's values. Equality and hashing cover all eight fields.
 */
package app.discovery.query;

import java.net.InetAddress;
import java.util.List;
import java.util.Objects;

public final class NodeCandidate {
    private final String id;
    private final String faultDomain;
    private final int priority;
    private final List<String> protocols;
    private final String host;
    private final int port;
    private final String path;

    /**
     * Takes addresses last, although its field is declared after the constructor. It is stored by
     * reference, like the protocols list.
     */
    public NodeCandidate(String id, String faultDomain, int priority, List<String> protocols, String host, int port, String path, List<? extends InetAddress> addresses) {
        this.id = id;
        this.faultDomain = faultDomain;
        this.priority = priority;
        this.protocols = protocols;
        this.host = host;
        this.port = port;
        this.path = path;
        this.addresses = (List<InetAddress>) addresses;
    }

    private final List<InetAddress> addresses;

    public final List<InetAddress> getAddresses() {
        return this.addresses;
    }

    public final String getFaultDomain() {
        return this.faultDomain;
    }

    public final String getHost() {
        return this.host;
    }

    public final String getId() {
        return this.id;
    }

    public final String getPath() {
        return this.path;
    }

    public final int getPort() {
        return this.port;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final List<String> getProtocols() {
        return this.protocols;
    }

    /**
     * Returns true only when protocols contains the exact string doh2, host is non-empty and
     * addresses is non-empty. For example, protocols [doh2] with host a and one address gives
     * true, while the same input with an empty host or no addresses gives false.
     */
    public final boolean isUsableDoh2() {
        boolean hasHost = false;
        if (protocols.contains("doh2")) {
            String currentHost = this.host;
            // An empty host leaves hasHost false, so the address check below cannot pass.
            if (currentHost.length() > 0) {
                hasHost = true;
            }
            if (hasHost && !this.addresses.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    // Each set bit in mask keeps the candidate's own value for the matching argument.
    public static NodeCandidate copy(NodeCandidate candidate, String id, String faultDomain, int priority, List protocols, String host, int port, String path, List addresses, int mask, Object marker) {
        // Bit 1 is id, 2 faultDomain, 4 priority, 8 protocols, 16 host, 32 port, 64 path and 128
        // addresses. Mask 239 keeps everything but host, giving a copy that differs only in the
        // host argument.
        if ((mask & 1) != 0) {
            id = candidate.id;
        }
        if ((mask & 2) != 0) {
            faultDomain = candidate.faultDomain;
        }
        if ((mask & 4) != 0) {
            priority = candidate.priority;
        }
        if ((mask & 8) != 0) {
            protocols = candidate.protocols;
        }
        if ((mask & 16) != 0) {
            host = candidate.host;
        }
        if ((mask & 32) != 0) {
            port = candidate.port;
        }
        if ((mask & 64) != 0) {
            path = candidate.path;
        }
        if ((mask & 128) != 0) {
            addresses = candidate.addresses;
        }
        // Passes the resolved values to the instance copy, which always constructs a new
        // candidate.
        return candidate.copy(id, faultDomain, priority, protocols, host, port, path, addresses);
    }

    public final NodeCandidate copy(String id, String faultDomain, int priority, List<String> protocols, String host, int port, String path, List<? extends InetAddress> addresses) {
        return new NodeCandidate(id, faultDomain, priority, protocols, host, port, path, addresses);
    }

    /**
     * Compares the fields in declaration order. The protocols and addresses lists compare element
     * by element, in order.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NodeCandidate)) {
            return false;
        }
        NodeCandidate nodeCandidate = (NodeCandidate) obj;
        if (!Objects.equals(this.id, nodeCandidate.id)) {
            return false;
        }
        if (!Objects.equals(this.faultDomain, nodeCandidate.faultDomain)) {
            return false;
        }
        if (this.priority != nodeCandidate.priority) {
            return false;
        }
        if (!Objects.equals(this.protocols, nodeCandidate.protocols)) {
            return false;
        }
        if (!Objects.equals(this.host, nodeCandidate.host)) {
            return false;
        }
        if (this.port != nodeCandidate.port) {
            return false;
        }
        if (!Objects.equals(this.path, nodeCandidate.path)) {
            return false;
        }
        if (!Objects.equals(this.addresses, nodeCandidate.addresses)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // priority and port enter the hash as raw ints; the other fields use their own hashCode,
        // and all are combined with multiplier 31.
        int result = ((((((((((((this.id.hashCode() * 31) + this.faultDomain.hashCode()) * 31) + this.priority) * 31) + this.protocols.hashCode()) * 31) + this.host.hashCode()) * 31) + this.port) * 31) + this.path.hashCode()) * 31;
        result += this.addresses.hashCode();
        return result;
    }

    public String toString() {
        return "NodeCandidate(id=" + this.id + ", faultDomain=" + this.faultDomain + ", priority=" + this.priority + ", protocols=" + this.protocols + ", host=" + this.host + ", port=" + this.port + ", path=" + this.path + ", addresses=" + this.addresses + ')';
    }
}
