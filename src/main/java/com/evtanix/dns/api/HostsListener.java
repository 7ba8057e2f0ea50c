package com.evtanix.dns.api;

import androidx.annotation.MainThread;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Observers receive notifications when the known host list changes.
 */
public interface HostsListener {

    /**
     * Invoked on the main thread whenever the known host list is updated.
     *
     * @param hosts The latest list of known hosts.
     */
    @MainThread
    public abstract void onHostsChanged(@NotNull List<String> hosts);
}
