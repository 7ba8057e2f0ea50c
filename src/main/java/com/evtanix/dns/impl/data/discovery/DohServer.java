/*
 * Describes one DoH server by host, port, URL path and a string list of bootstrap IPs. The
 * constructor throws on a null host, path or IP list; an empty list is accepted. Equality and
 * hashing use all four fields in declaration order, and toString prints under the label HttpsDto.
 */
package com.evtanix.dns.impl.data.discovery;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * DoH 端点的端点级描述。
 */
public final class DohServer {
    // DoH 服务端主机名
    private final String host;
    // DoH 服务端端口
    private final int port;
    // DoH 查询的 URL 路径
    private final String path;
    // DoH 服务端 IP 候选
    private final List<String> bootstrapIPs;

    /**
     * The port is not range-checked, and bootstrapIPs is kept as the caller's list, not a copy.
     */
    public DohServer(String host, int port, String path, List<String> bootstrapIPs) {
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(bootstrapIPs, "bootstrapIPs");
        this.host = host;
        this.port = port;
        this.path = path;
        this.bootstrapIPs = bootstrapIPs;
    }

    public final List<String> getBootstrapIPs() {
        return this.bootstrapIPs;
    }

    public final String getHost() {
        return this.host;
    }

    public final String getPath() {
        return this.path;
    }

    public final int getPort() {
        return this.port;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof DohServer)) {
            return false;
        } else {
            DohServer other = (DohServer) obj;
            // String comparison is exact, so hosts that differ only in letter case are unequal.
            if (!Intrinsics.areEqual(this.host, other.host)) {
                return false;
            } else if (this.port != other.port) {
                return false;
            } else if (!Intrinsics.areEqual(this.path, other.path)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.bootstrapIPs, other.bootstrapIPs);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = this.host.hashCode();
        // For example, a host hash h and port 443 give h * 31 + 443 here, and that value is then
        // multiplied by 31 again for the path.
        result = result * 31 + this.port;
        result = result * 31 + this.path.hashCode();
        result = result * 31 + this.bootstrapIPs.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "HttpsDto(host=" + this.host + ", port=" + this.port + ", path=" + this.path + ", bootstrapIPs=" + this.bootstrapIPs + ')';
    }
}
