/*
 * Resolves DNS queries over HTTPS: for each requested record type it posts a wire-format query
 * built by the codec to the nodes of the environment's node plan, one node at a time, and returns
 * one result per type. resolve drives queryNodes, which takes a per-network, per-node OkHttpClient
 * from getClient and calls queryNode. queryNode wraps sendRequest to time, log and report each
 * attempt that reached the network. Errors travel as DnsException: retryable ones move on to the
 * next node, and the rest end that type's query and become a FailureResult. The client cache is
 * shared across calls and guarded by its own lock, and node outcomes go out through the
 * constructor's callback.
 */
package com.evtanix.dns.impl.data.resolver;

import android.net.Network;

import app.dns.probe.DnsResolver2;
import app.discovery.query.DnsException;
import app.discovery.query.DnsQuery;
import app.discovery.query.DnsResult;
import app.discovery.query.NetworkSnapshot;
import app.discovery.query.NodeCandidate;
import app.discovery.query.NodePlan;
import app.discovery.query.QueryEnvironment;
import app.discovery.query.QueryOutcome;
import app.discovery.query.RecordType;
import app.network.monitor.Clock2;
import app.network.monitor.DnsLogger;
import dns.monitor.report.DnsMonitor;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.Source;

public final class DohResolver implements DnsResolver2 {
    public static final Companion Companion = new Companion(null);
    /**
     * Sent as the request body type; responses must carry this same type and subtype.
     */
    private static final MediaType dnsMessageType = MediaType.parse("application/dns-message");
    private final DnsMessageCodec codec;
    private final Clock2 systemClock;
    private final Function1<NetworkSnapshot, Network> networkProvider;
    /**
     * Base client from which every per-node client in clientCache is derived.
     */
    private final OkHttpClient httpClient;
    private final Function3<String, NetworkSnapshot, QueryOutcome, Unit> outcomeListener;
    /**
     * Maps a (network, node) pair to its client; all reads and writes happen inside synchronized
     * (clientCache).
     */
    private final LinkedHashMap<ClientKey, OkHttpClient> clientCache;

    public DohResolver(
            OkHttpClient client,
            DnsMessageCodec codec,
            Clock2 clock,
            Function1<? super NetworkSnapshot, ? extends Network> networkProvider,
            Function3<? super String, ? super NetworkSnapshot, ? super QueryOutcome, Unit> onNodeOutcome
    ) {
        Intrinsics.checkNotNullParameter(client, "client");
        Intrinsics.checkNotNullParameter(codec, "codec");
        Intrinsics.checkNotNullParameter(clock, "clock");
        Intrinsics.checkNotNullParameter(onNodeOutcome, "onNodeOutcome");
        this.codec = codec;
        this.systemClock = clock;
        // networkProvider is not null-checked; when it is null, queryNodes binds no physical
        // network and clients keep the base client's socket factory.
        this.networkProvider = (Function1<NetworkSnapshot, Network>) networkProvider;
        this.outcomeListener = (Function3<String, NetworkSnapshot, QueryOutcome, Unit>) onNodeOutcome;
        // HTTP caching and redirects are turned off and proxies are bypassed, so a 3xx reply is
        // not followed and lands in sendRequest's non-success HTTP_STATUS path. Each call's event
        // listener is the source client's own listener for that call, wrapped by
        // ConnectionTracker.ListenerFactory.
        this.httpClient = client.newBuilder()
                .cache(null)
                .followRedirects(false)
                .followSslRedirects(false)
                .proxy(Proxy.NO_PROXY)
                .pingInterval(30L, TimeUnit.SECONDS)
                .eventListenerFactory(call -> createEventListener(client, call))
                .build();
        // With initial capacity 4 and access order on, get() moves an entry to the end, so the
        // first entry in iteration is the least recently used one.
        this.clientCache = new LinkedHashMap<ClientKey, OkHttpClient>(4, 0.75f, true);
    }

    private static final EventListener createEventListener(OkHttpClient client, Call call) {
        Intrinsics.checkNotNullParameter(client, "$client");
        ConnectionTracker.ListenerFactory factory = ConnectionTracker.ListenerFactory;
        EventListener eventListener = client.eventListenerFactory().create(call);
        Intrinsics.checkNotNullExpressionValue(eventListener, "client.eventListenerFactory().create(call)");
        return factory.wrap(eventListener);
    }

