/*
 * AddressLookup backed by the system resolver. It checks cancellation and the deadline, and
 * requires a connected snapshot that still maps to an android Network. It then queries through
 * DnsResolverApi29 on API 29 and later, or through Network.getAllByName before that. The checks
 * run again after the query, so a result that arrives late or after cancellation is thrown away.
 */
package app.network.monitor;

import android.net.Network;
import android.os.Build;

import app.discovery.query.DnsException;
import app.discovery.query.NetworkSnapshot;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public final class SystemAddressLookup implements app.network.monitor.AddressLookup {
    private final java.util.concurrent.Executor callbackExecutor;

    private final kotlin.jvm.functions.Function1<? super app.discovery.query.NetworkSnapshot, android.net.Network> networkProvider;

    private final app.network.monitor.Clock2 clock;

    public SystemAddressLookup(kotlin.jvm.functions.Function1<? super app.discovery.query.NetworkSnapshot, ? extends android.net.Network> networkProvider, app.network.monitor.Clock2 clock, java.util.concurrent.Executor callbackExecutor) {
        this.networkProvider = (kotlin.jvm.functions.Function1<? super NetworkSnapshot, Network>) networkProvider;
        this.clock = clock;
        this.callbackExecutor = callbackExecutor;
    }

    @java.lang.Override()
    public java.util.List<java.net.InetAddress> lookup(java.lang.String hostname, app.discovery.query.NetworkSnapshot network, long deadlineMonotonicMillis, app.discovery.query.ActionQueue cancellation) throws app.discovery.query.DnsException, java.net.UnknownHostException {
        checkDeadline(deadlineMonotonicMillis, cancellation);
        if (!network.isConnected()) {
            throw new UnknownHostException("Observed network is offline");
        }
        // The provider maps the snapshot to a live Network; null means that network is gone.
        Network bound = networkProvider.invoke(network);
        if (bound == null) {
            throw new UnknownHostException("Observed network is no longer available");
        }
        List<InetAddress> addresses;
        if (Build.VERSION.SDK_INT >= 29) {
            addresses = DnsResolverApi29.INSTANCE.queryAddresses(bound, hostname, deadlineMonotonicMillis, cancellation, clock, callbackExecutor);
        } else {
            // A blocking call that neither the deadline nor the ActionQueue can cut short; only
            // the check after it applies them.
            addresses = Arrays.asList(bound.getAllByName(hostname));
        }
        checkDeadline(deadlineMonotonicMillis, cancellation);
        return addresses;
    }

    private final void checkDeadline(long deadline, app.discovery.query.ActionQueue cancellation) throws app.discovery.query.DnsException {
        // Cancellation is checked before the deadline, so a closed queue reports CANCELLED even
        // when time has also run out; isInterrupted leaves the interrupt flag set.
        if (cancellation.isClosed() || Thread.currentThread().isInterrupted()) {
            throw new DnsException(DnsException.ErrorKind.CANCELLED, "System lookup cancelled", null, null, null, false, 60, null);
        }
        // The deadline is on the monotonic clock, as its callers compute it.
        if (clock.getMonotonicMillis() >= deadline) {
            // Reaching the deadline exactly counts as elapsed: deadline 5000 at now 5000 fails.
            throw new DnsException(DnsException.ErrorKind.DEADLINE, "System lookup deadline elapsed", null, null, null, false, 60, null);
        }
    }
}
