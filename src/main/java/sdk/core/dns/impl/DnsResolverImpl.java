package sdk.core.dns.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evtanix.dns.api.DnsResolver2;
import com.evtanix.dns.api.model.ResolveError;
import com.evtanix.dns.api.model.ResolveResult;
import com.evtanix.dns.api.model.ResolveSource;
import com.evtanix.dns.impl.data.resolver.DnsMessageCodec;
import com.evtanix.dns.impl.data.resolver.DohResolver;
import com.evtanix.dns.impl.data.resolver.SystemDnsLookup;

import app.discovery.query.ActionQueue;
import app.discovery.query.AnswerKey;
import app.discovery.query.AnswerRecord;
import app.discovery.query.ConfigOrigin;
import app.discovery.query.DiscoveryPolicy;
import app.discovery.query.DiscoverySnapshot;
import app.discovery.query.DnsException;
import app.discovery.query.DnsQuery;
import app.discovery.query.DnsResult;
import app.discovery.query.EffectivePolicy;
import app.discovery.query.HostnameValidator;
import app.discovery.query.NetworkReadiness;
import app.discovery.query.NetworkSnapshot;
import app.discovery.query.NodeCandidate;
import app.discovery.query.NodePlan;
import app.discovery.query.QueryEnvironment;
import app.discovery.query.QueryOutcome;
import app.discovery.query.RecordType;
import app.dns.probe.DohWorkQueue;
import app.dns.probe.ResolutionPlanner;
import app.dns.probe.ResolverPlanner;
import app.dns.probe.TimeoutPolicy;
import app.network.monitor.Clock2;
import app.network.monitor.DnsLogger;
import app.network.monitor.MainClock;
import kotlin.Unit;
import net.zalrorix.cache.CooldownTracker;
import net.zalrorix.cache.RecordCache;
import okhttp3.OkHttpClient;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The resolver behind DnsApiHolder.getClient. The discovery core (which would sign and hand out
 * the DoH node catalog) is not in this build, so the SDK's DoH node is its default one,
 * https://doh.example/dns-query, for the names under ".example"; its own address comes from the
 * system resolver. A managed name is answered from the cache while its TTL lasts, else asked of
 * the DoH node (DohResolver, planned by ResolverPlanner and run on the DohWorkQueue) within the
 * caller's timeout; an unmanaged name, a DoH failure that allows fallback, or a network that is not
 * ready (TimeoutPolicy) goes to the system resolver. ResolveSource tells which answered.
 */
public final class DnsResolverImpl implements DnsResolver2 {

    public static final Companion Companion = new Companion();

    private static final DnsResolverImpl INSTANCE = new DnsResolverImpl();

    private static final String DOH_NODE_HOST = "doh.example";
    private static final String DOH_NODE_PATH = "/dns-query";
    private static final List<String> MANAGED_NAMES = Collections.singletonList("*.example");
    private static final long NODE_COOLDOWN_MS = 30_000L;

    private final Clock2 clock = new MainClock();
    private final ResolutionPlanner planner = new ResolutionPlanner();
    private final CooldownTracker health = new CooldownTracker(16);
    private final ResolverPlanner nodePlanner = new ResolverPlanner(health);
    private final RecordCache cache = new RecordCache(256, 256 * 1024);
    private final AtomicLong writeSequence = new AtomicLong();

    private volatile Context appContext;
    private DohWorkQueue queue;
    private DohResolver doh;
    private SystemDnsLookup system;
    private DiscoverySnapshot discovery;

    private DnsResolverImpl() {
    }

    public static final class Companion {
        private Companion() {
        }

        public DnsResolverImpl getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public synchronized void init(Context context) {
        if (appContext != null) {
            return;
        }
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        DnsLogger.INSTANCE.initFromContext(appContext);
        queue = new DohWorkQueue(clock);
        // A node that fails at transport level rests for a while; the planner then takes another.
        doh = new DohResolver(new OkHttpClient(), new DnsMessageCodec(), clock, null, (nodeId, network, outcome) -> {
            if (outcome == QueryOutcome.TRANSPORT_FAILURE) {
                health.startCooldown(nodeId, network.getKey(), clock.getMonotonicMillis(), NODE_COOLDOWN_MS);
            } else {
                health.removeCooldown(nodeId, network.getKey());
            }
            return Unit.INSTANCE;
        });
        system = new SystemDnsLookup((hostname, network, deadline, cancellation) ->
                Arrays.asList(InetAddress.getAllByName(hostname)), clock);
    }

    @Override
    public ResolveResult resolve(String hostname) {
        return DnsResolver2.Defaults.resolve(this, hostname);
    }