    /**
     * Runs one attempt against one node through sendRequest and returns or rethrows its outcome
     * unchanged, adding only bookkeeping. The outcome becomes a short label that is used by the
     * debug log line, the environment's attempt list and DnsMonitor.
     */
    private final DnsResult queryNode(
            OkHttpClient client,
            NodeCandidate node,
            String nodeRole,
            byte[] dnsQuery,
            String hostname,
            RecordType recordType,
            QueryEnvironment environment,
            boolean canTriggerFallback
    ) throws Exception {
        String state = "ok";
        long nodeStartTime;
        String attemptResult;
        ConnectionTracker tracker;
        DnsResult result;

        // sendRequest sets this tracker active just before call.execute, so failures before that
        // point, such as a deadline that has already passed, are never logged or reported.
        tracker = new ConnectionTracker();
        nodeStartTime = systemClock.getMonotonicMillis();
        attemptResult = "ok";
        result = null;

        try {
            result = sendRequest(client, node, tracker, dnsQuery, hostname, recordType, environment, canTriggerFallback);
            // Negative answers get their own label but still count as a successful call below.
            if (result instanceof DnsResult.NegativeResult) {
                attemptResult = "negative";
            } else {
                attemptResult = state;
            }
            return result;
        } catch (DnsException e) {
            DnsException.ErrorKind kind = e.getKind();
            switch (kind) {
                case REFUSED:
                    attemptResult = "refused";
                    break;
                case DEADLINE:
                    attemptResult = "timeout";
                    break;
                case SERVFAIL:
                    attemptResult = "servfail";
                    break;
                case NETWORK:
                    attemptResult = "net_error";
                    break;
                case HTTP_STATUS:
                    Integer httpStatus = e.getHttpStatus();
                    // A missing status shows as http_error_0.
                    int code = httpStatus == null ? 0 : httpStatus;
                    attemptResult = "http_error_" + code;
                    break;
                case PROTOCOL:
                    // Truncation takes precedence over an rcode: a PROTOCOL error with a response
                    // code of 2 and no-fallback set is labelled truncated, not rcode_2.
                    if (e.isNoFallback()) {
                        attemptResult = "truncated";
                        break;
                    } else if (e.getResponseCode() != null) {
                        attemptResult = "rcode_" + e.getResponseCode();
                        break;
                    } else {
                        attemptResult = "bad_answer";
                        break;
                    }
                // Other kinds, such as CANCELLED, OFFLINE or NOT_STARTED, are labelled not_counted
                // and so skip all reporting below.
                default:
                    attemptResult = "not_counted";
                    break;
            }
            throw e;
        } catch (Exception e) {
            // Any exception that is not a DnsException is also kept out of the logs and the
            // monitor, and is rethrown unchanged for resolve to classify.
            attemptResult = "not_counted";
            throw e;
        } finally {
            // Only attempts that actually reached the network are logged and reported.
            if (tracker.getActive() && !Intrinsics.areEqual(attemptResult, "not_counted")) {
                long nodeEndTime = systemClock.getMonotonicMillis();
                // Never negative, even if the two readings go backwards.
                long duration = RangesKt.coerceAtLeast(nodeEndTime - nodeStartTime, 0L);
                String nodeDetail = "";
                if (result instanceof DnsResult.PositiveResult) {
                    DnsResult.PositiveResult positiveResult = (DnsResult.PositiveResult) result;
                    // Addresses are joined with commas, with no limit, by HostFormatter.
                    String ipStr = CollectionsKt.joinToString(positiveResult.getAddresses(), ",", "", "", -1, "...", HostFormatter.instance);
                    Long ttlMillis = positiveResult.getTtlMillis();
                    // The TTL is shown in whole seconds, so 1500 ms prints ttl=1s; a null TTL
                    // prints 0.
                    long ttl = (ttlMillis == null ? 0L : ttlMillis) / 1000;
                    nodeDetail = " -> " + ipStr + " ttl=" + ttl + "s";
                } else if (result instanceof DnsResult.NegativeResult) {
                    nodeDetail = " -> " + ((DnsResult.NegativeResult) result).getReason();
                }

                String connectedAddress = tracker.getConnectedAddress();
                DnsLogger.INSTANCE.debug("DoH " + recordType + ' ' + hostname + " via " + node.getId() + ' ' + node.getHost() + ':' +
                        node.getPort() + " ip=" + (connectedAddress == null ? "-" : connectedAddress)
                        + ' ' + tracker.getState() + ' ' + attemptResult + ' ' + duration + "ms" + nodeDetail);

                // Each entry reads id:address:label:duration and uses - when no address was
                // recorded, for example n1:-:timeout:2500.
                List<String> attempts = environment.getAttempts();
                if (attempts != null) {
                    String attemptAddress = tracker.getConnectedAddress();
                    attempts.add(node.getId() + ':' + (attemptAddress == null ? "-" : attemptAddress)
                            + ':' + attemptResult + ':' + duration);
                }

                DnsMonitor monitor = DnsMonitor.INSTANCE;
                String nodeId = node.getId();
                String protocol = tracker.getState();
                // The labels ok, negative and refused count as a call the node answered, and every
                // other counted label counts as a failure. attemptType is timeout only for the
                // timeout label.
                boolean callSuccess = Intrinsics.areEqual(attemptResult, "ok") || Intrinsics.areEqual(attemptResult, "negative") || Intrinsics.areEqual(attemptResult, "refused");
                String attemptType;
                if (!Intrinsics.areEqual(attemptResult, "timeout")) {
                    attemptType = "error";
                } else {
                    attemptType = "timeout";
                }

                monitor.reportQuery(nodeId, nodeRole, protocol, callSuccess, attemptType, duration);
            }
        }
    }

