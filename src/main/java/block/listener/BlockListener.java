/*
 * Receives each finished BlockInfo; BlockMonitor2 implements it to forward and store.
 */
package block.listener;

import com.evtanix.android.monitor.block.api.BlockInfo;

public interface BlockListener {
    void onBlockInfo(BlockInfo blockInfo);
}
