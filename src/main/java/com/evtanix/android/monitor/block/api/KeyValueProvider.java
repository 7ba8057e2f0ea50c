/*
 * Interface that supplies one key string and one value string when asked.
 */
package com.evtanix.android.monitor.block.api;

public interface KeyValueProvider {
    String getKey();

    String getValue();
}