    /**
     * Performs the HTTP exchange with one node and decodes the answer. Failures are raised as
     * DnsException: transport errors go through toNetworkError, HTTP, content-type and size
     * problems become HTTP_STATUS or PROTOCOL, and codec failures are mapped by their cause. It
     * also reports to outcomeListener: RESPONDED for a parsed answer or REFUSED, and
     * TRANSPORT_FAILURE for a 5xx, SERVFAIL or network error.
     */
    private final DnsResult sendRequest(
            OkHttpClient client,
            NodeCandidate node,
            ConnectionTracker tracker,
            byte[] dnsQuery,
            String hostname,
            RecordType recordType,
            QueryEnvironment environment,
            boolean canTriggerFallback
    ) throws Exception {
        Call call;
        long timeoutMs;
        AutoCloseable registration;
        Response response;
        long requestTimeMs;

        // The node supplies the host, the port and an already-encoded path, and the scheme is
        // always https.
        HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host(node.getHost())
                .port(node.getPort())
                .encodedPath(node.getPath())
                .build();

        // no-store is always sent, and bypassing the HTTP cache adds no-cache. The tracker is
        // attached under its class key, so code that holds the call can fetch it with
        // request().tag(ConnectionTracker.class).
        call = client.newCall(new Request.Builder()
                .url(url)
                .post(RequestBody.create(dnsMessageType, dnsQuery))
                .header("Accept", "application/dns-message")
                .header("Cache-Control", (environment.getBypassHttpCache() ? "no-cache, no-store" : "no-store"))
                .tag(ConnectionTracker.class, tracker)
                .build());

        // Throws DEADLINE before any network work if the budget is already spent.
        timeoutMs = remainingTimeMs(environment);
        // A first attempt that may fall back keeps part of the budget for the backup node.
        long timeout = (canTriggerFallback && timeoutMs >= 2250L)
                ? Math.min(2500L, timeoutMs - 1250L)
                : Math.min(3000L, timeoutMs);
        // With 5000 ms left and a fallback, the timeout is min(2500, 3750) = 2500; with 3000 ms it
        // is min(2500, 1750) = 1750; with 2000 ms, which is under 2250, it is min(3000, 2000) =
        // 2000; without a fallback, 5000 ms gives 3000. The value is OkHttp's whole-call timeout.
        call.timeout().timeout(timeout, TimeUnit.MILLISECONDS);

        // Cancelling the query runs CallCanceller, which cancels this call; the registration is
        // closed in the outer finally however the request ends.
        registration = environment.getCancellation().enqueue(new CallCanceller(call));

        // Marks the start of the request; the time elapsed since then is later added to the
        // response age.
        requestTimeMs = systemClock.getMonotonicMillis();
        try {
            // Marks the attempt as counted for queryNode's reporting before the network call
            // starts.
            tracker.setActive(true);
            try {
                response = call.execute();
            } catch (IOException e) {
                // An IOException, including one from a cancelled or timed-out call, is classified
                // by toQueryError as CANCELLED, DEADLINE or NETWORK.
                throw toNetworkError(node, e, environment);
            }

            DnsResult parsed;
            try {
                String protocolValue;
                Protocol protocol = response.protocol();
                // The label is h2, h1 for either HTTP/1 version, or OkHttp's protocol string
                // otherwise; it becomes the tracker state shown in logs and sent to DnsMonitor.
                if (protocol == Protocol.HTTP_2) {
                    protocolValue = "h2";
                } else if (protocol == Protocol.HTTP_1_1 || protocol == Protocol.HTTP_1_0) {
                    protocolValue = "h1";
                } else {
                    protocolValue = response.protocol().toString();
                    Intrinsics.checkNotNullExpressionValue(protocolValue, "response.protocol().toString()");
                }
                tracker.setState(protocolValue);

                if (!response.isSuccessful()) {
                    // Only 5xx statuses are blamed on the node's transport; other non-success
                    // codes just fail the attempt.
                    if (response.code() >= 500) {
                        outcomeListener.invoke(node.getId(), environment.getNetwork(), QueryOutcome.TRANSPORT_FAILURE);
                    }
                    throw new DnsException(DnsException.ErrorKind.HTTP_STATUS, "DoH HTTP " + response.code(),
                            null, Integer.valueOf(response.code()), null, false, 52, null);
                }

                String header = response.header("Content-Type");
                MediaType contentType = header == null ? null : MediaType.parse(header);
                // A missing or unparsable header gives a null type, which fails the first test and
                // short-circuits before contentType.subtype() is reached. Parameters such as a
                // charset are ignored.
                if (!Intrinsics.areEqual(contentType == null ? null : contentType.type(), "application")
                        || !Intrinsics.areEqual(contentType.subtype(), "dns-message")) {
                    throw Companion.create$default(Companion, DnsException.ErrorKind.PROTOCOL, "Unexpected DoH content type", null, 4, null);
                }

                ResponseBody body = response.body();
                if (body == null) {
                    throw Companion.create$default(Companion, DnsException.ErrorKind.PROTOCOL, "Missing DoH body", null, 4, null);
                }
                // A declared length over 65535 is rejected before any reading; an unknown length
                // of -1 passes and is bounded by the read loop.
                if (body.contentLength() > 65535L) {
                    throw Companion.create$default(Companion, DnsException.ErrorKind.PROTOCOL, "DoH body is too large", null, 4, null);
                }

                // Reads at most one byte past the DNS message limit so oversized bodies are detected.
                Source source = body.source();
                Buffer buffer = new Buffer();
                while (buffer.size() <= 65535L) {
                    // Cancellation, loss of connectivity and the deadline are checked before every
                    // chunk.
                    ensureActive(environment);
                    long readSize;
                    try {
                        // Each read asks for at most 8192 bytes and never goes past 65536 in
                        // total. With 65535 bytes buffered it asks for 1 byte, and if that byte
                        // arrives the loop ends at 65536 and the size check below rejects the
                        // body.
                        readSize = source.read(buffer, Math.min(8192L, 65536L - buffer.size()));
                    } catch (IOException e) {
                        throw toNetworkError(node, e, environment);
                    }
                    // -1 marks the end of the body.
                    if (readSize == -1) break;
                }

                if (buffer.size() > 65535L) {
                    throw Companion.create$default(Companion, DnsException.ErrorKind.PROTOCOL, "DoH body is too large", null, 4, null);
                }

                parsed = codec.parseResponse(buffer.readByteArray(), hostname, recordType);
                // Checked again after parsing, so a query that was cancelled or expired in the
                // meantime fails instead of returning.
                ensureActive(environment);

                // A failed parse is mapped by its cause. REFUSED counts as the node having
                // responded and SERVFAIL as a transport failure. A cause that is not a
                // DnsException becomes PROTOCOL "Malformed DNS response", and any other
                // DnsException is rethrown without reporting an outcome.
                if (parsed instanceof DnsResult.FailureResult) {
                    Throwable parsingCause = ((DnsResult.FailureResult) parsed).getCause();
                    DnsException dnsError = (DnsException) (parsingCause instanceof DnsException ?
                            parsingCause : null);
                    DnsException.ErrorKind errorKind = dnsError == null ? null : dnsError.getKind();

                    if (errorKind == DnsException.ErrorKind.REFUSED) {
                        outcomeListener.invoke(node.getId(), environment.getNetwork(), QueryOutcome.RESPONDED);
                        throw dnsError;
                    } else if (errorKind == DnsException.ErrorKind.SERVFAIL) {
                        outcomeListener.invoke(node.getId(), environment.getNetwork(), QueryOutcome.TRANSPORT_FAILURE);
                        throw dnsError;
                    } else {
                        if (dnsError == null) {
                            throw Companion.access$create(Companion, DnsException.ErrorKind.PROTOCOL,
                                    "Malformed DNS response",
                                    ((DnsResult.FailureResult) parsed).getCause());
                        }
                        throw dnsError;
                    }
                }

                // Any result that is not a FailureResult counts as the node having responded.
                outcomeListener.invoke(node.getId(), environment.getNetwork(), QueryOutcome.RESPONDED);

                // An answer over another protocol is still accepted and only produces a warning.
                if (response.protocol() != Protocol.HTTP_2) {
                    DnsLogger.INSTANCE.warn("DoH node " + node.getId() + " negotiated " + response.protocol()
                            + " instead of HTTP/2", null);
                }

                if (parsed instanceof DnsResult.PositiveResult) {
                    Intrinsics.checkNotNullExpressionValue(response, "response");
                    // Time elapsed since the request started, never negative.
                    long responseAge = RangesKt.coerceAtLeast(systemClock.getMonotonicMillis() - requestTimeMs, 0L);
                    long elapsedAge = cacheLifetime(response, responseAge);

                    DnsResult.PositiveResult positive = (DnsResult.PositiveResult) parsed;
                    // The TTL is reduced by the total age and floored at zero. A 300000 ms TTL
                    // with Age: 120, 50 ms elapsed and no larger Date skew becomes 300000 - 120050
                    // = 179950 ms, while an invalid Age saturates the age and gives 0.
                    parsed = DnsResult.PositiveResult.copy$default(positive, null, null, null,
                            RangesKt.coerceAtLeast(positive.getTtlMillis() - elapsedAge, 0L), 7, null);
                }
            } catch (Throwable error) {
                // The response is closed on every path after execute; when an error is in flight,
                // a failure while closing is added to it as suppressed rather than replacing it.
                CloseableKt.closeFinally(response, error);
                throw error;
            }
            CloseableKt.closeFinally(response, null);
            return parsed;

        } finally {
            // Closed last, after the response, on success and failure alike.
            registration.close();
        }
    }

