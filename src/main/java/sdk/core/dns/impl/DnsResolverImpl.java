package sdk.core.dns.impl;

import android.content.Context;

import com.evtanix.dns.api.DnsResolver2;
import com.evtanix.dns.api.model.ResolveError;
import com.evtanix.dns.api.model.ResolveResult;
import com.evtanix.dns.api.model.ResolveSource;

import app.network.monitor.DnsLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The resolver behind DnsApiHolder.getClient. It answers from the system resolver, each lookup
 * bounded by the caller's timeout.
 */
public final class DnsResolverImpl implements DnsResolver2 {

    public static final Companion Companion = new Companion();

    private static final DnsResolverImpl INSTANCE = new DnsResolverImpl();

    private final ExecutorService lookups = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "dns-system-lookup");
        thread.setDaemon(true);
        return thread;
    });

    private volatile Context appContext;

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
    public void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        DnsLogger.INSTANCE.initFromContext(appContext);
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
        if (hostname == null || hostname.trim().isEmpty() || timeoutMs <= 0) {
            return new ResolveResult.Failure(ResolveError.INVALID_REQUEST, "hostname or timeout invalid", traceId);
        }
        Future<InetAddress[]> lookup;
        try {
            lookup = lookups.submit(new Callable<InetAddress[]>() {
                @Override
                public InetAddress[] call() throws Exception {
                    return InetAddress.getAllByName(hostname);
                }
            });
        } catch (RejectedExecutionException e) {
            return new ResolveResult.Failure(ResolveError.OVERLOADED, e.getMessage(), traceId);
        }
        try {
            List<InetAddress> addresses = Arrays.asList(lookup.get(timeoutMs, TimeUnit.MILLISECONDS));
            if (addresses.isEmpty()) {
                return new ResolveResult.Failure(ResolveError.NO_ADDRESS, hostname, traceId);
            }
            DnsLogger.INSTANCE.debug("System DNS " + hostname + " -> " + addresses);
            return new ResolveResult.Success(addresses, ResolveSource.SYSTEM, traceId);
        } catch (TimeoutException e) {
            lookup.cancel(true);
            return new ResolveResult.Failure(ResolveError.TIMEOUT, "lookup exceeded " + timeoutMs + " ms", traceId);
        } catch (InterruptedException e) {
            lookup.cancel(true);
            Thread.currentThread().interrupt();
            return new ResolveResult.Failure(ResolveError.CANCELLED, "lookup interrupted", traceId);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof UnknownHostException) {
                return new ResolveResult.Failure(ResolveError.NO_ADDRESS, cause.getMessage(), traceId);
            }
            DnsLogger.INSTANCE.warn("System DNS lookup failed for " + hostname, cause);
            return new ResolveResult.Failure(ResolveError.INTERNAL_ERROR, String.valueOf(cause), traceId);
        }
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        DnsLogger.INSTANCE.setDebugOverride(enabled);
    }
}
