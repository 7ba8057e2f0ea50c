/*
 * Carries one authorization payload as seventeen final values: thirteen strings, two long
 * millisecond values and two maps, all fixed by a single constructor call. All but algorithm have
 * a getter; algorithm shows only through equals, hashCode and toString. None of its methods checks
 * or parses the values or compares the two times with the clock. Equality and hashing run over
 * every field, so two separately built payloads with matching content act as the same key in
 * hash-based collections.
 */
package com.evtanix.dns.impl.data.discovery;

import java.util.Map;
import java.util.Objects;

public final class AuthorizationPayloadDto {
    private final String schemaVersion;
    private final String algorithm;
    private final String keyID;
    private final String purpose;
    private final String onlineKeyID;
    private final String publicKey;
    private final String environmentID;
    private final String audience;
    private final String catalogGeneration;
    private final String catalogDigest;
    private final long notBeforeMs;
    private final long expiresAtMs;
    private final Map<String, String> endpointDigests;
    private final String policyDigest;
    private final String recoveryDigest;
    private final String revocationsDigest;
    private final Map<String, Object> model;

    public AuthorizationPayloadDto(
            String schemaVersion,
            String algorithm,
            String keyID,
            String purpose,
            String onlineKeyID,
            String publicKey,
            String environmentID,
            String audience,
            String catalogGeneration,
            String catalogDigest,
            long notBeforeMs,
            long expiresAtMs,
            Map<String, String> endpointDigests,
            String policyDigest,
            String recoveryDigest,
            String revocationsDigest,
            Map<String, ? extends Object> model) {
        // Stores each argument as given with no null or range check; the two maps are kept as the
        // same objects, not copied, so later changes made through the caller's references show up
        // in the getters, equals and hashCode.
        this.schemaVersion = schemaVersion;
        this.algorithm = algorithm;
        this.keyID = keyID;
        this.purpose = purpose;
        this.onlineKeyID = onlineKeyID;
        this.publicKey = publicKey;
        this.environmentID = environmentID;
        this.audience = audience;
        this.catalogGeneration = catalogGeneration;
        this.catalogDigest = catalogDigest;
        this.notBeforeMs = notBeforeMs;
        this.expiresAtMs = expiresAtMs;
        this.endpointDigests = endpointDigests;
        this.policyDigest = policyDigest;
        this.recoveryDigest = recoveryDigest;
        this.revocationsDigest = revocationsDigest;
        // The unchecked cast only changes the static type so getModel can return Map<String,
        // Object>; it does no runtime check and keeps the same map object.
        this.model = (Map<String, Object>) model;
    }

    public final String getAudience() {
        return audience;
    }

    public final String getCatalogDigest() {
        return catalogDigest;
    }

    public final String getCatalogGeneration() {
        return catalogGeneration;
    }

    /**
     * Returns the stored map itself, so a caller that modifies it also changes this payload's
     * equality and hash code.
     */
    public final Map<String, String> getEndpointDigests() {
        return endpointDigests;
    }

    public final String getEnvironmentID() {
        return environmentID;
    }

    public final long getExpiresAtMs() {
        return expiresAtMs;
    }

    public final String getKeyID() {
        return keyID;
    }

    /**
     * Same map object the constructor received, with the same effect on equality if it is
     * modified.
     */
    public final Map<String, Object> getModel() {
        return model;
    }

    public final long getNotBeforeMs() {
        return notBeforeMs;
    }

    public final String getOnlineKeyID() {
        return onlineKeyID;
    }

    public final String getPolicyDigest() {
        return policyDigest;
    }

    public final String getPublicKey() {
        return publicKey;
    }

    public final String getPurpose() {
        return purpose;
    }

    public final String getRecoveryDigest() {
        return recoveryDigest;
    }

    public final String getRevocationsDigest() {
        return revocationsDigest;
    }

    public final String getSchemaVersion() {
        return schemaVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AuthorizationPayloadDto)) {
            return false;
        }
        AuthorizationPayloadDto other = (AuthorizationPayloadDto) o;
        // Compares every field, algorithm included: Objects.equals treats two nulls as equal, the
        // two long times compare with ==, and maps use their own equals, so maps of different
        // implementations with the same entries match.
        return Objects.equals(schemaVersion, other.schemaVersion)
                && Objects.equals(algorithm, other.algorithm)
                && Objects.equals(keyID, other.keyID)
                && Objects.equals(purpose, other.purpose)
                && Objects.equals(onlineKeyID, other.onlineKeyID)
                && Objects.equals(publicKey, other.publicKey)
                && Objects.equals(environmentID, other.environmentID)
                && Objects.equals(audience, other.audience)
                && Objects.equals(catalogGeneration, other.catalogGeneration)
                && Objects.equals(catalogDigest, other.catalogDigest)
                && notBeforeMs == other.notBeforeMs
                && expiresAtMs == other.expiresAtMs
                && Objects.equals(endpointDigests, other.endpointDigests)
                && Objects.equals(policyDigest, other.policyDigest)
                && Objects.equals(recoveryDigest, other.recoveryDigest)
                && Objects.equals(revocationsDigest, other.revocationsDigest)
                && Objects.equals(model, other.model);
    }

    @Override
    public int hashCode() {
        // Folds all seventeen fields in declaration order as result = result * 31 + fieldHash,
        // starting from schemaVersion. Each string and map field is dereferenced directly, so
        // calling hashCode requires every one of them to be non-null; a null one throws
        // NullPointerException.
        int result = schemaVersion.hashCode();
        result = result * 31 + algorithm.hashCode();
        result = result * 31 + keyID.hashCode();
        result = result * 31 + purpose.hashCode();
        result = result * 31 + onlineKeyID.hashCode();
        result = result * 31 + publicKey.hashCode();
        result = result * 31 + environmentID.hashCode();
        result = result * 31 + audience.hashCode();
        result = result * 31 + catalogGeneration.hashCode();
        result = result * 31 + catalogDigest.hashCode();
        // Long.hashCode folds the high and low 32 bits as (int)(v ^ (v >>> 32)); for notBeforeMs
        // 1000 the high half is zero, so the result is simply 1000.
        result = result * 31 + Long.hashCode(notBeforeMs);
        result = result * 31 + Long.hashCode(expiresAtMs);
        result = result * 31 + endpointDigests.hashCode();
        result = result * 31 + policyDigest.hashCode();
        result = result * 31 + recoveryDigest.hashCode();
        result = result * 31 + revocationsDigest.hashCode();
        result = result * 31 + model.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, maps through their own toString, with a null
        // field shown as the text null.
        return "AuthorizationPayloadDto(schemaVersion=" + schemaVersion + ", algorithm=" + algorithm
                + ", keyID=" + keyID + ", purpose=" + purpose + ", onlineKeyID=" + onlineKeyID
                + ", publicKey=" + publicKey + ", environmentID=" + environmentID + ", audience=" + audience
                + ", catalogGeneration=" + catalogGeneration + ", catalogDigest=" + catalogDigest
                + ", notBeforeMs=" + notBeforeMs + ", expiresAtMs=" + expiresAtMs
                + ", endpointDigests=" + endpointDigests + ", policyDigest=" + policyDigest
                + ", recoveryDigest=" + recoveryDigest + ", revocationsDigest=" + revocationsDigest
                + ", model=" + model + ")";
    }
}