    /**
     * Throws if the query must stop. It checks in order: CANCELLED when the cancellation is closed
     * or the thread is interrupted, then OFFLINE when the environment's network is not connected,
     * then DEADLINE through remainingTimeMs; the first check that matches wins.
     */
    private final void ensureActive(QueryEnvironment environment) throws DnsException {
        if (environment.getCancellation().isClosed() || Thread.currentThread().isInterrupted()) {
            throw Companion.create$default(Companion, DnsException.ErrorKind.CANCELLED, "DNS query cancelled", null, 4, null);
        }
        if (!environment.getNetwork().isConnected()) {
            throw Companion.create$default(Companion, DnsException.ErrorKind.OFFLINE, "Network is offline", null, 4, null);
        }
        remainingTimeMs(environment);
    }

    /**
     * Classifies any exception. A DnsException passes through unchanged. Otherwise cancellation or
     * interruption wins over an elapsed deadline, and the rest becomes NETWORK for an IOException
     * or PROTOCOL for anything else, with the original kept as the cause.
     */
    private final DnsException toQueryError(Exception throwable, QueryEnvironment environment) {
        if (throwable instanceof DnsException) {
            return (DnsException) throwable;
        }
        if (environment.getCancellation().isClosed() || Thread.currentThread().isInterrupted()) {
            return Companion.access$create(Companion, DnsException.ErrorKind.CANCELLED, "DNS query cancelled", throwable);
        }
        if (systemClock.getMonotonicMillis() >= environment.getDeadlineElapsedMillis()) {
            return Companion.access$create(Companion, DnsException.ErrorKind.DEADLINE, "DNS query deadline elapsed", throwable);
        }
        DnsException.ErrorKind errorKind = (throwable instanceof IOException) ?
                DnsException.ErrorKind.NETWORK : DnsException.ErrorKind.PROTOCOL;
        return Companion.access$create(Companion, errorKind, "DoH request failed", throwable);
    }

