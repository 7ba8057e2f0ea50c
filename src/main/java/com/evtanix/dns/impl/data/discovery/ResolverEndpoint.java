/*
 * Describes one candidate DNS endpoint: an id, a fault domain, a priority, an enabled flag,
 * protocol and address-family lists, and both a DoH and a dnscrypt description, plus the raw field
 * map. The constructor requires every reference argument, so each endpoint carries both a
 * DohServer and a DnscryptServerInfo. Equality and hashing cascade into those nested objects and
 * the raw map, so a change in any nested field makes two endpoints unequal.
 */
package com.evtanix.dns.impl.data.discovery;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * 单条候选 DNS 端点，对应结果中 `endpoints` 列表的一项。
 */
public final class ResolverEndpoint {
    // 端点唯一标识
    private final String endpointId;
    // 故障域
    private final String faultDomain;
    // 优先级
    private final int priority;
    // 是否启用
    private final boolean enabled;
    // 端点声明支持的协议列表
    private final List<String> protocols;
    // 端点支持的地址族
    private final List<String> addressFamilies;
    // DoH 端点描述
    private final DohServer doh;
    // dnscrypt 端点描述
    private final DnscryptServerInfo dnscrypt;
    // 端点原始字段的 Map 快照
    private final Map<String, Object> model;

    /**
     * The parameter id is stored in endpointId and read back through getId. The priority may be
     * any int, including negative values, because no range is checked here.
     */
    public ResolverEndpoint(
            String id,
            String faultDomain,
            int priority,
            boolean enabled,
            List<String> protocols,
            List<String> addressFamilies,
            DohServer doh,
            DnscryptServerInfo dnscrypt,
            Map<String, ?> model
    ) {
        // Each check throws on null before any field is set. priority and enabled are primitives
        // and need no check.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(faultDomain, "faultDomain");
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        Intrinsics.checkNotNullParameter(addressFamilies, "addressFamilies");
        Intrinsics.checkNotNullParameter(doh, "doh");
        Intrinsics.checkNotNullParameter(dnscrypt, "dnscrypt");
        Intrinsics.checkNotNullParameter(model, "model");
        this.endpointId = id;
        this.faultDomain = faultDomain;
        this.priority = priority;
        this.enabled = enabled;
        this.protocols = protocols;
        this.addressFamilies = addressFamilies;
        this.doh = doh;
        this.dnscrypt = dnscrypt;
        // The unchecked cast keeps the caller's map object; the lists and nested objects are also
        // stored without copying.
        this.model = (Map<String, Object>) model;
    }

    public final DohServer getDoh() {
        return this.doh;
    }

    public final String getFaultDomain() {
        return this.faultDomain;
    }

    public final String getId() {
        return this.endpointId;
    }

    public final Map<String, Object> getModel() {
        return this.model;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final List<String> getProtocols() {
        return this.protocols;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ResolverEndpoint)) {
            return false;
        } else {
            // Checks the id first, then compares the remaining fields in declaration order,
            // returning false at the first difference. The nested doh and dnscrypt values compare
            // through their own equals.
            ResolverEndpoint other = (ResolverEndpoint) obj;
            if (!Intrinsics.areEqual(this.endpointId, other.endpointId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.faultDomain, other.faultDomain)) {
                return false;
            } else if (this.priority != other.priority) {
                return false;
            } else if (this.enabled != other.enabled) {
                return false;
            } else if (!Intrinsics.areEqual(this.protocols, other.protocols)) {
                return false;
            } else if (!Intrinsics.areEqual(this.addressFamilies, other.addressFamilies)) {
                return false;
            } else if (!Intrinsics.areEqual(this.doh, other.doh)) {
                return false;
            } else if (!Intrinsics.areEqual(this.dnscrypt, other.dnscrypt)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.model, other.model);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = this.endpointId.hashCode();
        result = result * 31 + this.faultDomain.hashCode();
        result = result * 31 + this.priority;
        // The boolean adds 1 when enabled and 0 otherwise. For example, an accumulated value r
        // becomes r * 31 + 1 for an enabled endpoint.
        result = result * 31 + (this.enabled ? 1 : 0);
        result = result * 31 + this.protocols.hashCode();
        result = result * 31 + this.addressFamilies.hashCode();
        // The nested hashCode calls here match the nested equals calls above, which keeps the
        // equals and hashCode contract for whole endpoints.
        result = result * 31 + this.doh.hashCode();
        result = result * 31 + this.dnscrypt.hashCode();
        result = result * 31 + this.model.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Prints under the label EndpointDto and shows the identifier as id=, the constructor's
        // parameter name, not endpointId.
        return "EndpointDto(id=" + this.endpointId + ", faultDomain=" + this.faultDomain + ", priority=" + this.priority + ", enabled=" + this.enabled + ", protocols=" + this.protocols + ", addressFamilies=" + this.addressFamilies + ", doh=" + this.doh + ", dnscrypt=" + this.dnscrypt + ", model=" + this.model + ')';
    }
}
