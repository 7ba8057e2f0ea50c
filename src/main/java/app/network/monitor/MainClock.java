package app.network.monitor;

import android.os.SystemClock;

/**
 * The device clocks: monotonic time since boot and wall-clock time.
 */
public final class MainClock implements Clock2 {

    @Override
    public long getMonotonicMillis() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public long getWallMillis() {
        return System.currentTimeMillis();
    }
}
