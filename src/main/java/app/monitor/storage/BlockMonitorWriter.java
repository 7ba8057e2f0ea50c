/*
 * Stores block records under apm-block in the configured root directory, keeping at most 8 files
 * and none past the age limit; monitor type 3 tags each file.
 */
package app.monitor.storage;

import app.monitor.block.BlockWriterConfig;

import monitor.platform.PlatformInfo;

public final class BlockMonitorWriter extends BaseMonitorWriter {
    @Override
    public String getDirectory() {
        return BlockWriterConfig.INSTANCE.getRootDir() + "/apm-block/";
    }

    @Override
    public int getMonitorType() {
        return 3;
    }

    @Override
    public long getMaxAgeMillis() {
        return 172_800_000L; // 2 days
    }

    @Override
    public int getMaxKeepCount() {
        return 8;
    }

    public BlockMonitorWriter(PlatformInfo appConfig) {
        super(appConfig);
    }
}
