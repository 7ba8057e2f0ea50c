/*
 * Immutable record of one network's readiness: three required flags for presence, internet and
 * complete info, plus optional validated, blocked and captive-portal flags where null means
 * unknown. getReason walks the checks in a fixed order and returns the first label that applies.
 * isReady applies the same blocking checks but does not require validation. asMap flattens every
 * field and the reason into string keys.
 */
package app.discovery.query;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class NetworkReadiness {
  /**
   * Only an explicit TRUE in blocked or captivePortal stops readiness, and null counts as not
   * blocked.
   */
  private final Boolean blocked;
  private final Boolean captivePortal;
  private final boolean infoComplete;
  private final boolean internet;
  private final NetworkSnapshot network;
  private final boolean present;
  private final Boolean validated;

  public NetworkReadiness(NetworkSnapshot network, boolean present, boolean internet, boolean infoComplete, Boolean validated, Boolean blocked, Boolean captivePortal) {
    Intrinsics.checkNotNullParameter(network, "network");
    this.network = network;
    this.present = present;
    this.internet = internet;
    this.infoComplete = infoComplete;
    this.validated = validated;
    this.blocked = blocked;
    this.captivePortal = captivePortal;
  }

  /**
   * Builds a seven-entry read-only map whose keys keep insertion order, as mapOf over an array of
   * pairs does.
   */
  public final Map<String, Object> asMap() {
    Pair connectedEntry = TuplesKt.to("ready_connected", this.present);
    Pair[] arrayOf = new Pair[7];
    arrayOf[0] = connectedEntry;
    arrayOf[1] = TuplesKt.to("ready_internet", this.internet);
    arrayOf[2] = TuplesKt.to("ready_info_complete", this.infoComplete);
    // A null flag becomes the string 'unknown', so the map values mix Boolean and String.
    arrayOf[3] = TuplesKt.to("ready_validated", this.validated != null ? this.validated : "unknown");
    arrayOf[4] = TuplesKt.to("ready_blocked", this.blocked != null ? this.blocked : "unknown");
    arrayOf[5] = TuplesKt.to("ready_captive_portal", this.captivePortal != null ? this.captivePortal : "unknown");
    // The reason entry reuses getReason, so the map and the reason always agree.
    arrayOf[6] = TuplesKt.to("ready_reason", getReason());
    return MapsKt.mapOf(arrayOf);
  }

  public final Boolean getBlocked() {
    return this.blocked;
  }

  public final Boolean getCaptivePortal() {
    return this.captivePortal;
  }

  public final boolean isInfoComplete() {
    return this.infoComplete;
  }

  public final boolean isInternet() {
    return this.internet;
  }

  public final NetworkSnapshot getNetwork() {
    return this.network;
  }

  public final boolean isPresent() {
    return this.present;
  }

  /**
   * The first failing check wins, in this order: no_network, incomplete, no_internet, blocked,
   * captive_portal, and otherwise validated or validation_missing. For example, present, complete,
   * internet, blocked null, captivePortal TRUE and validated TRUE give captive_portal.
   */
  public final String getReason() {
    String str;
    if (!this.present) {
      str = "no_network";
    } else if (!this.infoComplete) {
      str = "incomplete";
    } else if (!this.internet) {
      str = "no_internet";
    } else if (Intrinsics.areEqual(this.blocked, Boolean.TRUE)) {
      str = "blocked";
    } else if (Intrinsics.areEqual(this.captivePortal, Boolean.TRUE)) {
      str = "captive_portal";
    } else {
      // A null validated reports validation_missing, the same as FALSE.
      str = Intrinsics.areEqual(this.validated, Boolean.TRUE) ? "validated" : "validation_missing";
    }
    return str;
  }

  public final Boolean getValidated() {
    return this.validated;
  }

  /**
   * A network whose reason is validation_missing still counts as ready, and a null blocked or
   * captivePortal also passes.
   */
  public final boolean isReady() {
    return this.present && this.internet && this.infoComplete && !Intrinsics.areEqual(this.blocked, Boolean.TRUE) && !Intrinsics.areEqual(this.captivePortal, Boolean.TRUE);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof NetworkReadiness)) {
      return false;
    }
    NetworkReadiness that = (NetworkReadiness) other;
    if (!Intrinsics.areEqual(this.network, that.network)) {
      return false;
    }
    if (this.present != that.present) {
      return false;
    }
    if (this.internet != that.internet) {
      return false;
    }
    if (this.infoComplete != that.infoComplete) {
      return false;
    }
    if (!Intrinsics.areEqual(this.validated, that.validated)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.blocked, that.blocked)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.captivePortal, that.captivePortal)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = this.network.hashCode() * 31;
    result = (result + (this.present ? 1 : 0)) * 31;
    result = (result + (this.internet ? 1 : 0)) * 31;
    result = (result + (this.infoComplete ? 1 : 0)) * 31;
    // Null Booleans hash as 0, while TRUE and FALSE hash as 1231 and 1237, so the three states all
    // differ.
    result = (result + (this.validated == null ? 0 : this.validated.hashCode())) * 31;
    result = (result + (this.blocked == null ? 0 : this.blocked.hashCode())) * 31;
    return result + (this.captivePortal != null ? this.captivePortal.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "NetworkReadiness(network=" + this.network + ", present=" + this.present + ", internet=" + this.internet
        + ", infoComplete=" + this.infoComplete + ", validated=" + this.validated + ", blocked=" + this.blocked
        + ", captivePortal=" + this.captivePortal + ")";
  }
}
