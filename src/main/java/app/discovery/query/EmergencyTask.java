/*
 * Immutable record tying a hostname to a version number and a TaskState. The constructor and copy
 * reject a null hostname or state. Equality and hashing cover all three fields.
 */
package app.discovery.query;

import kotlin.jvm.internal.Intrinsics;

public final class EmergencyTask {
  private final String hostname;
  private final TaskState state;
  private final long version;

  public EmergencyTask(long version, String hostname, TaskState state) {
    Intrinsics.checkNotNullParameter(hostname, "hostname");
    Intrinsics.checkNotNullParameter(state, "state");
    this.version = version;
    this.hostname = hostname;
    this.state = state;
  }

  public final String getHostname() {
    return this.hostname;
  }

  public final TaskState getState() {
    return this.state;
  }

  public final long getVersion() {
    return this.version;
  }

  /**
   * Mask bits are 1 for version, 2 for hostname and 4 for state, and a set bit keeps this task's
   * value. Mask 3 with state COMPLETED, for example, returns a copy that changes only the state.
   * The marker is ignored.
   */
  public static EmergencyTask copy$default(EmergencyTask task, long version, String hostname, TaskState state, int mask, Object marker) {
    return task.copy((mask & 1) != 0 ? task.version : version, (mask & 2) != 0 ? task.hostname : hostname,
        (mask & 4) != 0 ? task.state : state);
  }

  /**
   * Returns a new instance and leaves this task unchanged.
   */
  public final EmergencyTask copy(long version, String hostname, TaskState state) {
    Intrinsics.checkNotNullParameter(hostname, "hostname");
    Intrinsics.checkNotNullParameter(state, "state");
    return new EmergencyTask(version, hostname, state);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof EmergencyTask)) {
      return false;
    }
    EmergencyTask that = (EmergencyTask) other;
    if (this.version != that.version) {
      return false;
    }
    if (!Intrinsics.areEqual(this.hostname, that.hostname)) {
      return false;
    }
    // Enum constants are singletons, so reference comparison is enough for state.
    return this.state == that.state;
  }

  @Override
  public int hashCode() {
    return (Long.hashCode(this.version) * 31 + this.hostname.hashCode()) * 31 + this.state.hashCode();
  }

  @Override
  public String toString() {
    return "EmergencyTask(version=" + this.version + ", hostname=" + this.hostname + ", state=" + this.state + ")";
  }
}
