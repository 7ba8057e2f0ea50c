package com.evtanix.performancemonitor.securitymode;

import java.io.File;

/**
 * File checks and deletes of the security mode.
 */
public final class SecurityUtil {

    private SecurityUtil() {
    }

    /**
     * True for an existing, readable folder.
     */
    public static boolean isValidDir(File dir) {
        return dir != null && dir.isDirectory() && dir.canRead();
    }

    static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
