package com.evtanix.android.monitor.http.metrics;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Where the HTTP monitor's listeners register, and the OkHttp EventListener.Factory that feeds
 * them: an OkHttp client built with {@link #getEventListenerFactory()} times each of its calls
 * into a RequestMetrics and hands it to every open listener when the call ends or fails.
 */
public final class HttpListenerRegistry {

    private static final List<HttpCallListener> LISTENERS = new CopyOnWriteArrayList<>();

    private static final EventListener.Factory FACTORY = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            return LISTENERS.isEmpty() ? EventListener.NONE : new MetricsEventListener();
        }
    };

    private HttpListenerRegistry() {
    }

    public static void register(HttpCallListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static EventListener.Factory getEventListenerFactory() {
        return FACTORY;
    }

    private static void dispatch(RequestMetrics metrics, boolean failed) {
        for (HttpCallListener listener : LISTENERS) {
            if (!listener.isOpen() || !listener.shouldUpload(metrics.getUrl())) {
                continue;
            }
            if (failed) {
                listener.callFailed(metrics);
            } else {
                listener.callEnd(metrics);
            }
        }
    }

    /**
     * Times one call; OkHttp calls it on the thread that runs the call.
     */
    private static final class MetricsEventListener extends EventListener {

        private final RequestMetrics metrics = new RequestMetrics();

        private static long now() {
            return System.currentTimeMillis();
        }

        @Override
        public void callStart(Call call) {
            Request request = call.request();
            metrics.setCallStart(now());
            metrics.setRequestStart(now());
            metrics.setUrl(request.url().toString());
            metrics.setHost(request.url().host());
            metrics.setMethod(request.method());
            metrics.setTraceId(request.header("trace_id"));
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            metrics.setDnsStart(now());
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<java.net.InetAddress> inetAddressList) {
            metrics.setDnsEnd(now());
        }

        @Override
        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            metrics.setConnectStart(now());
            if (inetSocketAddress.getAddress() != null) {
                metrics.setIp(inetSocketAddress.getAddress().getHostAddress());
            }
        }

        @Override
        public void secureConnectStart(Call call) {
            metrics.setSecureStart(now());
        }

        @Override
        public void secureConnectEnd(Call call, Handshake handshake) {
            metrics.setTlsEnd(now());
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
            metrics.setConnectEnd(now());
            if (protocol != null) {
                metrics.setProtocol(protocol.toString());
            }
        }

        @Override
        public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
            metrics.setConnectFallbackEnd(now());
        }

        @Override
        public void connectionAcquired(Call call, Connection connection) {
            if (connection.socket() != null) {
                metrics.setConnectionId(String.valueOf(connection.socket().getRemoteSocketAddress()));
                // a pooled connection skips connectStart, so its address is read here
                if (metrics.getIp() == null && connection.socket().getInetAddress() != null) {
                    metrics.setIp(connection.socket().getInetAddress().getHostAddress());
                }
            }
        }

        @Override
        public void requestHeadersStart(Call call) {
            metrics.setRequestHeaderStart(now());
        }

        @Override
        public void requestHeadersEnd(Call call, Request request) {
            metrics.setRequestHeaderEnd(now());
        }

        @Override
        public void requestBodyStart(Call call) {
            metrics.setRequestBodyStart(now());
        }

        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            metrics.setRequestBodyEnd(now());
            metrics.setBytesSent(byteCount);
        }

        @Override
        public void responseHeadersStart(Call call) {
            metrics.setRequestEnd(now());
            metrics.setResponseHeaderStart(now());
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            metrics.setResponseHeaderEnd(now());
            metrics.setStatusCode(response.code());
        }

        @Override
        public void responseBodyStart(Call call) {
            metrics.setResponseBodyStart(now());
        }

        @Override
        public void responseBodyEnd(Call call, long byteCount) {
            metrics.setResponseBodyEnd(now());
            metrics.setBytesReceived(byteCount);
        }

        @Override
        public void callEnd(Call call) {
            metrics.setCallEnd(now());
            metrics.setState(2);
            metrics.setFinished(true);
            dispatch(metrics, false);
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            metrics.setCallFailed(now());
            metrics.setState(3);
            metrics.setFinished(true);
            metrics.setException(ioe);
            metrics.setErrorMessage(ioe.getClass().getSimpleName() + ": " + ioe.getMessage());
            dispatch(metrics, true);
        }
    }
}
