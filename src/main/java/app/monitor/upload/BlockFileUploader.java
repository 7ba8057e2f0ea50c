/*
 * Sends the block records that BlockMonitorWriter writes, reading the same apm-block directory, to
 * the hung-log URL with the block_ prefix. Zero retries gives each file a single upload attempt.
 */
package app.monitor.upload;

import app.monitor.ServerUrls;
import app.monitor.block.BlockWriterConfig;

public final class BlockFileUploader extends BaseFileUploader {
    @Override
    public String getDirectory() {
        return BlockWriterConfig.INSTANCE.getRootDir() + "/apm-block/";
    }

    @Override
    public String getUrl() {
        ServerUrls mUrlManager = ServerUrls.getInstance();
        return mUrlManager.getHungLogUrl();
    }

    @Override
    public int getRetryTimes() {
        return 0;
    }

    @Override
    public String getPrefix() {
        return "block_";
    }

    @Override
    public int getMaxKeepCount() {
        return 8;
    }
}
