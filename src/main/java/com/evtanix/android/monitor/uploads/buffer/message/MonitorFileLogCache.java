/*
 * FileLogCache whose stored lines are turned back into MonitorFileLogMessage objects by parseLog.
 * The synthetic constructor with mask bit 2 swaps the given list for a new ArrayList before
 * calling the main constructor.
 */
package com.evtanix.android.monitor.uploads.buffer.message;

import log.cache.FileLogCache;
import log.cache.LogMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MonitorFileLogCache extends FileLogCache {
    @Override
    protected LogMessage parseLog(String message) {
        return MonitorFileLogMessage.Companion.parse(message);
    }

    public MonitorFileLogCache(File file, List list, int mask, DefaultConstructorMarker marker) {
        this(file, (mask & 2) != 0 ? new ArrayList() : list);
    }

    public MonitorFileLogCache(File file, List<? extends LogMessage> logMessages) {
        super(file, (List) logMessages);
    }
}
