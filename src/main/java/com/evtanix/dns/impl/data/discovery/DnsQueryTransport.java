/*
 * Declares one exchange method that takes a bootstrap endpoint, addresses, DNS query bytes, a
 * snapshot, a millisecond budget, a queue and a trace, and returns bytes.
 */
package com.evtanix.dns.impl.data.discovery;

import app.discovery.query.ActionQueue;
import app.discovery.query.BootstrapEndpoint;
import app.discovery.query.NetworkSnapshot;

import java.net.InetAddress;
import java.util.List;

public interface DnsQueryTransport {
    public byte[] exchange(BootstrapEndpoint endpoint, List<? extends InetAddress> endpoints, byte[] dnsQuery, NetworkSnapshot networkSnapshot, long remainingMs, ActionQueue actionQueue, DiscoveryTrace trace);
}
