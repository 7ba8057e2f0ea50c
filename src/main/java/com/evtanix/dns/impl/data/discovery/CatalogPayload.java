/*
 * Holds one catalog result as nineteen final fields: nine identity and signing strings, four
 * millisecond times, the endpoint list, the client policy, the revoked endpoint ids, the bootstrap
 * and fallback DoH servers, and the raw field map. The constructor rejects null for every
 * reference argument, so every reference getter returns non-null. The long times have no range
 * check, and no order between them is enforced. Equality and hashing cover all nineteen fields, so
 * two payloads match only when every value matches, including the nested ResolverEndpoint,
 * ClientPolicy and DohServer objects and the raw map.
 */
package com.evtanix.dns.impl.data.discovery;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * 远端目录结果（result）的纯数据快照。
 */
public final class CatalogPayload {
    // 结果模型版本
    private final String schemaVersion;
    // 签名算法标识
    private final String algorithm;
    // 签名密钥 ID
    private final String keyID;
    // 环境 ID
    private final String environmentID;
    // 结果对应的受众标识
    private final String audience;
    // 目录代次
    private final String catalogGeneration;
    // 目录摘要
    private final String catalogDigest;
    // 本次结果的 ID
    private final String resultID;
    // 请求 nonce
    private final String requestNonce;
    // 结果生成时间，单位毫秒
    private final long issuedAtMs;
    // 结果生效起始时间，单位毫秒
    private final long notBeforeMs;
    // 结果过期时间，单位毫秒
    private final long expiresAtMs;
    // 建议的刷新时间，单位毫秒
    private final long refreshAfterMs;
    // 候选端点列表
    private final List<ResolverEndpoint> endpoints;
    // 客户端运行策略
    private final ClientPolicy policy;
    // 已撤销的端点 id 列表
    private final List<String> revokedEndpointIDs;
    // bootstrap 端点
    private final List<DohServer> bootstrapEndpoints;
    // fallback 主机
    private final List<DohServer> fallbackHosts;
    // 原始结果字段的 Map 快照
    private final Map<String, Object> model;

    /**
     * Each argument is stored as given, without copying. If a caller later changes a passed list
     * or map, the getters show the change, and equals and hashCode give new results. Such an
     * object must not be changed while it sits in a hash-based set or map.
     */
    public CatalogPayload(String schemaVersion,
                          String algorithm,
                          String keyID,
                          String environmentID,
                          String audience,
                          String catalogGeneration,
                          String catalogDigest,
                          String resultID,
                          String requestNonce,
                          long issuedAtMs,
                          long notBeforeMs,
                          long expiresAtMs,
                          long refreshAfterMs,
                          List<ResolverEndpoint> endpoints,
                          ClientPolicy policy,
                          List<String> revokedEndpointIDs,
                          List<DohServer> bootstrapEndpoints,
                          List<DohServer> fallbackHosts, Map<String, ?> model) {
        // Each check throws before any field is assigned if its argument is null, and the message
        // carries the parameter name. The four long times are primitives and need no check.
        Intrinsics.checkNotNullParameter(schemaVersion, "schemaVersion");
        Intrinsics.checkNotNullParameter(algorithm, "algorithm");
        Intrinsics.checkNotNullParameter(keyID, "keyID");
        Intrinsics.checkNotNullParameter(environmentID, "environmentID");
        Intrinsics.checkNotNullParameter(audience, "audience");
        Intrinsics.checkNotNullParameter(catalogGeneration, "catalogGeneration");
        Intrinsics.checkNotNullParameter(catalogDigest, "catalogDigest");
        Intrinsics.checkNotNullParameter(resultID, "resultID");
        Intrinsics.checkNotNullParameter(requestNonce, "requestNonce");
        Intrinsics.checkNotNullParameter(endpoints, "endpoints");
        Intrinsics.checkNotNullParameter(policy, "policy");
        Intrinsics.checkNotNullParameter(revokedEndpointIDs, "revokedEndpointIDs");
        Intrinsics.checkNotNullParameter(bootstrapEndpoints, "bootstrapEndpoints");
        Intrinsics.checkNotNullParameter(fallbackHosts, "fallbackHosts");
        Intrinsics.checkNotNullParameter(model, "model");
        // Assignment order has no effect, because no field is read before construction ends.
        this.schemaVersion = schemaVersion;
        this.algorithm = algorithm;
        this.keyID = keyID;
        this.environmentID = environmentID;
        this.audience = audience;
        this.catalogGeneration = catalogGeneration;
        this.catalogDigest = catalogDigest;
        this.resultID = resultID;
        this.requestNonce = requestNonce;
        this.issuedAtMs = issuedAtMs;
        this.notBeforeMs = notBeforeMs;
        this.expiresAtMs = expiresAtMs;
        this.refreshAfterMs = refreshAfterMs;
        this.endpoints = endpoints;
        this.policy = policy;
        this.revokedEndpointIDs = revokedEndpointIDs;
        this.bootstrapEndpoints = bootstrapEndpoints;
        this.fallbackHosts = fallbackHosts;
        // The unchecked cast keeps the same map object, only retyped. Entries read through
        // getModel are typed Object, so callers must cast each value they take out.
        this.model = (Map<String, Object>) model;
    }

