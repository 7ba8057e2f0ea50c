/*
 * Immutable value holding three limits: dohRoundMillis and nodeCooldownMillis in milliseconds, and
 * maxCallsPerType as a call count. Equality and hashing use all three fields, so instances with
 * equal numbers are interchangeable as map keys. One shared default instance is reachable both
 * statically and through the Companion object.
 */
package app.discovery.query;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EffectiveBudgets {
  /**
   * Default limits are 4000 ms, 2 calls per type and 60000 ms, and getDefault returns this same
   * instance every time.
   */
  private static final EffectiveBudgets DEFAULT = new EffectiveBudgets(4000, 2, 60000);
  public static final Companion Companion = new Companion(null);

  private final long dohRoundMillis;
  private final int maxCallsPerType;
  private final long nodeCooldownMillis;

  public EffectiveBudgets(long dohRoundMillis, int maxCallsPerType, long nodeCooldownMillis) {
    this.dohRoundMillis = dohRoundMillis;
    this.maxCallsPerType = maxCallsPerType;
    this.nodeCooldownMillis = nodeCooldownMillis;
  }

  public final long getDohRoundMillis() {
    return this.dohRoundMillis;
  }

  public final int getMaxCallsPerType() {
    return this.maxCallsPerType;
  }

  public final long getNodeCooldownMillis() {
    return this.nodeCooldownMillis;
  }

  public static final EffectiveBudgets getDefault() {
    return DEFAULT;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof EffectiveBudgets)) {
      return false;
    }
    EffectiveBudgets that = (EffectiveBudgets) other;
    if (this.dohRoundMillis != that.dohRoundMillis) {
      return false;
    }
    if (this.maxCallsPerType != that.maxCallsPerType) {
      return false;
    }
    return this.nodeCooldownMillis == that.nodeCooldownMillis;
  }

  @Override
  public int hashCode() {
    // With the defaults this gives (4000 * 31 + 2) * 31 + 60000 = 3904062, because Long.hashCode
    // of a small positive long is the value itself.
    return (Long.hashCode(this.dohRoundMillis) * 31 + this.maxCallsPerType) * 31 + Long.hashCode(this.nodeCooldownMillis);
  }

  @Override
  public String toString() {
    return "EffectiveBudgets(dohRoundMillis=" + this.dohRoundMillis + ", maxCallsPerType=" + this.maxCallsPerType
        + ", nodeCooldownMillis=" + this.nodeCooldownMillis + ")";
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * Kotlin's synthetic constructor ignores the marker, and the static Companion field passes
     * null for it.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final EffectiveBudgets getDefault() {
      return EffectiveBudgets.getDefault();
    }
  }
}
