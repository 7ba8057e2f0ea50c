/*
 * Delivers the latest domain list from a source function to registered listeners, on a callback
 * executor. Each listener has one Registration keyed by identity, holding the list it last
 * received and a pending flag. refreshDomains reads the source and queues one notification per
 * registration whose list differs; notifyListener later checks under the lock that the
 * registration is still current, takes the newest list and calls notify outside the lock. A
 * failing listener is logged and does not affect the others.
 */
package app.dns.probe;

import app.network.monitor.DnsLogger;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class ListenerRegistry<L> {
    private final Function0<List<String>> source;
    private final Executor callbacks;
    private final Function2<L, List<String>, Unit> notify;
    private final String name;
    private final Object lock = new Object();
    /**
     * IdentityHashMap keys by reference, so listeners whose equals say they are equal still get
     * separate registrations.
     */
    private final IdentityHashMap<L, Registration<L>> registrations = new IdentityHashMap<>();
    /**
     * Latest list read from the source; starts empty.
     */
    private List<String> lastDomains = CollectionsKt.emptyList();
    
    public ListenerRegistry(Function0<? extends List<String>> source, Executor callbacks, Function2<? super L, ? super List<String>, Unit> notify, String name) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(callbacks, "callbacks");
        Intrinsics.checkNotNullParameter(notify, "notify");
        Intrinsics.checkNotNullParameter(name, "name");
        this.source = (Function0<List<String>>) (Function0) source;
        this.callbacks = callbacks;
        this.notify = (Function2<L, List<String>, Unit>) (Function2) notify;
        this.name = name;
    }
    
    /** Registers the listener, replacing an earlier registration, and queues its first notification. */
    public final void register(L listener) {
        synchronized (lock) {
            // A fresh registration has no delivered list, so it differs even from an empty list
            // and is always notified once.
            Registration<L> registration = new Registration<>();
            registration.listener = listener;
            registrations.put(listener, registration);
            refreshDomains();
        }
    }

    public final void unregister(L listener) {
        synchronized (lock) {
            // A notification already queued for the removed registration finds it gone and returns
            // without calling the listener.
            registrations.remove(listener);
        }
    }

    public final void reset() {
        synchronized (lock) {
            // Clearing every delivered list makes each listener receive the current list again,
            // even if it has not changed.
            for (Registration<L> registration : registrations.values()) {
                registration.setDomains(null);
            }
            refreshDomains();
            Unit unit = Unit.INSTANCE;
        }
    }
    
    public final void refresh() {
        synchronized (lock) {
            refreshDomains();
            Unit unit = Unit.INSTANCE;
        }
    }
    
    private final void notifyListener(Registration<L> registration) {
        List next;
        synchronized (lock) {
            // Stale tasks stop here: the listener was unregistered, or registered again with a new
            // Registration.
            if (registrations.get(registration.getListener()) != registration) {
                return;
            }
            // Refreshing while pending is still true reads the newest list without queueing a
            // second task for this registration.
            refreshDomains();
            registration.setPending(false);
            List current = lastDomains;
            next = current;
            // Nothing is sent when the listener already has this list, for example when it changed
            // and then changed back before the task ran.
            if (Intrinsics.areEqual(registration.getDomains(), current)) {
                return;
            }
            registration.setDomains(current);
            Unit unit = Unit.INSTANCE;
        }
        // The full list is written to the log only when it has eight or fewer domains; larger
        // lists log only their size.
        DnsLogger.INSTANCE.debug(name + " listener notified: " + registration.getListener().getClass().getName() + " <- " + next.size() + " domains" + (next.size() <= 8 ? Intrinsics.stringPlus(" ", next) : ""));
        try {
            // The listener is called outside the lock, so a listener that calls back into the
            // registry does not run while this thread holds the lock.
            notify.invoke(registration.getListener(), next);
        } catch (Exception e) {
            DnsLogger.INSTANCE.warn(Intrinsics.stringPlus(name, " listener failed"), e);
        }
    }
    
    private final void scheduleNotify(Registration<L> registration) {
        // At most one notification per registration is queued; later changes are picked up when
        // that task reads the latest list.
        if (registration.isPending()) {
            return;
        }
        registration.setPending(true);
        try {
            Executor executor = callbacks;
            executor.execute(() -> {
                notifyTask(this, registration);
            });
        } catch (RejectedExecutionException e) {
            // The flag is cleared after a rejection so that the next refresh can try to queue the
            // task again.
            registration.setPending(false);
            DnsLogger.INSTANCE.warn(Intrinsics.stringPlus(name, " notification could not be queued"), e);
        }
    }
    
    private final void refreshDomains() {
        // The source is read on every refresh, under the lock held by each caller.
        List latest = (List)source.invoke();
        if (!Intrinsics.areEqual(latest, lastDomains)) {
            lastDomains = latest;
        }
        for (Registration registration : registrations.values()) {
            // Only registrations whose delivered list differs from the latest one are queued.
            if (!Intrinsics.areEqual(registration.getDomains(), lastDomains)) {
                scheduleNotify(registration);
            }
        }
    }
    
    private static final void notifyTask(ListenerRegistry owner, Registration registration) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(registration, "$registration");
        owner.notifyListener(registration);
    }
    /**
     * Per-listener state: the listener, whether a notification task is queued, and the list last
     * sent to it.
     */
    private static final class Registration<L> {
        private L listener;
        private boolean pending;
        private List<String> domains;
        
        public final List<String> getDomains() {
            return domains;
        }
        
        public final L getListener() {
            return listener;
        }
        
        public final boolean isPending() {
            return pending;
        }
        
        public final void setDomains(List<String> domains) {
            this.domains = domains;
        }
        
        public final void setPending(boolean pending) {
            this.pending = pending;
        }
    }
}
