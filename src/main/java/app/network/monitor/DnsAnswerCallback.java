/*
 * Callback for the platform DnsResolver that settles an AddressFuture. An answer with response
 * code 0 completes it with a copy of the addresses, and any other code or an error fails it.
 */
package app.network.monitor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

public final class DnsAnswerCallback implements android.net.DnsResolver.Callback<java.util.List<? extends java.net.InetAddress>> {
    @org.jetbrains.annotations.NotNull()
    private final app.network.monitor.AddressFuture completion;

    @java.lang.Override()
    public void onAnswer(@org.jetbrains.annotations.NotNull()
    java.util.List<? extends java.net.InetAddress> answer, int rcode) {
        // Any nonzero code fails the future: rcode 2, for example, yields UnknownHostException
        // "System DNS response code 2".
        if (rcode == 0) {
            completion.complete(new ArrayList<InetAddress>(answer));
        } else {
            completion.fail(new UnknownHostException("System DNS response code " + rcode));
        }
    }

    @java.lang.Override()
    public void onError(@org.jetbrains.annotations.NotNull()
    android.net.DnsResolver.DnsException error) {
        // The platform's exception is stored as is, so get rethrows it as the cause of an
        // ExecutionException.
        completion.fail(error);
    }

    DnsAnswerCallback(@org.jetbrains.annotations.NotNull()
    app.network.monitor.AddressFuture completion) {
        this.completion = completion;
    }
}