    /**
     * Returns a client bound to one node and one network, building and caching it on first use.
     * The key pairs the network snapshot with a node copy whose protocols and addresses are turned
     * into lists, so equal nodes on the same network share one client.
     */
    private final OkHttpClient getClient(NetworkSnapshot network, Network physicalNetwork, NodeCandidate node) {
        synchronized (clientCache) {
            // Copy of the node used as part of the cache key.
            List ips = CollectionsKt.toList(node.getAddresses());
            NodeCandidate nodeKey = NodeCandidate.copy(
                    node, null, null, 0, CollectionsKt.toList(node.getProtocols()),
                    null, 0, null, ips, 119, null);
            ClientKey key = new ClientKey(network, nodeKey);

            // get() also moves the entry to the most recently used position.
            OkHttpClient built = clientCache.get(key);
            if (built == null) {
                // Each per-node client keeps at most one idle connection for up to ten minutes and
                // looks hosts up through a NodeDns built from the node's host and addresses
                // instead of system DNS.
                OkHttpClient.Builder builder = httpClient.newBuilder()
                        .connectionPool(new ConnectionPool(1, 10L, TimeUnit.MINUTES))
                        .dns(new NodeDns(nodeKey.getHost(), nodeKey.getAddresses()));

                // Binds sockets to the observed physical network when one was found.
                if (physicalNetwork != null) {
                    builder.socketFactory(physicalNetwork.getSocketFactory());
                }

                OkHttpClient result = builder.build();
                Intrinsics.checkNotNullExpressionValue(result, "result");
                clientCache.put(key, result);

                // Evicts the least recently used client once more than four are cached.
                if (clientCache.size() > 4) {
                    Iterator<Map.Entry<ClientKey, OkHttpClient>> iterator = clientCache.entrySet().iterator();
                    Object next = iterator.next();
                    Intrinsics.checkNotNullExpressionValue(next, "iterator.next()");
                    Map.Entry oldest = (Map.Entry) next;
                    // The removed client's idle connections are closed as it leaves the cache.
                    iterator.remove();
                    ((OkHttpClient) oldest.getValue()).connectionPool().evictAll();
                }

                return result;
            } else {
                return built;
            }
        }
    }

