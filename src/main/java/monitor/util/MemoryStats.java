package monitor.util;

import android.os.Debug;
import android.system.Os;
import android.system.OsConstants;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory readings: the process's proportional set size in MB and as a percentage of the
 * device's RAM, and the device's RAM in pages. The PSS is Debug's, or the kernel's own sum in
 * /proc/self/smaps_rollup where Debug gives none (a host without Android's native part).
 */
public final class MemoryStats {

    private static final long DEFAULT_PAGE_SIZE = 4096L;

    private MemoryStats() {
    }

    /**
     * Process PSS in MB; 0 when it can't be read.
     */
    public static int getMemoryAmount() {
        return (int) (readPssKb() / 1024L);
    }

    /**
     * Process PSS as a percentage of the device's RAM; 0 when either can't be read.
     */
    public static int getMemoryRate() {
        long totalKb = readTotalKb();
        if (totalKb <= 0) {
            return 0;
        }
        return (int) (readPssKb() * 100L / totalKb);
    }

    /**
     * Device RAM in pages of {@link #getPageSize()} bytes.
     */
    public static long getTotalMemory() {
        return readTotalKb() * 1024L / getPageSize();
    }

    public static long getPageSize() {
        try {
            long size = Os.sysconf(OsConstants._SC_PAGESIZE);
            return size > 0 ? size : DEFAULT_PAGE_SIZE;
        } catch (Throwable e) {
            return DEFAULT_PAGE_SIZE;
        }
    }

    private static long readPssKb() {
        long pss = Debug.getPss();
        return pss > 0 ? pss : Math.max(0L, readKb("/proc/self/smaps_rollup", "Pss:"));
    }

    /**
     * "MemTotal" of /proc/meminfo in KB, or the JVM's maximum heap when that file can't be read.
     */
    private static long readTotalKb() {
        long totalKb = readKb("/proc/meminfo", "MemTotal:");
        return totalKb >= 0 ? totalKb : Runtime.getRuntime().maxMemory() / 1024L;
    }

    /** The KB value of the line starting with key in the given /proc file, or -1. */
    private static long readKb(String path, String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    String[] parts = line.trim().split("\\s+");
                    return Long.parseLong(parts[1]);
                }
            }
        } catch (IOException | RuntimeException e) {
            MonitorLog.logDebug("Monitor.Memory", "%s unreadable: %s", path, e.getMessage());
        }
        return -1L;
    }
}
