package com.evtanix.dns.impl.data.discovery;

import kotlin.jvm.internal.Intrinsics;
/** Wraps an exception as an IllegalArgumentException, keeping its message. */
public final class WrappedArgumentException extends IllegalArgumentException {
  /**
   * The message is taken from cause before the null check, so a null cause fails in super.
   */
  public WrappedArgumentException(Exception cause) {
    super(cause.getMessage(), cause);
    Intrinsics.checkNotNullParameter(cause, "cause");
  }
}
