package com.evtanix.dns.impl.data.discovery;

/** Discovery response together with its signatures. */
public final class DiscoveryResponse {
  /**
   * Each payload is paired with its own signature; none may be null.
   */
  private final AuthorizationPayload authorization;
  private final String authorizationSignature;
  private final CatalogPayload result;
  private final String resultSignature;

  public DiscoveryResponse(
      AuthorizationPayload authorization,
      String authorizationSignature,
      CatalogPayload result,
      String resultSignature) {
    f.e0.d.n.f(authorization, "authorization");
    f.e0.d.n.f(authorizationSignature, "authorizationSignature");
    f.e0.d.n.f(result, "result");
    f.e0.d.n.f(resultSignature, "resultSignature");
    this.authorization = authorization;
    this.authorizationSignature = authorizationSignature;
    this.result = result;
    this.resultSignature = resultSignature;
  }

  public final AuthorizationPayload getAuthorization() {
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

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof DiscoveryResponse)) return false;
    DiscoveryResponse that = (DiscoveryResponse) other;
    if (!f.e0.d.n.b(authorization, that.authorization)) return false;
    if (!f.e0.d.n.b(authorizationSignature, that.authorizationSignature)) return false;
    if (!f.e0.d.n.b(result, that.result)) return false;
    if (!f.e0.d.n.b(resultSignature, that.resultSignature)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the four fields with the usual 31 multiplier, matching equals.
    return (((((authorization.hashCode() * 31) + authorizationSignature.hashCode()) * 31) + result.hashCode()) * 31) + resultSignature.hashCode();
  }

  @Override
  public String toString() {
    return "DiscoveryResponseDto(authorization=" + authorization + ", authorizationSignature=" + authorizationSignature + ", result=" + result + ", resultSignature=" + resultSignature + ")";
  }
}
