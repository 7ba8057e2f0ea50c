package app.dns.probe;

import com.evtanix.dns.api.HostsCallback;

import f.e0.c.p;
import f.e0.d.n;
import f.e0.d.o;

import java.util.List;

/** Sends domain lists to subscribed listeners. */
final class DomainsNotifier extends o implements p {
    /** Singleton notifier closure. */
    public static final DomainsNotifier INSTANCE = new DomainsNotifier();

    /**
     * The argument 2 is the arity of this two-argument closure.
     */
    DomainsNotifier() { super(2); }

    public void notifyDomains(HostsCallback listener, List<String> domains) { n.f(listener, "listener"); n.f(domains, "domains"); listener.onHostsChanged(domains); }

    @Override
    public Object invoke(Object listener, Object domains) {
        // Unchecked casts; a listener that is not a HostsCallback fails here with
        // ClassCastException.
        notifyDomains((HostsCallback) listener, (List<String>) domains);
        return f.w.a;
    }
}
