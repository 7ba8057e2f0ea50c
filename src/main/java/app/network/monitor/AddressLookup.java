/*
 * Contract for resolving a hostname on a given network snapshot before a monotonic deadline,
 * cancellable through the passed ActionQueue.
 */
package app.network.monitor;

public interface AddressLookup {
    public java.util.List<java.net.InetAddress> lookup(java.lang.String hostname, app.discovery.query.NetworkSnapshot network, long deadlineMonotonicMillis, app.discovery.query.ActionQueue cancellation) throws app.discovery.query.DnsException, java.net.UnknownHostException;
}
