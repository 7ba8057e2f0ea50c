/*
 * Resolves exactly one host, compared case-insensitively, to a copy of the addresses taken at
 * construction. Any other hostname, or an empty address list, throws UnknownHostException. Each
 * lookup returns a fresh list, so callers cannot alter the stored addresses.
 */
package com.evtanix.dns.impl.data.resolver;

import com.evtanix.dns.api.ISdkOwnedDns;

import java.net.InetAddress;
import java.net.UnknownHostException;

import okhttp3.Dns;

internal class NodeDns(
    private val host: String,
    addresses: List<InetAddress>,
) : Dns, ISdkOwnedDns {
    private val resolvedAddresses = addresses.toList()

    override fun lookup(hostname: String): List<InetAddress> {
        if (!hostname.equals(host, ignoreCase = true) || resolvedAddresses.isEmpty()) {
            throw UnknownHostException("Host is not the selected DoH node")
        }
        return resolvedAddresses.toList()
    }
}
