package com.evtanix.dns.api;

/**
 * 标记接口：标识 SDK 内部的 Dns 实现。
 */
public interface ISdkOwnedDns {
}
