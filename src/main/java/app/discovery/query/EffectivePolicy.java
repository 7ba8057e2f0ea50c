/*
 * Immutable value describing the policy in force: the owning ConfigOrigin, a fingerprint string,
 * an optional emergency version and a stale-discovery flag. The constructor rejects a null owner
 * or fingerprint, but emergencyVersion may be null. Equality compares all four fields, and hashing
 * folds them together with multiplier 31.
 */
package app.discovery.query;

import kotlin.jvm.internal.Intrinsics;

public final class EffectivePolicy {
  private final Long emergencyVersion;
  private final String fingerprint;
  private final ConfigOrigin owner;
  private final boolean staleDiscovery;

  public EffectivePolicy(ConfigOrigin owner, String fingerprint, Long emergencyVersion, boolean staleDiscovery) {
    Intrinsics.checkNotNullParameter(owner, "owner");
    Intrinsics.checkNotNullParameter(fingerprint, "fingerprint");
    this.owner = owner;
    this.fingerprint = fingerprint;
    this.emergencyVersion = emergencyVersion;
    this.staleDiscovery = staleDiscovery;
  }

  public final Long getEmergencyVersion() {
    return this.emergencyVersion;
  }

  public final String getFingerprint() {
    return this.fingerprint;
  }

  public final ConfigOrigin getOwner() {
    return this.owner;
  }

  public final boolean isStaleDiscovery() {
    return this.staleDiscovery;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof EffectivePolicy)) {
      return false;
    }
    EffectivePolicy that = (EffectivePolicy) other;
    // owner is compared by identity, unlike the areEqual checks used for the other two reference
    // fields.
    if (this.owner != that.owner) {
      return false;
    }
    if (!Intrinsics.areEqual(this.fingerprint, that.fingerprint)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.emergencyVersion, that.emergencyVersion)) {
      return false;
    }
    return this.staleDiscovery == that.staleDiscovery;
  }

  @Override
  public int hashCode() {
    int result = (this.owner.hashCode() * 31 + this.fingerprint.hashCode()) * 31;
    // A null emergencyVersion adds 0, the same as a version of 0, so those two hash alike but
    // still differ under equals.
    result = (result + (this.emergencyVersion == null ? 0 : this.emergencyVersion.hashCode())) * 31;
    // The flag adds 1 when it is true.
    return result + (this.staleDiscovery ? 1 : 0);
  }

  @Override
  public String toString() {
    return "EffectivePolicy(owner=" + this.owner + ", fingerprint=" + this.fingerprint + ", emergencyVersion="
        + this.emergencyVersion + ", staleDiscovery=" + this.staleDiscovery + ")";
  }
}
