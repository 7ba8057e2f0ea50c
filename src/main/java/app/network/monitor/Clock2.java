/*
 * Supplies a monotonic millisecond clock, used for deadlines, and a wall-clock millisecond time,
 * used for recorded timestamps.
 */
package app.network.monitor;

public interface Clock2 {
    public long getMonotonicMillis();

    public long getWallMillis();
}
