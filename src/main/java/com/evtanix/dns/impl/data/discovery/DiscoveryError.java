/*
 * Checked exception carrying a ValidationFailure code, with a message formed as the code, a colon
 * and the detail text; the detail can also be read or replaced later through its accessors.
 */
package com.evtanix.dns.impl.data.discovery;

import kotlin.jvm.internal.Intrinsics;
public final class DiscoveryError extends Exception {
  private final ValidationFailure code;
  private volatile String detail;

  public DiscoveryError(ValidationFailure code, String detail) {
    super((code) + (": ") + (detail));
    Intrinsics.checkNotNullParameter(code, "code");
    Intrinsics.checkNotNullParameter(detail, "detail");
    this.code = code;
  }

  public final ValidationFailure getCode() {
    return code;
  }

  public final String getDetail() {
    return detail;
  }

  public final void setDetail(String value) {
    detail = value;
  }
}