    // Returns the response age (largest Age header or Date skew) plus the elapsed request time, saturating at Long.MAX_VALUE.
    private final long cacheLifetime(Response response, long responseAge) {
        List<String> ageRaw = response.headers().values("Age");
        Intrinsics.checkNotNullExpressionValue(ageRaw, "ages");
        Iterator<String> iterator = ageRaw.iterator();
        long maxAge;
        if (!iterator.hasNext()) {
            maxAge = 0L;
        } else {
            String raw = iterator.next();
            Intrinsics.checkNotNullExpressionValue(raw, "raw");
            Long age = StringsKt.toLongOrNull(StringsKt.trim(raw).toString());
            // Values that are not numbers, are negative or exceed Long.MAX_VALUE / 1000 saturate
            // to Long.MAX_VALUE, so the seconds-to-millis step never overflows; Age: 30 gives
            // 30000.
            maxAge = age == null || age.longValue() < 0 || age.longValue() > 9223372036854775L ?
                    Long.MAX_VALUE : (age.longValue() * 1000);
            while (iterator.hasNext()) {
                raw = iterator.next();
                Intrinsics.checkNotNullExpressionValue(raw, "raw");
                age = StringsKt.toLongOrNull(StringsKt.trim(raw).toString());
                long candidate = (age == null || age.longValue() < 0 || age.longValue() > 9223372036854775L) ?
                        Long.MAX_VALUE : (age.longValue() * 1000);
                // When there are several Age headers, the largest one wins.
                if (maxAge < candidate) {
                    maxAge = candidate;
                }
            }
        }

        String dateHeader = response.header("Date");
        long ageFromDate = 0L;
        if (dateHeader != null) {
            Date date = null;
            try {
                // Parsed strictly as an HTTP-date in GMT; if parsing fails, the Date is ignored.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                sdf.setLenient(false);
                date = sdf.parse(dateHeader);
            } catch (Throwable ignore) { }
            if (date != null) {
                long diff = systemClock.getWallMillis() - date.getTime();
                // Clock skew counts only between 0 and 5000 ms: a Date 2 s behind adds 2000, a
                // Date ahead adds 0, and one 60 s behind adds 5000.
                ageFromDate = RangesKt.coerceIn(diff, 0L, 5000L);
            }
        }

        long totalAge = Math.max(maxAge, ageFromDate);
        // With Age 30 s, a Date skew of 2 s and 80 ms elapsed, the result is 30000 + 80 = 30080.
        return (Long.MAX_VALUE - totalAge) < responseAge ? Long.MAX_VALUE : (responseAge + totalAge);
    }

