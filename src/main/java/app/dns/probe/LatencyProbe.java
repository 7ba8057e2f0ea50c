/*
 * Measures round-trip time to one address and port on a given network, within a timeout in
 * milliseconds, and takes the job's state object.
 */
package app.dns.probe;

import app.discovery.query.ActionQueue;
import app.discovery.query.NetworkSnapshot;

import java.net.InetAddress;

public interface LatencyProbe {
    Long probe(
            InetAddress address,
            int port,
            NetworkSnapshot network,
            int timeoutMillis,
            ActionQueue state);
}
