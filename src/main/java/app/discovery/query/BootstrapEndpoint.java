package app.discovery.query;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Construction rejects a bad host, a port outside 1..65535 or a bad path. An empty address list is
 * allowed here; EnvironmentConfig rejects it for bootstrap endpoints.
 */
public final class BootstrapEndpoint {
    private final String host;
    private final int port;
    private final String path;
    private final List<InetAddress> addresses;

    public BootstrapEndpoint(String host, int port, String path, List<? extends InetAddress> addresses) {
        f.e0.d.n.f(host, "host");
        f.e0.d.n.f(path, "path");
        f.e0.d.n.f(addresses, "addresses");
        this.host = host;
        this.port = port;
        this.path = path;
        this.addresses = (List<InetAddress>) addresses;
        if (!HostValidator.INSTANCE.isValidHostname(host)) {
            throw new IllegalArgumentException("Invalid bootstrap host".toString());
        }
        if (!(1 <= port && port <= 65535)) {
            throw new IllegalArgumentException("Invalid bootstrap port".toString());
        }
        if (!HostValidator.INSTANCE.isValidPath(path)) {
            throw new IllegalArgumentException("Invalid bootstrap path".toString());
        }
        // Allows up to 16 addresses, with duplicates judged by InetAddress equality.
        if (!(addresses.size() <= 16 && f.y.n.K(addresses).size() == addresses.size())) {
            throw new IllegalArgumentException("Bootstrap IPs must be at most 16 and unique".toString());
        }
    }

    public final String getHost() {
        return this.host;
    }

    public final int getPort() {
        return this.port;
    }

    public final String getPath() {
        return this.path;
    }

    public final List<InetAddress> getAddresses() {
        return this.addresses;
    }

    /**
     * Map form used inside EnvironmentConfig's signed payload. Addresses keep list order, so
     * reordering them changes the signature.
     */
    public final Map<String, Object> toMap() {
        f.m[] pairArray = new f.m[4];
        pairArray[0] = f.s.a("host", this.host);
        pairArray[1] = f.s.a("port", this.port);
        pairArray[2] = f.s.a("path", this.path);
        IpAddresses ipAddresses = IpAddresses.instance;
        Collection bootstrapIPs = new ArrayList<>(f.y.n.r(this.addresses, 10));
        for (InetAddress address : this.addresses) {
            bootstrapIPs.add(ipAddresses.format(address));
        }
        pairArray[3] = f.s.a("bootstrapIPs", bootstrapIPs);
        return f.y.g0.g(pairArray);
    }

    @Override
    public String toString() {
        return "BootstrapEndpoint(host=" + this.host + ", port=" + this.port + ", path=" + this.path + ", addresses=" + this.addresses + ')';
    }

    @Override
    public int hashCode() {
        int result = this.host.hashCode();
        result = result * 31 + Integer.hashCode(this.port);
        result = result * 31 + this.path.hashCode();
        result = result * 31 + this.addresses.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BootstrapEndpoint)) {
            return false;
        }
        BootstrapEndpoint bootstrapEndpoint = (BootstrapEndpoint)other;
        if (!f.e0.d.n.b(this.host, bootstrapEndpoint.host)) {
            return false;
        }
        if (this.port != bootstrapEndpoint.port) {
            return false;
        }
        if (!f.e0.d.n.b(this.path, bootstrapEndpoint.path)) {
            return false;
        }
        if (!f.e0.d.n.b(this.addresses, bootstrapEndpoint.addresses)) {
            return false;
        }
        return true;
    }
}
