/*
 * Callback interface that hands a listener one BlockInfo object per call.
 */
package com.evtanix.android.monitor.block.api;

public interface BlockInfoListener {

    void onBlockInfo(BlockInfo info);
}
