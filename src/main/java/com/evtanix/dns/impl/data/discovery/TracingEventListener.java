/*
 * Wraps another OkHttp EventListener so that the events of a discovery call also update a
 * DiscoveryTrace. Each overridden callback forwards to the wrapped listener with the same
 * arguments, after any trace update, so the delegate sees events in their usual order. Seven
 * callbacks move the trace stage through connect, tls, request, request_headers, response_headers
 * and response_body, and three connection callbacks add attempt records. The connected flag on the
 * shared trace links connectStart to the reused value that connectionAcquired reports later.
 */
package com.evtanix.dns.impl.data.discovery;

import kotlin.jvm.internal.Intrinsics;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public final class TracingEventListener extends EventListener {
  /**
   * Shared with DiscoveryTrace's recordAttempt and connected flag; one trace may receive events
   * from several connection attempts.
   */
  final DiscoveryTrace trace;

  private final EventListener listener;

  @Override
  public void callEnd(Call call) {
    Intrinsics.checkNotNullParameter(call, "call");
    this.listener.callEnd(call);
  }

  /**
   * Call failures are only forwarded; the error text on the trace comes from exchange calling
   * recordError, not from this callback.
   */
  @Override
  public void callFailed(Call call, IOException ioe) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(ioe, "ioe");
    this.listener.callFailed(call, ioe);
  }

  @Override
  public void callStart(Call call) {
    Intrinsics.checkNotNullParameter(call, "call");
    this.listener.callStart(call);
  }

  @Override
  public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(inetSocketAddress, "inetSocketAddress");
    Intrinsics.checkNotNullParameter(proxy, "proxy");
    this.listener.connectEnd(call, inetSocketAddress, proxy, protocol);
  }

  @Override
  public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(inetSocketAddress, "inetSocketAddress");
    Intrinsics.checkNotNullParameter(proxy, "proxy");
    Intrinsics.checkNotNullParameter(ioe, "ioe");
    // Failed attempts are recorded with the exception, whose simple class name and message become
    // the record's error text, cut to 256 chars.
    this.trace.recordAttempt(inetSocketAddress, "fail", ioe, null);
    this.listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
  }

  @Override
  public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(inetSocketAddress, "inetSocketAddress");
    Intrinsics.checkNotNullParameter(proxy, "proxy");
    // A fresh connection: the stage becomes connect, the trace is marked connected, and a start
    // record is added before the delegate hears of it.
    this.trace.setStage("connect");
    DiscoveryTrace.setConnected(this.trace, true);
    this.trace.recordAttempt(inetSocketAddress, "start", null, null);
    this.listener.connectStart(call, inetSocketAddress, proxy);
  }

  @Override
  public void connectionAcquired(Call call, Connection connection) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(connection, "connection");
    this.trace.setStage("request");
    DiscoveryTrace discoveryTrace = this.trace;
    // The address comes from the connection's route, that is, the peer actually used.
    InetSocketAddress socketAddress = connection.route().socketAddress();
    Intrinsics.checkNotNullExpressionValue(socketAddress, "connection.route().socketAddress()");
    // reused is true only if no connectStart has fired on this trace yet: a pooled connection
    // gives acquired with reused=true, while a new one gives start, then acquired with
    // reused=false. Since the flag belongs to the trace, any later acquisition in the same round
    // also reports false.
    discoveryTrace.recordAttempt(socketAddress, "acquired", null, Boolean.valueOf(!DiscoveryTrace.getConnected(this.trace)));
    this.listener.connectionAcquired(call, connection);
  }

  @Override
  public void connectionReleased(Call call, Connection connection) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(connection, "connection");
    this.listener.connectionReleased(call, connection);
  }

  @Override
  public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(domainName, "domainName");
    Intrinsics.checkNotNullParameter(inetAddressList, "inetAddressList");
    this.listener.dnsEnd(call, domainName, inetAddressList);
  }

  @Override
  public void dnsStart(Call call, String domainName) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(domainName, "domainName");
    this.listener.dnsStart(call, domainName);
  }

  @Override
  public void requestBodyEnd(Call call, long byteCount) {
    Intrinsics.checkNotNullParameter(call, "call");
    this.listener.requestBodyEnd(call, byteCount);
  }

  @Override
  public void requestBodyStart(Call call) {
    Intrinsics.checkNotNullParameter(call, "call");
    this.listener.requestBodyStart(call);
  }

  @Override
  public void requestFailed(Call call, IOException ioe) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(ioe, "ioe");
    this.listener.requestFailed(call, ioe);
  }

  @Override
  public void requestHeadersEnd(Call call, Request request) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(request, "request");
    this.listener.requestHeadersEnd(call, request);
  }

  @Override
  public void requestHeadersStart(Call call) {
    Intrinsics.checkNotNullParameter(call, "call");
    this.trace.setStage("request_headers");
    this.listener.requestHeadersStart(call);
  }

  @Override
  public void responseBodyEnd(Call call, long byteCount) {
    Intrinsics.checkNotNullParameter(call, "call");
    this.listener.responseBodyEnd(call, byteCount);
  }

  @Override
  public void responseBodyStart(Call call) {
    Intrinsics.checkNotNullParameter(call, "call");
    // Body bytes have started arriving, so a failure from here on happened while exchange was
    // reading the body.
    this.trace.setStage("response_body");
    this.listener.responseBodyStart(call);
  }

  @Override
  public void responseFailed(Call call, IOException ioe) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(ioe, "ioe");
    this.listener.responseFailed(call, ioe);
  }

  @Override
  public void responseHeadersEnd(Call call, Response response) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(response, "response");
    this.listener.responseHeadersEnd(call, response);
  }

  @Override
  public void responseHeadersStart(Call call) {
    Intrinsics.checkNotNullParameter(call, "call");
    this.trace.setStage("response_headers");
    this.listener.responseHeadersStart(call);
  }

  @Override
  public void secureConnectEnd(Call call, Handshake handshake) {
    Intrinsics.checkNotNullParameter(call, "call");
    // After the TLS handshake the stage returns to request, matching what connectionAcquired sets
    // next.
    this.trace.setStage("request");
    this.listener.secureConnectEnd(call, handshake);
  }

  @Override
  public void secureConnectStart(Call call) {
    Intrinsics.checkNotNullParameter(call, "call");
    // tls is set only for connections that run a handshake; a pooled connection goes straight from
    // bind to request.
    this.trace.setStage("tls");
    this.listener.secureConnectStart(call);
  }

  /**
   * Created by DiscoveryTrace.wrapListener, with the base client's per-call listener as the
   * delegate.
   */
  TracingEventListener(EventListener listener, DiscoveryTrace trace) {
    super();
    this.trace = trace;
    this.listener = listener;
  }
}
