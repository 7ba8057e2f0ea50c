package monitor.util;

import android.os.Process;
import android.os.SystemClock;

/**
 * CPU use of this process in percent of all cores, measured between two calls.
 */
public final class SystemStats {

    private static long lastCpuTime = -1L;
    private static long lastWallTime = -1L;

    private SystemStats() {
    }

    /**
     * Percent of the cores' time the process used since the previous call; -1 on the first call
     * or when no time has passed, which the sampler skips as an invalid reading.
     */
    public static synchronized int getCpuRate() {
        long cpuTime = Process.getElapsedCpuTime();
        long wallTime = SystemClock.elapsedRealtime();
        long lastCpu = lastCpuTime;
        long lastWall = lastWallTime;
        lastCpuTime = cpuTime;
        lastWallTime = wallTime;
        if (lastCpu < 0 || wallTime <= lastWall) {
            return -1;
        }
        int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
        long rate = (cpuTime - lastCpu) * 100L / ((wallTime - lastWall) * cores);
        return (int) Math.max(0L, Math.min(rate, 100L));
    }
}
