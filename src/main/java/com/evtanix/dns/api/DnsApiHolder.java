package com.evtanix.dns.api;

import androidx.annotation.AnyThread;

import sdk.core.dns.impl.DnsResolverImpl;

/**
 * Singleton holder providing access to the {@link DnsResolver2} instance.
 */
public final class DnsApiHolder {

    /**
     * Holds no state. getClient is static and always returns the resolver singleton from
     * DnsResolverImpl.
     */
    public static final DnsApiHolder INSTANCE = new DnsApiHolder();

    private DnsApiHolder() {
    }

    /**
     * 获取客户端实例
     */
    @AnyThread
    public final static DnsResolver2 getClient(){
        return  DnsResolverImpl.Companion.getInstance();
    }
}
