/*
 * Validated description of one bootstrap server: host, port, request path and up to sixteen IP
 * addresses. The constructor throws IllegalArgumentException on bad input. toMap turns the
 * endpoint into the string-keyed map that EnvironmentConfig embeds in its signed payload.
 */
package app.discovery.query;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.TuplesKt;
import kotlin.Pair;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class BootstrapEndpoint {
    private final String host;
    private final int port;
    private final String path;
    private final List<InetAddress> addresses;

    public BootstrapEndpoint(String host, int port, String path, List<? extends InetAddress> addresses) {
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(addresses, "addresses");
        this.host = host;
        this.port = port;
        this.path = path;
        // Fields are set before the checks, but a failing check throws out of the constructor, so
        // no invalid instance is returned.
        this.addresses = (List<InetAddress>) addresses;
        if (!HostValidator.INSTANCE.isValidHostname(host)) {
            throw new IllegalArgumentException("Invalid bootstrap host".toString());
        }
        // Port must be 1 through 65535; 0 and negative values are rejected.
        if (!(1 <= port && port <= 65535)) {
            throw new IllegalArgumentException("Invalid bootstrap port".toString());
        }
        if (!HostValidator.INSTANCE.isValidPath(path)) {
            throw new IllegalArgumentException("Invalid bootstrap path".toString());
        }
        // Duplicates are found with equals, so the same address listed twice fails. An empty list
        // passes here; EnvironmentConfig rejects it only for bootstrap endpoints.
        if (!(addresses.size() <= 16 && CollectionsKt.distinct(addresses).size() == addresses.size())) {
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

    public final Map<String, Object> toMap() {
        Pair[] pairArray = new Pair[4];
        pairArray[0] = TuplesKt.to("host", this.host);
        pairArray[1] = TuplesKt.to("port", this.port);
        pairArray[2] = TuplesKt.to("path", this.path);
        IpAddresses ipAddresses = IpAddresses.INSTANCE;
        // Each address is written as the string from IpAddresses.format, in list order, under the
        // key bootstrapIPs.
        Collection bootstrapIPs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.addresses, 10));
        for (InetAddress address : this.addresses) {
            bootstrapIPs.add(ipAddresses.format(address));
        }
        pairArray[3] = TuplesKt.to("bootstrapIPs", bootstrapIPs);
        return MapsKt.mapOf(pairArray);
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
        if (!Intrinsics.areEqual(this.host, bootstrapEndpoint.host)) {
            return false;
        }
        if (this.port != bootstrapEndpoint.port) {
            return false;
        }
        if (!Intrinsics.areEqual(this.path, bootstrapEndpoint.path)) {
            return false;
        }
        // List equality depends on order, so the same addresses in another order give unequal
        // endpoints.
        if (!Intrinsics.areEqual(this.addresses, bootstrapEndpoint.addresses)) {
            return false;
        }
        return true;
    }
}
