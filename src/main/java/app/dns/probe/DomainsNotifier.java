/*
 * Passes a changed domain list to a listener that may be a HostsCallback or a HostsListener.
 * invoke picks the delivery path from the listener's runtime type. Each path rejects a null
 * listener or a null list before calling onHostsChanged, and both return Unit.
 */
package app.dns.probe;

import com.evtanix.dns.api.HostsCallback;
import com.evtanix.dns.api.HostsListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

/**
 * Adapts the registry's two-argument callback to HostsListener.onHostsChanged and
 * HostsCallback.onHostsChanged.
 */
final class DomainsNotifier extends Lambda implements Function2 {
    public static final DomainsNotifier INSTANCE = new DomainsNotifier();

    DomainsNotifier() {
        super(2);
    }

    public final void deliver(HostsListener listener, List<String> domains) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        Intrinsics.checkParameterIsNotNull(domains, "domains");

        listener.onHostsChanged(domains);
    }

    /**
     * This is the HostsCallback path, with the same null checks as deliver.
     */
    public void notifyDomains(HostsCallback listener, List<String> domains) { Intrinsics.checkNotNullParameter(listener, "listener"); Intrinsics.checkNotNullParameter(domains, "domains"); listener.onHostsChanged(domains); }

    @Override
    public Object invoke(Object listener, Object domains) {
        // A listener that is neither a HostsCallback nor a HostsListener fails here with
        // ClassCastException.
        if (listener instanceof HostsCallback) {
            notifyDomains((HostsCallback) listener, (List<String>) domains);
        } else {
            deliver((HostsListener) listener, (List<String>) domains);
        }
        return Unit.INSTANCE;
    }
}