    /**
     * Returns the milliseconds left before the environment's deadline, which is always positive.
     * At or past the deadline it throws DEADLINE instead, which also lets callers use it as a
     * plain check.
     */
    private final long remainingTimeMs(QueryEnvironment environment) throws DnsException {
        long remaining = environment.getDeadlineElapsedMillis() - systemClock.getMonotonicMillis();
        if (remaining <= 0) {
            throw Companion.create$default(Companion, DnsException.ErrorKind.DEADLINE, "DNS query deadline elapsed", null, 4, null);
        }
        return remaining;
    }

    /**
     * Tries the plan's nodes in order for one record type, makes at most getMaxCallsPerType calls
     * and returns the first result; retryable errors move on to the next node.
     */
    private final DnsResult queryNodes(String hostname, RecordType recordType, QueryEnvironment environment) throws Exception {
        int callCount;
        Network observedPhysicalNetwork;
        DnsException lastError = null;
        ensureActive(environment);
        NodePlan nodePlan = environment.getNodePlan();
        if (nodePlan == null) {
            throw Companion.create$default(Companion, DnsException.ErrorKind.NOT_STARTED, "No DoH node plan", null, 4, null);
        }

        // The wire query is built once and reused for every node.
        byte[] dnsQuery = codec.buildQuery(hostname, recordType);

        if (networkProvider == null) {
            observedPhysicalNetwork = null;
        } else {
            observedPhysicalNetwork = networkProvider.invoke(environment.getNetwork());
        }

        // With a provider set, a null Android Network for the query's snapshot fails the query as
        // OFFLINE before any call is made.
        if (networkProvider != null && observedPhysicalNetwork == null) {
            throw Companion.create$default(Companion, DnsException.ErrorKind.OFFLINE, "Observed network is unavailable", null, 4, null);
        }

        ensureActive(environment);
        // onStart must allow the query; if it returns false, no call is made and NOT_STARTED is
        // raised.
        if (!environment.getOnStart().invoke()) {
            throw Companion.create$default(Companion, DnsException.ErrorKind.NOT_STARTED, "Query start was denied", null, 4, null);
        }

        boolean isFirst = true;
        int nodeIdx = 0;
        callCount = 0;
        Iterator<NodeCandidate> iterator = nodePlan.getAllNodes().iterator();

        while (iterator.hasNext()) {
            // Only the first node is primary: nodeIdx is 0 only on the first pass, and once
            // isFirst turns false it stays false.
            isFirst = isFirst ? nodeIdx == 0 : false;
            nodeIdx += 1;
            NodeCandidate candidate = iterator.next();

            // Checked after the node is taken, so with maxCallsPerType 2 and three nodes the third
            // node is never tried.
            if (callCount >= nodePlan.getMaxCallsPerType()) break;

            // A backup node is only tried when at least a second of budget remains.
            if (callCount > 0 && remainingTimeMs(environment) < 1000L)
                break;

            callCount += 1;

            try {
                OkHttpClient client = getClient(environment.getNetwork(), observedPhysicalNetwork, candidate);
                String callRole = isFirst ? "primary" : "backup";
                // Only the primary gets a fallback reservation, and only when the plan has another
                // node and allows a second call; two nodes with a limit of 1 call give false and
                // the full 3000 ms cap.
                boolean hasFallback = isFirst ? (nodePlan.getAllNodes().size() > 1 && nodePlan.getMaxCallsPerType() > 1)
                        : false;

                return queryNode(client, candidate, callRole, dnsQuery, hostname,
                        recordType, environment, hasFallback);

            } catch (DnsException e) {
                lastError = e;
                // A non-retryable error ends this type's query at once. Other exceptions,
                // including DEADLINE from the budget check above, are not caught here and reach
                // resolve.
                if (!e.isRetryable()) throw e;
            }
        }

        // After the loop the most recent error is rethrown; NOT_STARTED is raised only when no
        // call raised a DnsException, as with an empty plan or a maxCallsPerType of 0.
        if (lastError != null) {
            throw lastError;
        }
        throw Companion.create$default(Companion, DnsException.ErrorKind.NOT_STARTED, "No DoH call was made", null, 4, null);
    }

