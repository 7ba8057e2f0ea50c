package com.evtanix.dns.impl.data.discovery;

/** Wraps an exception as an IllegalArgumentException, keeping its message. */
public final class WrappedArgumentException extends IllegalArgumentException {
  /**
   * The message is taken from cause before the null check, so a null cause fails in super.
   */
  public WrappedArgumentException(Exception cause) {
    super(cause.getMessage(), cause);
    f.e0.d.n.f(cause, "cause");
  }
}
