/*
 * Interface supplying a boxed Long timestamp, so an implementation may return null.
 */
package com.evtanix.android.monitor.block.api;

public interface TimestampProvider {
    Long getTimestamp();
}
