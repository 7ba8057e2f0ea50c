/*
 * Sends one discovery request as an HTTPS POST to a bootstrap endpoint and returns the raw JSON
 * response bytes. exchange checks its inputs and the round deadline, then builds a per-call OkHttp
 * client that resolves the host only to the given addresses. That client can bind its sockets to a
 * selected Android network and can carry a trace listener. A CallCanceller stays registered on the
 * cancellation queue while the call runs. IO failures are recorded on the trace and then rethrown.
 */
package com.evtanix.dns.impl.data.discovery;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function1;
import kotlin.io.CloseableKt;
import android.net.Network;

import app.discovery.query.ActionQueue;
import app.discovery.query.BootstrapEndpoint;
import app.discovery.query.NetworkSnapshot;
import app.network.monitor.Clock2;
import app.network.monitor.DnsLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.EventListener;
import okhttp3.MediaType;

public final class DiscoveryClient implements DnsQueryTransport {
  private static final Companion companion = new Companion(null);

  /**
   * Used as the request body type; responses must also be application/json or they are rejected.
   */
  private static final MediaType jsonMediaType = MediaType.parse("application/json");

  private final okhttp3.OkHttpClient client;
  private final Function1<NetworkSnapshot, Network> networkSelector;
  private final Clock2 clock;

