/*
 * Single-method interface that answers whether a stack should be recorded.
 */
package com.evtanix.android.monitor.block.api;

public interface StackRecordOption {
    boolean isRecordStack();
}
