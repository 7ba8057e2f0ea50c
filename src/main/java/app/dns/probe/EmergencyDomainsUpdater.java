/*
 * Specializes ListenerRegistry for HostsListener under the label "Emergency domains". It pairs a
 * supplier of the current domain list with an executor for callbacks, and uses DomainsNotifier to
 * deliver each change.
 */
package app.dns.probe;

import com.evtanix.dns.api.HostsListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.concurrent.Executor;

public final class EmergencyDomainsUpdater extends ListenerRegistry<HostsListener> {
    public EmergencyDomainsUpdater(
            Function0<? extends List<String>> source,
            Executor callbacks) {
        super(
                source,
                callbacks,
                DomainsNotifier.INSTANCE,
                "Emergency domains"
        );

        // These null checks run only after the superclass constructor has already received the
        // arguments.
        Intrinsics.checkParameterIsNotNull(source, "source");
        Intrinsics.checkParameterIsNotNull(callbacks, "callbacks");
    }
}
