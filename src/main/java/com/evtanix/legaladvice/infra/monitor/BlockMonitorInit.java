/*
 * Sets up the block monitor plugin of the running HXMonitor. It turns off stack recording and logs
 * each detected block as a warning with its page and duration. If the monitor or the plugin is
 * absent, it logs at debug level and changes nothing.
 */
package com.evtanix.legaladvice.infra.monitor;

import com.evtanix.android.monitor.block.api.BlockInfo;
import com.evtanix.android.monitor.block.api.BlockInfoListener;
import com.evtanix.android.monitor.block.api.StackRecordOption;
import com.evtanix.legaladvice.log.RouterLogger;

import app.monitor.HXMonitor;
import app.block.BlockMonitorPlugin;

public final class BlockMonitorInit {

    private BlockMonitorInit() {
    }

    public static final BlockMonitorInit INSTANCE = new BlockMonitorInit();


    public final void init() {
        HXMonitor instance = HXMonitor.Companion.getInstance();
        BlockMonitorPlugin blockMonitor = instance == null ? null
                : instance.getPlugin(BlockMonitorPlugin.class);
        // Either a missing HXMonitor instance or a missing BlockMonitorPlugin ends up here, and
        // the log message does not say which one.
        if (blockMonitor == null) {
            RouterLogger.getInstance().debug("HXBlockMonitor",
                    "init->isBlockMonitor->blockMonitor == null");
            return;
        }
        blockMonitor.setRecordStackOption(new BlockStackFilter());
        blockMonitor.addListener(new BlockLogListener());
    }

    /**
     * Always answers false, so blocks are reported without capturing a thread stack.
     */
    static final class BlockStackFilter implements StackRecordOption {
        @Override
        public boolean isRecordStack() {
            return false;
        }
    }


    /**
     * Produces one warning line per block, in the form "onCatchBlock: <page> cost <cost>".
     */
    static final class BlockLogListener implements BlockInfoListener {
        @Override
        public void onBlockInfo(BlockInfo blockInfo) {
            RouterLogger.getInstance().warn("HXBlockMonitor",
                    "onCatchBlock: " + blockInfo.getPage() + " cost " + blockInfo.getBlockCost());
        }
    }
}
