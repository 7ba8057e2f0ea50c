package com.evtanix.dns.api;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

import com.evtanix.dns.api.model.ResolveResult;

import org.jetbrains.annotations.NotNull;

/**
 * Public contract for performing blocking host resolution.
 */
public interface DnsResolver2 {

    /**
     * 初始化Sdk
     */
    @AnyThread
    public abstract void init(Context context);

    /**
     * Resolve the provided hostname.
     *
     * @param hostname The hostname to resolve.
     * @param timeoutMs Maximum time to wait in milliseconds before timing out.
     * @return A {@link ResolveResult} containing either an address set or failure.
     */
    @WorkerThread
    public abstract ResolveResult resolveWithTimeout( @NotNull String hostname, long timeoutMs);

    /**
     * 调用者必须在工作线程调用
     *
     * @param hostname 主机名
     * @return 返回结果 可能是成功 也可能失败
     */
    @WorkerThread
    public ResolveResult resolve(@NotNull String hostname);


    /**
     * Enable or disable logging for the SDK globally.
     *
     * This method can be called from any thread.
     *
     * @param enabled {@code true} to enable logging, {@code false} to disable it.
     */
    @AnyThread
    public abstract void setLogEnabled(boolean enabled);

    /**
     * Provides default behaviour for {@link DnsResolver2} implementations.
     */
    final class Defaults {

        @WorkerThread
        public static ResolveResult resolve(
                @NotNull DnsResolver2 resolver,
                @NotNull String hostname) {
            // Waits at most 5000 ms. Because the call blocks until that timeout, it must not run
            // on the main thread.
            return resolver.resolveWithTimeout(hostname, 5_000L);
        }

    }
}
