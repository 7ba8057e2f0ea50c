/*
 * Serves a hostname lookup from stored DoH records when the policy is not system-owned, the caller
 * has not cancelled and the deadline has not passed; otherwise EmergencyQueries' fallback handles
 * it. On the stored path, addresses come from AddressSelector, and a refresh is scheduled when any
 * record is within two seconds of expiry. Network and policy are then read again before answering,
 * so a change made meanwhile sends the lookup to the fallback. A stale-discovery policy fires the
 * stale callback first on each call.
 */
package app.dns.probe;

import kotlin.Unit;
import com.evtanix.dns.api.model.ResolveResult;
import com.evtanix.dns.api.model.ResolveSource;

import app.discovery.query.ActionQueue;
import app.discovery.query.AnswerRecord;
import app.discovery.query.ConfigOrigin;
import app.discovery.query.EffectivePolicy;
import app.discovery.query.LookupRequest;
import app.discovery.query.LookupTrace;
import app.discovery.query.NetworkSnapshot;
import app.discovery.query.RefreshTrigger;

import app.network.monitor.Clock2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Answers a lookup from fresh stored DoH records when possible, otherwise through the full query path.
 */
public final class QueryResolver {
    /**
     * Invoked up to three times per resolve: at entry, in the unchanged-policy check and for the
     * fallback.
     */
    private final Function1<String,EffectivePolicy> policyFor;
    private final AddressSelector selector;
    private final Function0<NetworkSnapshot> network;
    private final Clock2 clock;
    private final EmergencyQueries queries;
    private final Function1<NetworkSnapshot,Unit> onStale;
    private final IpProbeScheduler observer;

    public QueryResolver(Function1<? super String,EffectivePolicy> policyFor, AddressSelector selector, EmergencyQueries queries, Function0<NetworkSnapshot> network,
        Clock2 clock, IpProbeScheduler observer, Function1<? super NetworkSnapshot,Unit> onStaleDiscovery) {
        Intrinsics.checkNotNullParameter(policyFor, "policyFor"); Intrinsics.checkNotNullParameter(selector, "selector"); Intrinsics.checkNotNullParameter(queries, "queries"); Intrinsics.checkNotNullParameter(network, "network"); Intrinsics.checkNotNullParameter(clock, "clock"); Intrinsics.checkNotNullParameter(onStaleDiscovery, "onStaleDiscovery");
        this.policyFor = (Function1<String,EffectivePolicy>) policyFor;
        this.selector = selector;
        this.queries = queries;
        this.network = network;
        this.clock = clock;
        this.observer = observer;
        this.onStale = (Function1<NetworkSnapshot,Unit>) onStaleDiscovery;
    }

    /** Resolves one lookup within the caller's absolute deadline and its cancellation owner. */
    public ResolveResult resolve(LookupRequest request, long deadline, ActionQueue cancellation, LookupTrace trace) throws Exception {
        Intrinsics.checkNotNullParameter(request, "request"); Intrinsics.checkNotNullParameter(cancellation, "cancellation");
        EffectivePolicy policy = policyFor.invoke(request.getHostname());
        NetworkSnapshot snapshot = network.invoke();
        if (policy.isStaleDiscovery()) onStale.invoke(snapshot);
        // The deadline is absolute on the same monotonic clock, and a deadline equal to now counts
        // as passed.
        if (policy.getOwner() != ConfigOrigin.SYSTEM && !cancellation.isClosed() && clock.getMonotonicMillis() < deadline) {
            List<AnswerRecord> candidates = queries.findRecords(request.getHostname(), policy, snapshot);
            List<InetAddress> addresses = selector.selectAddresses(candidates, snapshot);
            if (!addresses.isEmpty()) {
                boolean nearExpiry = false;
                for (AnswerRecord record : candidates) {
                    // Remaining life is TTL minus age. For example, TTL 30000 obtained at 1000
                    // with now at 29500 leaves 1500, which falls inside 1..2000 and triggers a
                    // refresh. A record with 0 or less left never triggers one.
                    long remaining = record.getTtlMillis() - (clock.getMonotonicMillis() - record.getObtainedAtElapsedMillis());
                    if (1L <= remaining && remaining <= 2000L) { nearExpiry = true; break; }
                }
                if (nearExpiry) {
                    // Refresh keyed by the newest round among the records.
                    Iterator<AnswerRecord> iterator = candidates.iterator();
                    // nearExpiry is set only while iterating at least one candidate, so this throw
                    // cannot fire here.
                    if (!iterator.hasNext()) throw new NoSuchElementException();
                    Long newestRound = iterator.next().getRoundId();
                    while (iterator.hasNext()) {
                        Long round = iterator.next().getRoundId();
                        // The largest round id wins; a null round id raises NullPointerException
                        // in compareTo.
                        if (newestRound.compareTo(round) < 0) newestRound = round;
                    }
                    // The refresh is scheduled even if the stored answer is rejected below and the
                    // lookup falls back.
                    queries.scheduleRefresh(request.getHostname(), RefreshTrigger.NEAR_EXPIRY, snapshot, policy.getFingerprint(), newestRound);
                }
                // The stored answer is used only if network and policy are unchanged and the records are still current.
                if (Intrinsics.areEqual(network.invoke(), snapshot) && Intrinsics.areEqual(policyFor.invoke(request.getHostname()).getFingerprint(), policy.getFingerprint())
                    && queries.isCurrent(candidates, snapshot)) {
                    // The observer receives every candidate record, not only those whose addresses
                    // were selected.
                    if (observer != null) observer.onRecords(candidates, snapshot);
                    if (trace != null) trace.setStarted(true);
                    return queries.toResult(addresses, ResolveSource.DOH);
                }
            }
        }
        // Reached whenever the stored path is skipped or rejected; the trace is marked finished
        // and given the host's current state before falling back.
        if (trace != null) { trace.setFinished(true); trace.setState(queries.stateFor(request.getHostname(), snapshot)); }
        // The policy is fetched again, so the fallback uses the current policy rather than the one
        // read at entry.
        return queries.resolveFallback(request, policyFor.invoke(request.getHostname()), deadline, cancellation, trace);
    }
}
