package app.dns.probe;

import com.evtanix.dns.api.HostsCallback;

import app.discovery.query.DiscoverySnapshot;

import f.e0.c.a;
import f.e0.d.n;

import java.util.List;
import java.util.concurrent.Executor;

/** Publishes the supported domains to subscribed listeners. */
public final class SupportedDomainsWatcher extends ListenerRegistry<HostsCallback> {
    /**
     * The null checks run after the super call, because Java requires super to come first; a null
     * argument is therefore only reported once the supplier has been built.
     */
    public SupportedDomainsWatcher(a<DiscoverySnapshot> snapshot, Executor callbacks, a<? extends List<String>> emergencyDomains) { super(new SortedDomainsSupplier(snapshot, emergencyDomains), callbacks, DomainsNotifier.INSTANCE, "Supported domains"); n.f(snapshot, "snapshot"); n.f(callbacks, "callbacks"); n.f(emergencyDomains, "emergencyDomains"); }
}
