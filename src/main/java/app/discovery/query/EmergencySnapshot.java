/*
 * Immutable record of a versioned set of domains with a content digest, a time window from
 * startTimeMs up to but not including endTimeMs, and a legacy flag. isStartedAt and isActiveAt
 * test a timestamp against that window, and only the second one excludes the end instant. copy and
 * copy$default build modified instances, and copy$default takes a bitmask in which each set bit
 * keeps the current value of one field instead of the argument. Equality and hashing cover all six
 * fields, including the domains set.
 */
package app.discovery.query;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

public final class EmergencySnapshot {
  private final String contentDigest;
  private final Set<String> domains;
  private final long endTimeMs;
  private final boolean legacy;
  private final long startTimeMs;
  private final long version;

  /**
   * The domains set reference is stored as passed, so if the caller later changes that set,
   * getDomains, equals and hashCode all see the change.
   */
  public EmergencySnapshot(long version, Set<String> domains, String contentDigest, long startTimeMs, long endTimeMs, boolean legacy) {
    Intrinsics.checkNotNullParameter(domains, "domains");
    Intrinsics.checkNotNullParameter(contentDigest, "contentDigest");
    this.version = version;
    this.domains = domains;
    this.contentDigest = contentDigest;
    this.startTimeMs = startTimeMs;
    this.endTimeMs = endTimeMs;
    this.legacy = legacy;
  }

  // Default-argument constructor: bit 0x20 of the mask makes legacy default to false.
  public EmergencySnapshot(long version, Set domains, String contentDigest, long startTimeMs, long endTimeMs, boolean legacy, int mask, DefaultConstructorMarker marker) {
    this(version, domains, contentDigest, startTimeMs, endTimeMs, (mask & 0x20) != 0 ? false : legacy);
  }

  public final String getContentDigest() {
    return this.contentDigest;
  }

  public final Set<String> getDomains() {
    return this.domains;
  }

  public final long getEndTimeMs() {
    return this.endTimeMs;
  }

  public final long getStartTimeMs() {
    return this.startTimeMs;
  }

  public final long getVersion() {
    return this.version;
  }

  /**
   * Checks only the lower bound, so any time at or after startTimeMs returns true, even one past
   * endTimeMs.
   */
  public final boolean isStartedAt(long timeMs) {
    return timeMs >= this.startTimeMs;
  }

  /**
   * The window is half-open: with start 1000 and end 2000, time 1000 is active and 2000 is not. If
   * endTimeMs is not above startTimeMs, no time is active.
   */
  public final boolean isActiveAt(long timeMs) {
    return timeMs >= this.startTimeMs && timeMs < this.endTimeMs;
  }

  /**
   * Mask bits are 1 for version, 2 for domains, 4 for contentDigest, 8 for startTimeMs, 0x10 for
   * endTimeMs and 0x20 for legacy. Each set bit keeps this snapshot's value, so mask 0x3E takes
   * only the new version. The marker is ignored.
   */
  public static EmergencySnapshot copy$default(EmergencySnapshot snapshot, long version, Set domains, String contentDigest, long startTimeMs, long endTimeMs, boolean legacy, int mask, Object marker) {
    return snapshot.copy((mask & 1) != 0 ? snapshot.version : version, (mask & 2) != 0 ? snapshot.domains : domains,
        (mask & 4) != 0 ? snapshot.contentDigest : contentDigest, (mask & 8) != 0 ? snapshot.startTimeMs : startTimeMs,
        (mask & 0x10) != 0 ? snapshot.endTimeMs : endTimeMs, (mask & 0x20) != 0 ? snapshot.legacy : legacy);
  }

  public final EmergencySnapshot copy(long version, Set<String> domains, String contentDigest, long startTimeMs, long endTimeMs, boolean legacy) {
    Intrinsics.checkNotNullParameter(domains, "domains");
    Intrinsics.checkNotNullParameter(contentDigest, "contentDigest");
    return new EmergencySnapshot(version, domains, contentDigest, startTimeMs, endTimeMs, legacy);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof EmergencySnapshot)) {
      return false;
    }
    EmergencySnapshot that = (EmergencySnapshot) other;
    if (this.version != that.version) {
      return false;
    }
    if (!Intrinsics.areEqual(this.domains, that.domains)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.contentDigest, that.contentDigest)) {
      return false;
    }
    if (this.startTimeMs != that.startTimeMs) {
      return false;
    }
    if (this.endTimeMs != that.endTimeMs) {
      return false;
    }
    return this.legacy == that.legacy;
  }

  @Override
  public int hashCode() {
    int result = ((((Long.hashCode(this.version) * 31 + this.domains.hashCode()) * 31 + this.contentDigest.hashCode()) * 31
        + Long.hashCode(this.startTimeMs)) * 31 + Long.hashCode(this.endTimeMs)) * 31;
    return result + (this.legacy ? 1 : 0);
  }

  @Override
  public String toString() {
    return "EmergencySnapshot(version=" + this.version + ", domains=" + this.domains + ", contentDigest="
        + this.contentDigest + ", startTimeMs=" + this.startTimeMs + ", endTimeMs=" + this.endTimeMs + ", legacy="
        + this.legacy + ")";
  }
}
