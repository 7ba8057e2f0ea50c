/*
 * Gives OkHttp a fixed address list for the one host named at construction, and is tagged with the
 * ISdkOwnedDns marker.
 */
package com.evtanix.dns.impl.data.discovery;

import com.evtanix.dns.api.ISdkOwnedDns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/** 固定地址 Dns，仅限 discovery 基地址。 */
public final class DiscoveryEndpointDns implements Dns, ISdkOwnedDns {
    private final String host;
    private final List<InetAddress> addresses;

    public DiscoveryEndpointDns(String host, List<? extends InetAddress> addresses) {
        this.host = host;
        this.addresses = (List<InetAddress>) addresses;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Matches case-insensitively and returns the stored list itself; any other name throws
        // UnknownHostException, and a null name throws NullPointerException.
        if (hostname.equalsIgnoreCase(host)) return addresses;
        throw new UnknownHostException("Unexpected discovery host");
    }
}