    @Override
    public ResolveResult resolveWithTimeout(final String hostname, long timeoutMs) {
        String traceId = UUID.randomUUID().toString();
        if (appContext == null) {
            return new ResolveResult.Failure(ResolveError.NOT_INITIALIZED, "init was not called", traceId);
        }
        String name;
        try {
            name = HostnameValidator.INSTANCE.normalizeHostname(hostname);
        } catch (RuntimeException e) {
            return new ResolveResult.Failure(ResolveError.INVALID_REQUEST, String.valueOf(e.getMessage()), traceId);
        }
        if (timeoutMs <= 0) {
            return new ResolveResult.Failure(ResolveError.INVALID_REQUEST, "timeout must be positive", traceId);
        }
        long deadline = clock.getMonotonicMillis() + timeoutMs;
        NetworkSnapshot network = currentNetwork();
        DiscoverySnapshot snapshot = name.equals(DOH_NODE_HOST) ? null : discovery(network, deadline);
        EffectivePolicy policy = planner.resolve(name, snapshot, null, clock.getWallMillis());
        if (policy.getOwner() == ConfigOrigin.MANAGED && waitForNetwork(network, deadline)) {
            AnswerKey key = new AnswerKey(name, RecordType.A, network.getKey(), DOH_NODE_HOST);
            AnswerRecord cached = cache.getRecord(key);
            long age = cached == null ? 0L : clock.getMonotonicMillis() - cached.getObtainedAtElapsedMillis();
            if (cached != null && age < cached.getTtlMillis() && cached.getPolicyFingerprint().equals(policy.getFingerprint())) {
                DnsLogger.INSTANCE.debug("DoH cache " + name + " -> " + cached.getAddresses());
                return new ResolveResult.Success(cached.getAddresses(), ResolveSource.DOH, traceId);
            }
            NodePlan plan = nodePlanner.choose(snapshot, network.getKey(), clock.getMonotonicMillis());
            DnsResult answer = queryDoh(name, network, deadline, plan);
            if (answer instanceof DnsResult.PositiveResult) {
                DnsResult.PositiveResult positive = (DnsResult.PositiveResult) answer;
                Long ttl = positive.getTtlMillis();
                cache.putRecord(new AnswerRecord(key, positive.getAddresses(), clock.getWallMillis(), clock.getMonotonicMillis(),
                        ttl == null ? 0L : ttl, 0L, policy.getFingerprint(), writeSequence.incrementAndGet()));
                return new ResolveResult.Success(positive.getAddresses(), ResolveSource.DOH, traceId);
            }
            if (answer instanceof DnsResult.NegativeResult) {
                return new ResolveResult.Failure(ResolveError.NO_ADDRESS,
                        name + ": " + ((DnsResult.NegativeResult) answer).getReason(), traceId);
            }
            Throwable cause = ((DnsResult.FailureResult) answer).getCause();
            DnsException error = cause instanceof DnsException ? (DnsException) cause : null;
            if (error == null || error.isNoFallback() || error.getKind() == DnsException.ErrorKind.DEADLINE
                    || error.getKind() == DnsException.ErrorKind.CANCELLED) {
                return failure(cause, traceId);
            }
            DnsLogger.INSTANCE.warn("DoH failed for " + name + ", falling back to the system resolver", cause);
        }
        return resolveBySystem(name, network, deadline, traceId);
    }

