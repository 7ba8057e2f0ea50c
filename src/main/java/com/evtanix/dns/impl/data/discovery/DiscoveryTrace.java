/*
 * Collects diagnostics for one discovery round and flattens them into a map with toMap. Scalar
 * fields are set through setters, and the stage is advanced by TracingEventListener as the HTTP
 * call moves from connect to response body. Connection attempts are appended by recordAttempt. The
 * connection list, its omitted count and remoteAddress are written and read under a lock on the
 * list itself, so listener callbacks and readers see consistent values.
 */
package com.evtanix.dns.impl.data.discovery;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;
import kotlin.TuplesKt;
import app.network.monitor.Clock2;
import kotlin.collections.MapsKt;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.EventListener;

/** Mutable per-round discovery diagnostics. */
public final class DiscoveryTrace {
  /**
   * Caps the stored attempt records; once reached, later attempts overwrite the last slot and are
   * counted in connectionsOmitted.
   */
  private static final int MAX_CONNECTIONS = 24;
  private static final int MAX_ERROR_CHARS = 512;
  private static final int MAX_DETAIL_CHARS = 256;

  private final String site;
  private final String path;
  private final Clock2 clock;
  private final long startTime;
  /**
   * Volatile so a stage written by listener callbacks is visible to other threads reading it;
   * starts as http until exchange sets bind.
   */
  private volatile String stage = "http";
  private String roundId = "-";
  private String trigger = "unknown";
  private boolean retried;
  private String result = "pending";
  private String reason;
  private String error;
  private Integer httpStatus;
  private long cost;
  private boolean finished;
  private Map<String, ? extends Object> networkAtFailure = MapsKt.emptyMap();
  private final ArrayList<Map<String, Object>> connections = new ArrayList<>();
  private int connectionsOmitted;
  /**
   * Set true by connectStart; connectionAcquired reports reused as its negation.
   */
  private boolean connected;
  private String remoteAddress = "-";
  private String cancelReason;
  private long dnsCost;

  public DiscoveryTrace(
      String site, String path, Clock2 clock, long startTime) {
    Intrinsics.checkNotNullParameter(site, "site");
    Intrinsics.checkNotNullParameter(path, "path");
    Intrinsics.checkNotNullParameter(clock, "clock");
    this.site = site;
    this.path = path;
    this.clock = clock;
    this.startTime = startTime;
  }

  // When bit 8 of defaults is set, the round starts at the clock's current time.
  public DiscoveryTrace(
      String site, String path, Clock2 clock, long startTime, int defaults, DefaultConstructorMarker marker) {
    this(site, path, clock, (defaults & 8) != 0 ? clock.getMonotonicMillis() : startTime);
  }

  /**
   * Static accessors for the connected flag, used by TracingEventListener.
   */
  public static final boolean getConnected(DiscoveryTrace trace) {
    return trace.connected;
  }

  public static final void setConnected(DiscoveryTrace trace, boolean value) {
    trace.connected = value;
  }

  public final String getSite() {
    return site;
  }

  public final String getPath() {
    return path;
  }

  public final long getStartTime() {
    return startTime;
  }

  public final String getRoundId() {
    return roundId;
  }

  public final void setRoundId(String value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    roundId = value;
  }

  public final String getTrigger() {
    return trigger;
  }

  public final void setTrigger(String value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    trigger = value;
  }

  public final boolean getRetried() {
    return retried;
  }

  public final void setRetried(boolean value) {
    retried = value;
  }

  public final void setStage(String value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    stage = value;
  }

  public final String getError() {
    return error;
  }

  public final void setHttpStatus(Integer value) {
    httpStatus = value;
  }

  public final void setNetworkAtFailure(Map<String, ? extends Object> value) {
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    networkAtFailure = value;
  }

  public final void recordError(Throwable throwable) {
    Intrinsics.checkNotNullParameter(throwable, "throwable");
    Throwable cause = throwable;
    // Follows the cause chain at most 8 steps, stopping at a null or self-referencing cause, so
    // the deepest reachable cause is reported: an IOException wrapping an SSLException wrapping a
    // CertificateException records the CertificateException.
    for (int i = 0; i < 8; i = i + (1)) {
      Throwable next = cause.getCause();
      if (next == null || next == cause) {
        break;
      }
      cause = next;
    }
    String detail = cause.getMessage();
    // Fully qualified class name plus message, flattened and cut to 512 characters.
    error = truncate((cause.getClass().getName()) + (": ") + (detail != null ? detail : ""), MAX_ERROR_CHARS);
  }

