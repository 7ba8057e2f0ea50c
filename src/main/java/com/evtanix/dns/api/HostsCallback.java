package com.evtanix.dns.api;

import androidx.annotation.MainThread;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Callback interface for host list mutations.
 */
public interface HostsCallback {

    /**
     * Called whenever the known host list changes.
     */
    @MainThread
    void onHostsChanged(@NotNull List<String> hosts);
}
