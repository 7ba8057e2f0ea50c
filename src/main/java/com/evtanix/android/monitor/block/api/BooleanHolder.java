/*
 * Immutable wrapper around a possibly null Boolean, fixed in the constructor and read back through
 * getValue.
 */
package com.evtanix.android.monitor.block.api;

public final class BooleanHolder {

    private final Boolean value;

    public BooleanHolder(Boolean value) {
        this.value = value;
    }

    public final Boolean getValue() {
        return value;
    }
}