  public final Map<String, Object> toMap() {
    List<Map<String, Object>> connectionsCopy;
    synchronized (connections) {
      // Copies the list under its lock, so later attempts do not change the returned map.
      connectionsCopy = CollectionsKt.toList(connections);
    }
    Integer omitted;
    synchronized (connections) {
      omitted = connectionsOmitted;
    }
    Map<String, Object> value =
        MapsKt.mapOf(
            TuplesKt.to("site", site),
            TuplesKt.to("path", path),
            TuplesKt.to("result", result),
            TuplesKt.to("stage", stage),
            TuplesKt.to("cost", Long.valueOf(cost)),
            TuplesKt.to("dns_cost", Long.valueOf(dnsCost)),
            TuplesKt.to("connections", connectionsCopy),
            TuplesKt.to("connections_omitted", omitted));
    // The optional keys below are added only when their value is set, so absent fields never
    // appear as nulls in the output.
    String currentReason = reason;
    if (currentReason != null) value.put("reason", currentReason);
    String currentCancelReason = cancelReason;
    if (currentCancelReason != null) value.put("cancel_reason", currentCancelReason);
    Integer currentStatus = httpStatus;
    if (currentStatus != null) value.put("http_status", Integer.valueOf(currentStatus));
    String currentError = error;
    if (currentError != null) value.put("error", currentError);
    if (!networkAtFailure.isEmpty()) value.put("network_at_failure", networkAtFailure);
    return value;
  }

  public final void finish(String result, String reason) {
    Intrinsics.checkNotNullParameter(result, "result");
    this.result = result;
    this.reason = reason;
    // Cost is the elapsed monotonic time since startTime, clamped at zero if startTime lies in the
    // future.
    this.cost = Math.max(0L, clock.getMonotonicMillis() - startTime);
  }

  public final String getCancelReason() {
    return cancelReason;
  }

  public final long getCost() {
    return cost;
  }

  public final String getRemoteAddress() {
    synchronized (connections) {
      return remoteAddress;
    }
  }

  public final Integer getHttpStatus() {
    return httpStatus;
  }

  public final Map<String, Object> getNetworkAtFailure() {
    return (Map<String, Object>) networkAtFailure;
  }

  public final String getReason() {
    return reason;
  }

  public final String getResult() {
    return result;
  }

  public final EventListener wrapListener(EventListener delegate) {
    Intrinsics.checkNotNullParameter(delegate, "delegate");
    return new TracingEventListener(delegate, this);
  }

  void recordAttempt(
      InetSocketAddress socket,
      String result,
      IOException error,
      Boolean reused) {
    synchronized (connections) {
      InetAddress address = socket.getAddress();
      String hostAddress = address != null ? address.getHostAddress() : null;
      // remoteAddress tracks the most recent attempt, falling back to unknown when the socket
      // address has no resolved IP.
      remoteAddress = hostAddress != null ? hostAddress : "unknown";
      // With 24 records held, the record at index 23 is removed before the new one is added: the
      // first 23 attempts stay fixed and the last slot always holds the latest, while
      // connectionsOmitted counts each replacement.
      if (connections.size() >= MAX_CONNECTIONS) {
        connections.remove(23);
        connectionsOmitted += 1;
      }
      // offset_ms places this attempt on the round timeline.
      Map<String, Object> record =
          MapsKt.mapOf(
              TuplesKt.to("ip", remoteAddress),
              TuplesKt.to("port", Integer.valueOf(socket.getPort())),
              TuplesKt.to("result", result),
              TuplesKt.to("offset_ms", Long.valueOf(Math.max(0L, clock.getMonotonicMillis() - startTime))));
      if (error != null) {
        String detail = error.getMessage();
        record.put("error", truncate((error.getClass().getSimpleName()) + (": ") + (detail != null ? detail : ""), MAX_DETAIL_CHARS));
      }
      // reused appears only when it is passed, which the listener does for acquired records.
      if (reused != null) record.put("reused", reused);
      connections.add(record);
    }
  }

  private String truncate(String value, int limit) {
    // Newlines become spaces, then the text is cut to limit chars; a high surrogate left dangling
    // at the end is dropped so no half of a surrogate pair is emitted, e.g. a 512-char cut ending
    // mid-emoji yields 511 chars.
    String compact = StringsKt.take(StringsKt.replace(value, '\n', ' ', false), limit);
    Character last = StringsKt.lastOrNull(compact);
    return (last != null && Character.isHighSurrogate(last))
        ? StringsKt.dropLast(compact, 1)
        : compact;
  }

  public final void setCancelReason(String value) {
    this.cancelReason = value;
  }

  public final void setFinished(boolean value) {
    this.finished = value;
  }

  /**
   * Reported as dns_cost in toMap; it is set by the caller, not by this class.
   */
  public final void setDnsCost(long value) {
    this.dnsCost = value;
  }
}
