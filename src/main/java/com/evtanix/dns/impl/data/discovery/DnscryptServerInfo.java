/*
 * Holds one dnscrypt server description: a provider name, a public key, a port, and string lists
 * of addresses and stamps. The constructor throws on any null reference argument. The port is
 * stored as given, with no range check. equals, hashCode and toString use all five fields, and
 * toString prints under the label DnscryptDto.
 */
package com.evtanix.dns.impl.data.discovery;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * 单个 dnscrypt 服务端的端点信息。
 */
public final class DnscryptServerInfo {
    // 服务端对外声明的名字
    private final String providerName;
    // 服务端公钥
    private final String publicKey;
    // 服务端端口；与 `addresses` 一起构成“ip:port”
    private final int port;
    // 服务端 IP 候选
    private final List<String> addresses;
    // 服务端自带的 sdns-stamp 列表
    private final List<String> stamps;

    /**
     * Both lists are kept as the caller's own objects, so later changes to them alter equality and
     * hashing.
     */
    public DnscryptServerInfo(String providerName, String publicKey, int port, List<String> addresses, List<String> stamps) {
        Intrinsics.checkNotNullParameter(providerName, "providerName");
        Intrinsics.checkNotNullParameter(publicKey, "publicKey");
        Intrinsics.checkNotNullParameter(addresses, "addresses");
        Intrinsics.checkNotNullParameter(stamps, "stamps");
        this.providerName = providerName;
        this.publicKey = publicKey;
        this.port = port;
        this.addresses = addresses;
        this.stamps = stamps;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof DnscryptServerInfo)) {
            return false;
        } else {
            DnscryptServerInfo other = (DnscryptServerInfo) obj;
            if (!Intrinsics.areEqual(this.providerName, other.providerName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.publicKey, other.publicKey)) {
                return false;
            } else if (this.port != other.port) {
                return false;
            } else if (!Intrinsics.areEqual(this.addresses, other.addresses)) {
                return false;
            } else {
                // List equality is order-sensitive, so the same stamps in another order make two
                // servers unequal.
                return Intrinsics.areEqual(this.stamps, other.stamps);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = this.providerName.hashCode();
        result = result * 31 + this.publicKey.hashCode();
        // The port adds as its raw int. For example, provider hash p, key hash k and port 443 give
        // (p * 31 + k) * 31 + 443 before the two lists are folded in.
        result = result * 31 + this.port;
        result = result * 31 + this.addresses.hashCode();
        result = result * 31 + this.stamps.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DnscryptDto(providerName=" + this.providerName + ", publicKey=" + this.publicKey + ", port=" + this.port + ", addresses=" + this.addresses + ", stamps=" + this.stamps + ')';
    }
}
