/*
 * Registers HostsCallback listeners through ListenerRegistry. It supplies a SortedDomainsSupplier
 * built from the discovery snapshot and the emergency domain list, the callback executor,
 * DomainsNotifier as the notifier and a label.
 */
package app.dns.probe;

import com.evtanix.dns.api.HostsCallback;

import app.discovery.query.DiscoverySnapshot;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.concurrent.Executor;

/** Publishes the supported domains to subscribed listeners. */
public final class SupportedDomainsWatcher extends ListenerRegistry<HostsCallback> {
    /**
     * The null checks run only after super has already received the arguments.
     */
    public SupportedDomainsWatcher(Function0<DiscoverySnapshot> snapshot, Executor callbacks, Function0<? extends List<String>> emergencyDomains) { super((Function0) new SortedDomainsSupplier(snapshot, emergencyDomains), callbacks, DomainsNotifier.INSTANCE, "Supported domains"); Intrinsics.checkNotNullParameter(snapshot, "snapshot"); Intrinsics.checkNotNullParameter(callbacks, "callbacks"); Intrinsics.checkNotNullParameter(emergencyDomains, "emergencyDomains"); }
}