  public DiscoveryClient(
      okhttp3.OkHttpClient client,
      Clock2 clock,
      Function1<? super NetworkSnapshot, ? extends Network> networkSelector) {
    Intrinsics.checkNotNullParameter(client, "client");
    Intrinsics.checkNotNullParameter(clock, "clock");
    this.clock = clock;
    this.networkSelector = (Function1<NetworkSnapshot, Network>) networkSelector;
    // Caching, redirects and proxies are off, so each exchange goes straight to the endpoint and a
    // 3xx reply fails as a non-200 status.
    this.client =
        client
            .newBuilder()
            .cache(null)
            .followRedirects(false)
            .followSslRedirects(false)
            .proxy(Proxy.NO_PROXY)
            .build();
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  private static final <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * Creates the base client's own listener for this call and wraps it in the trace, so that
   * listener still receives the events the wrapper forwards.
   */
  private static final okhttp3.EventListener createListener(
      DiscoveryTrace trace, DiscoveryClient owner, okhttp3.Call call) {
    Intrinsics.checkNotNullParameter(owner, "this$0");
    EventListener base = owner.client.eventListenerFactory().create(call);
    Intrinsics.checkNotNullExpressionValue(base, "base.eventListenerFactory().create(it)");
    return trace.wrapListener(base);
  }

  @Override
  public byte[] exchange(
      BootstrapEndpoint endpoint,
      List<? extends InetAddress> addresses,
      byte[] request,
      NetworkSnapshot network,
      long deadlineMs,
      ActionQueue cancellation,
      DiscoveryTrace trace) {
    try {
      Intrinsics.checkNotNullParameter(endpoint, "endpoint");
      Intrinsics.checkNotNullParameter(addresses, "addresses");
      Intrinsics.checkNotNullParameter(request, "body");
      Intrinsics.checkNotNullParameter(network, "network");
      Intrinsics.checkNotNullParameter(cancellation, "cancellation");
      // Requires at least one address and a body of at most 8192 bytes; these
      // IllegalArgumentExceptions escape the inner IOException handler, so they are never recorded
      // on the trace.
      if (!((!addresses.isEmpty()))) {
        throw new IllegalArgumentException("Discovery endpoint needs at least one address".toString());
      }
      if (!(request.length <= (8 * 1024))) {
        throw new IllegalArgumentException("Discovery request too large".toString());
      }
      if (cancellation.isClosed()) throw new IOException("Discovery cancelled");
      // Budget comes from the monotonic clock: a deadline of 10,000 with the clock at 9,200 leaves
      // 800 ms.
      long remainingMs = deadlineMs - clock.getMonotonicMillis();
      if (remainingMs <= 0) throw new IOException("Discovery deadline elapsed");
      if (trace != null) trace.setStage("bind");
      NetworkSnapshot capturedNetwork = network;
      Network targetNetwork =
          networkSelector == null ? null : networkSelector.invoke(capturedNetwork);
      // A selector that exists but yields no network means the snapshot's network is gone, so the
      // call fails instead of falling back to the default network.
      if (networkSelector != null && targetNetwork == null) {
        throw new IOException("Observed network is unavailable");
      }
      // The per-call client resolves the endpoint host through a DiscoveryEndpointDns built from
      // the given addresses; newBuilder leaves the shared base client unchanged.
      DiscoveryEndpointDns endpointDns = new DiscoveryEndpointDns(endpoint.getHost(), addresses);
      okhttp3.OkHttpClient.Builder builder = client.newBuilder().dns(endpointDns);
      if (trace != null) {
        DiscoveryTrace capturedTrace = trace;
        DiscoveryClient owner = this;
        builder.eventListenerFactory(it -> createListener(capturedTrace, owner, it));
      }
      if (targetNetwork != null) {
        builder.socketFactory(targetNetwork.getSocketFactory());
      }
      okhttp3.HttpUrl url =
          new okhttp3.HttpUrl.Builder()
              .scheme("https")
              .host(endpoint.getHost())
              .port(endpoint.getPort())
              .encodedPath(endpoint.getPath())
              .build();
      okhttp3.Request httpRequest =
          new okhttp3.Request.Builder()
              .url(url)
              .post(okhttp3.RequestBody.create(jsonMediaType, request))
              .header("Accept", "application/json")
              .header("Cache-Control", "no-store")
              .build();
      okhttp3.Call call = builder.build().newCall(httpRequest);
      CallCanceller canceller = new CallCanceller(call);
      // Lets the cancellation queue abort the in-flight call; the subscription is closed in the
      // finally block, so the canceller is detached whether exchange succeeds or fails.
      AutoCloseable subscription = cancellation.enqueue(canceller);
      try {
        try {
          // Checked again after registering, so a cancellation or deadline that passes while the
          // client is being set up stops the call before execute.
          if (cancellation.isClosed()) throw new IOException("Discovery cancelled");
          remainingMs = deadlineMs - clock.getMonotonicMillis();
          if (remainingMs <= 0) throw new IOException("Discovery deadline elapsed");
          // Each call gets at most 3000 ms, or less when the round has less left: with 1200 ms
          // remaining the timeout is 1200, with 9000 it is 3000.
          call.timeout().timeout(Math.min(3000L, remainingMs), TimeUnit.MILLISECONDS);
          DnsLogger.INSTANCE.debug(
              "discovery http_start round_id="
                  + (trace == null ? "-" : trace.getRoundId())
                  + " trigger="
                  + (trace == null ? "unknown" : trace.getTrigger())
                  + " site="
                  + (endpoint.getHost())
                  + (":")
                  + (endpoint.getPort())
                  + " epoch="
                  + (capturedNetwork.getEpoch())
                  + " budget_ms="
                  + (Math.min(3000L, remainingMs)));
          okhttp3.Response response = call.execute();
          byte[] bytes;
          try {
            if (trace != null) trace.setHttpStatus(response.code());
            if (response.code() == 429) {
              DnsLogger.INSTANCE.warn("Discovery rate limited; Retry-After=" + (response.header("Retry-After")), null);
            }
            if (!(response.code() == 200)) {
              throw new IOException("Discovery HTTP " + (response.code()));
            }
            String contentType = response.header("Content-Type");
            MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
            if (!(Intrinsics.areEqual(mediaType == null ? null : mediaType.type(), "application")
                && Intrinsics.areEqual(mediaType.subtype(), "json"))) {
              throw new IOException("Unexpected discovery content type");
            }
            okio.BufferedSource source = response.body() == null ? null : response.body().source();
            if (source == null) throw new IOException("Empty discovery body");
            okio.Buffer buffer = new okio.Buffer();
            // Reads chunks of up to 8 KiB but never past 2 MiB plus one byte, so an oversized body
            // is detected: at 2,097,150 bytes the next read asks for at most 3.
            while (buffer.size() <= 2 * 1024 * 1024) {
              // Deadline and cancellation are polled before every chunk; either one cancels the
              // call and fails with the same deadline message.
              if (cancellation.isClosed() || clock.getMonotonicMillis() >= deadlineMs) {
                call.cancel();
                throw new IOException("Discovery deadline elapsed");
              }
              long remaining = 2 * 1024 * 1024 + 1 - buffer.size();
              if (source.read(buffer, Math.min(8 * 1024L, remaining)) == -1) break;
            }
            if (buffer.size() > 2 * 1024 * 1024) {
              throw new IOException("Discovery response too large");
            }
            bytes = buffer.readByteArray();
          } catch (Throwable t) {
            CloseableKt.closeFinally(response, t);
            throw t;
          }
          CloseableKt.closeFinally(response, null);
          return bytes;
        } catch (IOException exc) {
          if (trace != null) {
            // Tagged only when the round budget, not the 3000 ms cap, bounded this call and the
            // deadline has passed: 2500 ms left then expiry is tagged, 10000 ms left is not.
            if (remainingMs <= 3000 && clock.getMonotonicMillis() >= deadlineMs) {
              trace.setCancelReason("round_deadline");
            }
            trace.recordError(exc);
          }
          throw exc;
        }
      } finally {
        subscription.close();
      }
    } catch (Throwable t) {
      // Every throwable leaves through rethrow, so IOExceptions reach callers unchanged even
      // though exchange declares no throws clause.
      throw rethrow(t);
    }
  }

  private static final class Companion {
    private Companion() {}

    public Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }
}