    /**
     * Works like toQueryError, but blames the node's transport only for errors classified as
     * NETWORK, not for ones caused by cancellation or the deadline.
     */
    private final DnsException toNetworkError(NodeCandidate node, IOException throwable, QueryEnvironment environment) {
        DnsException queryError = toQueryError(throwable, environment);
        if (queryError.getKind() == DnsException.ErrorKind.NETWORK) {
            outcomeListener.invoke(node.getId(), environment.getNetwork(), QueryOutcome.TRANSPORT_FAILURE);
        }
        return queryError;
    }

    /**
     * Resolves each record type of the query in turn with the same environment and returns one
     * result per type, in the same order. An exception from a type's query becomes a FailureResult
     * for that type, so one failing type does not stop the others.
     */
    @Override
    public List<DnsResult> resolve(DnsQuery query, QueryEnvironment environment) {
        Intrinsics.checkNotNullParameter(query, "query");
        Intrinsics.checkNotNullParameter(environment, "environment");

        Collection<RecordType> typeList = query.getRecordTypes();
        ArrayList<DnsResult> results = new ArrayList<DnsResult>(CollectionsKt.collectionSizeOrDefault(typeList, 10));

        for (RecordType type : typeList) {
            DnsResult result;
            try {
                result = queryNodes(query.getHostname(), type, environment);
            } catch (Exception throwable) {
                result = new DnsResult.FailureResult(type, toQueryError(throwable, environment));
            }
            results.add(result);
        }
        return results;
    }

    /**
     * Closes the idle connections of every cached client and empties the cache under the same lock
     * getClient uses, so later queries build fresh clients.
     */
    public final void clearClients() {
        synchronized (clientCache) {
            Iterator<OkHttpClient> iterator = clientCache.values().iterator();
            while (iterator.hasNext()) {
                OkHttpClient client = iterator.next();
                client.connectionPool().evictAll();
            }
            clientCache.clear();
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Key for clientCache. Equality and hash cover both the network snapshot and the node, so the
     * same node on another network gets its own client.
     */
    private static final class ClientKey {
        private final NetworkSnapshot network;
        private final NodeCandidate node;

        public ClientKey(NetworkSnapshot network, NodeCandidate node) {
            Intrinsics.checkNotNullParameter(network, "network");
            Intrinsics.checkNotNullParameter(node, "node");
            this.network = network;
            this.node = node;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ClientKey)) return false;
            ClientKey other2 = (ClientKey) other;
            if (!Intrinsics.areEqual(network, other2.network)) return false;
            if (!Intrinsics.areEqual(node, other2.node)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            return network.hashCode() * 31 + node.hashCode();
        }

        @Override
        public String toString() {
            return "ClientKey(network=" + network + ", node=" + node + ")";
        }
    }

    /**
     * Builds the DnsException values this class raises, apart from the HTTP status error built
     * directly in sendRequest.
     */
    public static final class Companion {
        private Companion() { }

        /**
         * Lets static call sites reach the private create.
         */
        public static final DnsException access$create(
                Companion companion,
                DnsException.ErrorKind errorKind,
                String message,
                Throwable cause
        ) {
            return companion.create(errorKind, message, cause);
        }

        private final DnsException create(
                DnsException.ErrorKind errorKind,
                String message,
                Throwable cause
        ) {
            return new DnsException(errorKind, message, cause, null, null, false, 56, null);
        }

        /**
         * Drops the cause when bit 4 of mask is set; every call here passes 4 with a null cause.
         */
        static DnsException create$default(
                Companion companion,
                DnsException.ErrorKind errorKind,
                String message,
                Throwable cause,
                int mask,
                Object marker
        ) {
            return companion.create(errorKind, message, (mask & 4) != 0 ? null : cause);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
