/*
 * Immutable value pairing an authorization payload and a catalog result, each with the signature
 * string delivered alongside it. The constructor rejects null for all four fields, and equality,
 * hashing and the text form all cover the four in the same order.
 */
package com.evtanix.dns.impl.data.discovery;

import kotlin.jvm.internal.Intrinsics;
/** Discovery response together with its signatures. */
public final class DiscoveryResponse {
  private final AuthorizationPayloadDto authorization;
  private final String authorizationSignature;
  private final CatalogPayload result;
  private final String resultSignature;

  public DiscoveryResponse(
      AuthorizationPayloadDto authorization,
      String authorizationSignature,
      CatalogPayload result,
      String resultSignature) {
    Intrinsics.checkNotNullParameter(authorization, "authorization");
    Intrinsics.checkNotNullParameter(authorizationSignature, "authorizationSignature");
    Intrinsics.checkNotNullParameter(result, "result");
    Intrinsics.checkNotNullParameter(resultSignature, "resultSignature");
    this.authorization = authorization;
    this.authorizationSignature = authorizationSignature;
    this.result = result;
    this.resultSignature = resultSignature;
  }

  public final AuthorizationPayloadDto getAuthorization() {
    return authorization;
  }

  public final String getAuthorizationSignature() {
    return authorizationSignature;
  }

  public final CatalogPayload getResult() {
    return result;
  }

  public final String getResultSignature() {
    return resultSignature;
  }

  /**
   * Fields are compared in declaration order, returning false at the first mismatch;
   * Intrinsics.areEqual treats two nulls as equal.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof DiscoveryResponse)) return false;
    DiscoveryResponse that = (DiscoveryResponse) other;
    if (!Intrinsics.areEqual(authorization, that.authorization)) return false;
    if (!Intrinsics.areEqual(authorizationSignature, that.authorizationSignature)) return false;
    if (!Intrinsics.areEqual(result, that.result)) return false;
    if (!Intrinsics.areEqual(resultSignature, that.resultSignature)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Standard 31-multiplier combination in the same field order; no null checks are needed
    // because the constructor rejects nulls.
    return (((((authorization.hashCode() * 31) + authorizationSignature.hashCode()) * 31) + result.hashCode()) * 31) + resultSignature.hashCode();
  }

  @Override
  public String toString() {
    // The text is labelled DiscoveryResponseDto and includes both signatures and both payloads in
    // full.
    return "DiscoveryResponseDto(authorization=" + authorization + ", authorizationSignature=" + authorizationSignature + ", result=" + result + ", resultSignature=" + resultSignature + ")";
  }
}
