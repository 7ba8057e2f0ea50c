package monitor.util;

import android.os.Debug;
import android.system.Os;
import android.system.OsConstants;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory readings: the process's proportional set size in MB and as a percentage of the
 * device's RAM, and the device's RAM in pages.
 */
public final class MemoryStats {

    private static final long DEFAULT_PAGE_SIZE = 4096L;

    private MemoryStats() {
    }

    /**
     * Process PSS in MB; 0 when it can't be read.
     */
    public static int getMemoryAmount() {
        return (int) (Debug.getPss() / 1024L);
    }

    /**
     * Process PSS as a percentage of the device's RAM; 0 when either can't be read.
     */
    public static int getMemoryRate() {
        long totalKb = readTotalKb();
        if (totalKb <= 0) {
            return 0;
        }
        return (int) (Debug.getPss() * 100L / totalKb);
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

    /**
     * "MemTotal" of /proc/meminfo in KB, or the JVM's maximum heap when that file can't be read.
     */
    private static long readTotalKb() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    String[] parts = line.trim().split("\\s+");
                    return Long.parseLong(parts[1]);
                }
            }
        } catch (IOException | RuntimeException e) {
            MonitorLog.logDebug("Monitor.Memory", "meminfo unreadable: %s", e.getMessage());
        }
        return Runtime.getRuntime().maxMemory() / 1024L;
    }
}
