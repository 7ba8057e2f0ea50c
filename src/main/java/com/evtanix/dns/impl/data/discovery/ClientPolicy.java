/*
 * Holds the policy part of a result: the managed name list, an optional clock-skew limit in
 * milliseconds and the raw policy map. Only maxClockSkewMs may be null; the constructor throws on
 * a null list or map. equals, hashCode and toString use all three fields, and toString prints
 * under the label PolicyDto.
 */
package com.evtanix.dns.impl.data.discovery;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * 客户端运行策略，是结果里 `policy` 字段的内存对象。
 */
public final class ClientPolicy {
    // 客户端被允许管理的名字集合
    private final List<String> managedNames;
    // 客户端允许的最大时钟偏差，单位毫秒；可能为 null
    private final Long maxClockSkewMs;
    // 原始 policy 字段的 Map 快照
    private final Map<String, Object> model;

    public ClientPolicy(List<String> managedNames, Long maxClockSkewMs, Map<String, ?> model) {
        Intrinsics.checkNotNullParameter(managedNames, "managedNames");
        Intrinsics.checkNotNullParameter(model, "model");
        this.managedNames = managedNames;
        this.maxClockSkewMs = maxClockSkewMs;
        // The unchecked cast keeps the caller's map object. The name list is also stored without
        // copying.
        this.model = (Map<String, Object>) model;
    }

    public final List<String> getManagedNames() {
        return this.managedNames;
    }

    public final Long getMaxClockSkewMs() {
        return this.maxClockSkewMs;
    }

    public final Map<String, Object> getModel() {
        return this.model;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ClientPolicy)) {
            return false;
        } else {
            ClientPolicy other = (ClientPolicy) obj;
            if (!Intrinsics.areEqual(this.managedNames, other.managedNames)) {
                return false;
            } else if (!Intrinsics.areEqual(this.maxClockSkewMs, other.maxClockSkewMs)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.model, other.model);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = this.managedNames.hashCode();
        // A null skew adds 0, which keeps hashCode consistent with equals. For example, with a
        // names hash n and a skew of 1000L, result becomes n * 31 + 1000 before the map is folded
        // in.
        Long clockSkew = this.maxClockSkewMs;
        result = result * 31 + (clockSkew == null ? 0 : clockSkew.hashCode());
        result = result * 31 + this.model.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "PolicyDto(managedNames=" + this.managedNames + ", maxClockSkewMs=" + this.maxClockSkewMs + ", model=" + this.model + ')';
    }
}