    public final String getAudience() {
        return this.audience;
    }

    public final List<DohServer> getBootstrapEndpoints() {
        return this.bootstrapEndpoints;
    }

    public final String getCatalogDigest() {
        return this.catalogDigest;
    }

    public final String getCatalogGeneration() {
        return this.catalogGeneration;
    }

    public final List<ResolverEndpoint> getEndpoints() {
        return this.endpoints;
    }

    public final String getEnvironmentID() {
        return this.environmentID;
    }

    public final long getExpiresAtMs() {
        return this.expiresAtMs;
    }

    public final List<DohServer> getFallbackHosts() {
        return this.fallbackHosts;
    }

    public final long getIssuedAtMs() {
        return this.issuedAtMs;
    }

    public final String getKeyID() {
        return this.keyID;
    }

    /**
     * Returns the stored map itself. If that map is mutable, writing to it changes this payload's
     * equality and hash.
     */
    public final Map<String, Object> getModel() {
        return this.model;
    }

    public final long getNotBeforeMs() {
        return this.notBeforeMs;
    }

    public final ClientPolicy getPolicy() {
        return this.policy;
    }

    public final long getRefreshAfterMs() {
        return this.refreshAfterMs;
    }

    public final String getRequestNonce() {
        return this.requestNonce;
    }

    public final String getResultID() {
        return this.resultID;
    }

    public final List<String> getRevokedEndpointIDs() {
        return this.revokedEndpointIDs;
    }

    public final String getSchemaVersion() {
        return this.schemaVersion;
    }