    /**
     * Waits (TimeoutPolicy) for the network to be ready before a DoH query; false when it is not
     * ready by then, so the system resolver answers instead.
     */
    private boolean waitForNetwork(NetworkSnapshot network, long deadline) {
        NetworkReadiness readiness = new NetworkReadiness(network, network.isConnected(), network.isConnected(),
                true, network.isConnected(), Boolean.FALSE, Boolean.FALSE);
        TimeoutPolicy wait = new TimeoutPolicy(clock.getMonotonicMillis(), false);
        String status;
        while ((status = wait.statusFor(readiness, clock.getMonotonicMillis())) == null
                && clock.getMonotonicMillis() < deadline) {
            try {
                Thread.sleep(Math.min(wait.computeDelay(readiness, clock.getMonotonicMillis()),
                        Math.max(deadline - clock.getMonotonicMillis(), 1L)));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return "ready".equals(status);
    }

    /** One DoH question on the work queue, waited for until the deadline. */
    private DnsResult queryDoh(String name, NetworkSnapshot network, long deadline, NodePlan plan) {
        ActionQueue cancellation = new ActionQueue(null, () -> Unit.INSTANCE);
        QueryEnvironment environment = new QueryEnvironment(network, deadline, false, cancellation, () -> Boolean.TRUE,
                plan, new ArrayList<>());
        final DnsResult[] result = new DnsResult[1];
        Future<?> work;
        try {
            work = queue.submit(1, () -> {
                result[0] = doh.resolve(new DnsQuery(name, EnumSet.of(RecordType.A)), environment).get(0);
                return Unit.INSTANCE;
            });
        } catch (RejectedExecutionException e) {
            return new DnsResult.FailureResult(RecordType.A,
                    new DnsException(DnsException.ErrorKind.NOT_STARTED, "DNS work queue is full", e, null, null, false));
        }
        try {
            work.get(Math.max(deadline - clock.getMonotonicMillis(), 1L), TimeUnit.MILLISECONDS);
            return result[0];
        } catch (TimeoutException e) {
            cancellation.close();
            work.cancel(true);
            return new DnsResult.FailureResult(RecordType.A,
                    new DnsException(DnsException.ErrorKind.DEADLINE, "DNS query deadline elapsed", e, null, null, false));
        } catch (InterruptedException e) {
            cancellation.close();
            work.cancel(true);
            Thread.currentThread().interrupt();
            return new DnsResult.FailureResult(RecordType.A,
                    new DnsException(DnsException.ErrorKind.CANCELLED, "DNS query cancelled", e, null, null, false));
        } catch (ExecutionException e) {
            return new DnsResult.FailureResult(RecordType.A, e.getCause());
        }
    }

    private ResolveResult resolveBySystem(String name, NetworkSnapshot network, long deadline, String traceId) {
        QueryEnvironment environment = new QueryEnvironment(network, deadline, false,
                new ActionQueue(null, () -> Unit.INSTANCE), () -> Boolean.TRUE, null, null);
        List<InetAddress> addresses = new ArrayList<>();
        Throwable cause = null;
        for (DnsResult result : system.resolve(new DnsQuery(name, EnumSet.of(RecordType.A, RecordType.AAAA)), environment)) {
            if (result instanceof DnsResult.PositiveResult) {
                addresses.addAll(((DnsResult.PositiveResult) result).getAddresses());
            } else if (result instanceof DnsResult.FailureResult) {
                cause = ((DnsResult.FailureResult) result).getCause();
            }
        }
        if (!addresses.isEmpty()) {
            DnsLogger.INSTANCE.debug("System DNS " + name + " -> " + addresses);
            return new ResolveResult.Success(addresses, ResolveSource.SYSTEM, traceId);
        }
        return cause == null ? new ResolveResult.Failure(ResolveError.NO_ADDRESS, name, traceId) : failure(cause, traceId);
    }

    private static ResolveResult failure(Throwable cause, String traceId) {
        DnsException.ErrorKind kind = cause instanceof DnsException ? ((DnsException) cause).getKind() : null;
        ResolveError error;
        if (kind == DnsException.ErrorKind.DEADLINE) {
            error = ResolveError.TIMEOUT;
        } else if (kind == DnsException.ErrorKind.CANCELLED) {
            error = ResolveError.CANCELLED;
        } else if (kind == DnsException.ErrorKind.NETWORK || kind == DnsException.ErrorKind.OFFLINE
                || kind == DnsException.ErrorKind.SERVFAIL || kind == DnsException.ErrorKind.REFUSED) {
            error = ResolveError.UNAVAILABLE;
        } else if (kind == DnsException.ErrorKind.NOT_STARTED) {
            error = ResolveError.OVERLOADED;
        } else {
            error = ResolveError.INTERNAL_ERROR;
        }
        return new ResolveResult.Failure(error, String.valueOf(cause == null ? null : cause.getMessage()), traceId);
    }

    /** The network as the connectivity service sees it now. */
    private NetworkSnapshot currentNetwork() {
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        return new NetworkSnapshot(info == null ? "none" : "type-" + info.getType(), 0L, connected);
    }

    /**
     * The DoH node catalog: the default node, its addresses from the system resolver. Null while
     * the node's own name does not resolve, so every name then goes to the system resolver.
     */
    private synchronized DiscoverySnapshot discovery(NetworkSnapshot network, long deadline) {
        if (discovery == null) {
            ResolveResult node = resolveBySystem(DOH_NODE_HOST, network, deadline, "bootstrap");
            if (!(node instanceof ResolveResult.Success)) {
                return null;
            }
            NodeCandidate candidate = new NodeCandidate("default", "default", 0, Collections.singletonList("doh2"),
                    DOH_NODE_HOST, 443, DOH_NODE_PATH, ((ResolveResult.Success) node).getAddresses());
            discovery = new DiscoverySnapshot(Collections.singletonList(candidate),
                    new DiscoveryPolicy(MANAGED_NAMES, null), Collections.emptySet(), Collections.emptyList(),
                    Collections.emptyList(), 0L, "default", "default", 0L, 0L, Long.MAX_VALUE, Long.MAX_VALUE, "", "");
        }
        return discovery;
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        DnsLogger.INSTANCE.setDebugOverride(enabled);
    }
}
