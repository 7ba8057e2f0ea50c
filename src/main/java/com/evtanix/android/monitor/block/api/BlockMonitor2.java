/*
 * Contract for a block monitor that can be started, stopped, configured for stack recording, given
 * listeners and released.
 */
package com.evtanix.android.monitor.block.api;

public interface BlockMonitor2 {

    void start();

    void stop();

    void setRecordStackOption(StackRecordOption recordStackOption);

    void addListener(BlockInfoListener listener);

    void release();
}