    /**
     * Compares fields in declaration order and returns false at the first difference. Strings,
     * lists, the policy and the map go through Intrinsics.areEqual, which treats two nulls as
     * equal. The four times compare as plain longs.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof CatalogPayload)) {
            return false;
        } else {
            CatalogPayload other = (CatalogPayload) obj;
            if (!Intrinsics.areEqual(this.schemaVersion, other.schemaVersion)) {
                return false;
            } else if (!Intrinsics.areEqual(this.algorithm, other.algorithm)) {
                return false;
            } else if (!Intrinsics.areEqual(this.keyID, other.keyID)) {
                return false;
            } else if (!Intrinsics.areEqual(this.environmentID, other.environmentID)) {
                return false;
            } else if (!Intrinsics.areEqual(this.audience, other.audience)) {
                return false;
            } else if (!Intrinsics.areEqual(this.catalogGeneration, other.catalogGeneration)) {
                return false;
            } else if (!Intrinsics.areEqual(this.catalogDigest, other.catalogDigest)) {
                return false;
            } else if (!Intrinsics.areEqual(this.resultID, other.resultID)) {
                return false;
            } else if (!Intrinsics.areEqual(this.requestNonce, other.requestNonce)) {
                return false;
            } else if (this.issuedAtMs != other.issuedAtMs) {
                return false;
            } else if (this.notBeforeMs != other.notBeforeMs) {
                return false;
            } else if (this.expiresAtMs != other.expiresAtMs) {
                return false;
            } else if (this.refreshAfterMs != other.refreshAfterMs) {
                return false;
            } else if (!Intrinsics.areEqual(this.endpoints, other.endpoints)) {
                return false;
            } else if (!Intrinsics.areEqual(this.policy, other.policy)) {
                return false;
            } else if (!Intrinsics.areEqual(this.revokedEndpointIDs, other.revokedEndpointIDs)) {
                return false;
            } else if (!Intrinsics.areEqual(this.bootstrapEndpoints, other.bootstrapEndpoints)) {
                return false;
            } else if (!Intrinsics.areEqual(this.fallbackHosts, other.fallbackHosts)) {
                return false;
            } else {
                // Map equality compares entry sets, so key order in the raw map does not matter,
                // but every key and value must match.
                return Intrinsics.areEqual(this.model, other.model);
            }
        }
    }

    @Override
    public int hashCode() {
        // Starts from schemaVersion's hash and folds each later field in, in the same order as
        // equals, with result * 31 + fieldHash, letting int overflow wrap. For example, if
        // schemaVersion hashed to 1 and algorithm to 2, result would be 1 * 31 + 2 = 33 at this
        // step. Calling hashCode on the fields directly is possible because the constructor
        // forbids nulls.
        int result = this.schemaVersion.hashCode();
        result = result * 31 + this.algorithm.hashCode();
        result = result * 31 + this.keyID.hashCode();
        result = result * 31 + this.environmentID.hashCode();
        result = result * 31 + this.audience.hashCode();
        result = result * 31 + this.catalogGeneration.hashCode();
        result = result * 31 + this.catalogDigest.hashCode();
        result = result * 31 + this.resultID.hashCode();
        result = result * 31 + this.requestNonce.hashCode();
        // Long.hashCode XORs the high and low 32 bits. An issuedAtMs of 5 gives 5, and 2^32 gives
        // 1.
        result = result * 31 + Long.hashCode(this.issuedAtMs);
        result = result * 31 + Long.hashCode(this.notBeforeMs);
        result = result * 31 + Long.hashCode(this.expiresAtMs);
        result = result * 31 + Long.hashCode(this.refreshAfterMs);
        result = result * 31 + this.endpoints.hashCode();
        result = result * 31 + this.policy.hashCode();
        result = result * 31 + this.revokedEndpointIDs.hashCode();
        result = result * 31 + this.bootstrapEndpoints.hashCode();
        result = result * 31 + this.fallbackHosts.hashCode();
        result = result * 31 + this.model.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, with nested objects through their own toString, under the label
        // ResultPayloadDto. Logs show that label, not the class name.
        return "ResultPayloadDto(schemaVersion=" + this.schemaVersion + ", algorithm=" + this.algorithm + ", keyID=" + this.keyID + ", environmentID=" + this.environmentID + ", audience=" + this.audience + ", catalogGeneration=" + this.catalogGeneration + ", catalogDigest=" + this.catalogDigest + ", resultID=" + this.resultID + ", requestNonce=" + this.requestNonce + ", issuedAtMs=" + this.issuedAtMs + ", notBeforeMs=" + this.notBeforeMs + ", expiresAtMs=" + this.expiresAtMs + ", refreshAfterMs=" + this.refreshAfterMs + ", endpoints=" + this.endpoints + ", policy=" + this.policy + ", revokedEndpointIDs=" + this.revokedEndpointIDs + ", bootstrapEndpoints=" + this.bootstrapEndpoints + ", fallbackHosts=" + this.fallbackHosts + ", model=" + this.model + ')';
    }
}
