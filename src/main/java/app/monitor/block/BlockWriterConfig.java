/*
 * Holds process-wide block-writing settings in static fields: a root directory, an app id and a
 * supplier of a string value. BlockWriter.initialize sets all three; before that each getter
 * returns null.
 */
package app.monitor.block;

import kotlin.jvm.functions.Function0;

public final class BlockWriterConfig {
    private static String appId;

    public static final BlockWriterConfig INSTANCE = new BlockWriterConfig();
    /**
     * Called by readers to get the value at read time; BlockWriter installs one that returns the
     * PlatformInfo app key.
     */
    private static Function0<String> versionSupplier;
    private static String rootDir;

    private BlockWriterConfig() {
    }

    public final String getAppId() {
        return appId;
    }

    public final Function0<String> getVersionSupplier() {
        return versionSupplier;
    }

    public final String getRootDir() {
        return rootDir;
    }

    public final void setAppId(String str) {
        appId = str;
    }

    public final void setVersionSupplier(Function0<String> supplier) {
        versionSupplier = supplier;
    }

    public final void setRootDir(String str) {
        rootDir = str;
    }
}
