package app.dns.probe;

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

import f.e0.c.a;
import f.e0.c.l;
import f.e0.d.n;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Answers a lookup from fresh stored DoH records when possible, otherwise through the full query path.
 */
public final class QueryResolver {
    private final l<String,EffectivePolicy> policyFor;
    private final AddressSelector selector;
    private final a<NetworkSnapshot> network;
    private final Clock2 clock;
    private final EmergencyQueries queries;
    private final l<NetworkSnapshot,f.w> onStale;
    private final IpProbeScheduler observer;

    public QueryResolver(l<? super String,EffectivePolicy> policyFor, AddressSelector selector, EmergencyQueries queries, a<NetworkSnapshot> network,
        Clock2 clock, IpProbeScheduler observer, l<? super NetworkSnapshot,f.w> onStaleDiscovery) {
        n.f(policyFor, "policyFor"); n.f(selector, "selector"); n.f(queries, "queries"); n.f(network, "network"); n.f(clock, "clock"); n.f(onStaleDiscovery, "onStaleDiscovery");
        this.policyFor = (l<String,EffectivePolicy>) policyFor;
        this.selector = selector;
        this.queries = queries;
        this.network = network;
        this.clock = clock;
        this.observer = observer;
        this.onStale = (l<NetworkSnapshot,f.w>) onStaleDiscovery;
    }

    /** Resolves one lookup within the caller's absolute deadline and its cancellation owner. */
    public ResolveResult resolve(LookupRequest request, long deadline, ActionQueue cancellation, LookupTrace trace) throws Exception {
        n.f(request, "request"); n.f(cancellation, "cancellation");
        EffectivePolicy policy = policyFor.invoke(request.getHostname());
        NetworkSnapshot snapshot = network.invoke();
        // The stale-discovery callback runs before any answer is attempted, even when the fallback
        // path is taken.
        if (policy.isStaleDiscovery()) onStale.invoke(snapshot);
        // Stored records are skipped for system-owned policies, closed cancellation owners or a
        // deadline that has already passed.
        if (policy.getOwner() != ConfigOrigin.SYSTEM && !cancellation.isClosed() && clock.getMonotonicMillis() < deadline) {
            List<AnswerRecord> candidates = queries.findRecords(request.getHostname(), policy, snapshot);
            List<InetAddress> addresses = selector.selectAddresses(candidates, snapshot);
            if (!addresses.isEmpty()) {
                boolean nearExpiry = false;
                for (AnswerRecord record : candidates) {
                    // Remaining lifetime is the TTL minus the age on the monotonic clock; for
                    // example TTL 60000 at age 58500 leaves 1500 ms.
                    long remaining = record.getTtlMillis() - (clock.getMonotonicMillis() - record.getObtainedAtElapsedMillis());
                    // Only records with 1 to 2000 ms left trigger a refresh; records that have
                    // already expired do not.
                    if (1L <= remaining && remaining <= 2000L) { nearExpiry = true; break; }
                }
                if (nearExpiry) {
                    // Refresh keyed by the newest round among the records.
                    Iterator<AnswerRecord> iterator = candidates.iterator();
                    // Cannot throw here, because a non-empty address list means at least one
                    // candidate record.
                    if (!iterator.hasNext()) throw new NoSuchElementException();
                    Long newestRound = iterator.next().getRoundId();
                    while (iterator.hasNext()) {
                        Long round = iterator.next().getRoundId();
                        if (newestRound.compareTo(round) < 0) newestRound = round;
                    }
                    queries.scheduleRefresh(request.getHostname(), RefreshTrigger.NEAR_EXPIRY, snapshot, policy.getFingerprint(), newestRound);
                }
                // The stored answer is used only if network and policy are unchanged and the records are still current.
                if (n.b(network.invoke(), snapshot) && n.b(policyFor.invoke(request.getHostname()).getFingerprint(), policy.getFingerprint())
                    && queries.isCurrent(candidates, snapshot)) {
                    if (observer != null) observer.onRecords(candidates, snapshot);
                    if (trace != null) trace.setStarted(true);
                    return queries.toResult(addresses, ResolveSource.DOH);
                }
            }
        }
        // The trace is marked finished only on the fallback path; a stored answer marks it started
        // instead.
        if (trace != null) { trace.setFinished(true); trace.setState(queries.stateFor(request.getHostname(), snapshot)); }
        // The policy is looked up again so the fallback sees the current one rather than the
        // snapshot taken above.
        return queries.resolveFallback(request, policyFor.invoke(request.getHostname()), deadline, cancellation, trace);
    }
}
