package monitor.util;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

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
        long cpuTime = readCpuTimeMillis();
        long wallTime = SystemClock.elapsedRealtime();
        long lastCpu = lastCpuTime;
        long lastWall = lastWallTime;
        lastCpuTime = cpuTime;
        lastWallTime = wallTime;
        if (cpuTime < 0 || lastCpu < 0 || wallTime <= lastWall) {
            return -1;
        }
        int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
        long rate = (cpuTime - lastCpu) * 100L / ((wallTime - lastWall) * cores);
        return (int) Math.max(0L, Math.min(rate, 100L));
    }

    /**
     * The process's user and system time (fields 14 and 15 of /proc/self/stat, in clock ticks of
     * 10 ms) in ms; -1 when unreadable.
     */
    private static long readCpuTimeMillis() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/stat"))) {
            String line = reader.readLine();
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            return (Long.parseLong(fields[11]) + Long.parseLong(fields[12])) * 10L;
        } catch (IOException | RuntimeException e) {
            return -1L;
        }
    }
}
