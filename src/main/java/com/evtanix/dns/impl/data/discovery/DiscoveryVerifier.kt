/*
 * Checks a discovery response end to end and turns it into a DiscoverySnapshot.
 * verifyAuthorization establishes an online key by checking the authorization against the
 * bootstrap root key and scope. verifyResponse then uses that key to verify the result and ties
 * endpoints, policy, recovery hosts and revocations to digests in the authorization. It also
 * applies time, nonce and rollback rules before building the snapshot. Every rule failure goes
 * through the private require and fail pair, which throw DiscoveryValidationException with a
 * ValidationFailure code; DiscoveryTrust.parse reuses verifyAuthorization for stored proofs.
 */
package com.evtanix.dns.impl.data.discovery

import app.shared.network.core.encoding.Base64Decoder
import app.shared.network.core.encoding.Digests
import app.shared.network.core.encoding.JsonEncoder
import app.shared.network.core.encoding.SignatureVerifier
import app.discovery.query.BootstrapEndpoint
import app.discovery.query.CatalogWatermark
import app.discovery.query.DiscoveryPolicy
import app.discovery.query.DiscoverySnapshot
import app.discovery.query.EnvironmentConfig
import app.discovery.query.IpAddresses
import app.discovery.query.NodeCandidate
import app.discovery.query.Uint64Codec

object DiscoveryVerifier {

    /**
     * The root signature is checked before any other field of the payload is relied on. The raw
     * online key returned here is the key verifyResponse uses for the result signature.
     */
    fun verifyAuthorization(
        authorization: AuthorizationPayloadDto,
        signature: String,
        bootstrap: EnvironmentConfig,
    ): ByteArray {
        require(
            authorization.keyId == bootstrap.rootKeyID,
            ValidationFailure.AUTHORIZATION_INVALID,
            "authorization keyID is not the trusted root",
        )
        require(
            verifySignature(
                publicKey = bootstrap.rootPublicKey,
                purpose = authorization.schemaVersion,
                model = authorization.model,
                signature = signature,
            ),
            ValidationFailure.AUTHORIZATION_INVALID,
            "root signature does not verify",
        )
        // The online key must differ from the root key both by ID and, below, by raw bytes, so the
        // root key cannot act as the online key.
        require(
            authorization.onlineKeyId != authorization.keyId,
            ValidationFailure.AUTHORIZATION_INVALID,
            "online key id equals root key id",
        )
        // A decoding IllegalArgumentException becomes AUTHORIZATION_INVALID. Because fail returns
        // Nothing, the catch branch type-checks as the value of onlineKeyRaw.
        val onlineKeyRaw = try {
            SignatureVerifier.decodePublicKey(authorization.publicKey)
        } catch (e: IllegalArgumentException) {
            fail(
                ValidationFailure.AUTHORIZATION_INVALID,
                "online public key is malformed",
            )
        }
        require(
            !onlineKeyRaw.contentEquals(bootstrap.rootPublicKey),
            ValidationFailure.AUTHORIZATION_INVALID,
            "online public key equals root key",
        )
        require(
            authorization.environmentId == bootstrap.environmentID &&
                authorization.audience == bootstrap.audience,
            ValidationFailure.SCOPE_INVALID,
            "authorization scope mismatch",
        )
        return onlineKeyRaw
    }

    @Suppress("LongParameterList")
    fun verifyResponse(
        dto: DiscoveryResponse,
        bootstrap: EnvironmentConfig,
        expectedNonce: String,
        watermark: CatalogWatermark?,
        revokedEndpointIds: Set<String>,
        nowMs: Long,
        enforceFreshness: Boolean,
        authorizationJson: String?,
    ): DiscoverySnapshot {
        val authorization = dto.authorization
        val result = dto.result
        val policy = DiscoveryPolicy(
            managedNames = result.policy.managedNames,
            maxClockSkewMillis = result.policy.maxClockSkewMs,
        )

        val onlineKeyRaw = verifyAuthorization(
            authorization,
            dto.authorizationSignature,
            bootstrap,
        )
        // The result must be signed under the purpose the authorization names. A result for
        // another schema version fails here before its signature is tried.
        require(
            result.schemaVersion == authorization.purpose,
            ValidationFailure.AUTHORIZATION_INVALID,
            "result schemaVersion is not the authorized purpose",
        )
        require(
            verifySignature(
                publicKey = onlineKeyRaw,
                purpose = result.schemaVersion,
                model = result.model,
                signature = dto.resultSignature,
            ),
            ValidationFailure.SIGNATURE_INVALID,
            "result signature does not verify",
        )
        require(
            result.keyID == authorization.onlineKeyId,
            ValidationFailure.SCOPE_INVALID,
            "result keyID is not the authorized online key",
        )
        require(
            result.environmentID == bootstrap.environmentID &&
                result.audience == bootstrap.audience,
            ValidationFailure.SCOPE_INVALID,
            "result scope mismatch",
        )
        require(
            result.catalogGeneration == authorization.catalogGeneration &&
                result.catalogDigest == authorization.catalogDigest,
            ValidationFailure.CATALOG_CONFLICT,
            "result catalog differs from authorization",
        )
        require(
            result.requestNonce == expectedNonce,
            ValidationFailure.NONCE_MISMATCH,
            "requestNonce mismatch",
        )

        // Result times must sit inside the authorization window and in order. Example: auth
        // notBefore 0, result notBefore 10, issued 20, refreshAfter 30, expires 40, auth expires
        // 50 passes. refreshAfter equal to expires fails, since that step is strict.
        val temporallyOrdered =
            authorization.notBeforeMs <= result.notBeforeMs &&
                result.notBeforeMs <= result.issuedAtMs &&
                result.issuedAtMs <= result.refreshAfterMs &&
                result.refreshAfterMs < result.expiresAtMs &&
                result.expiresAtMs <= authorization.expiresAtMs
        require(
            temporallyOrdered,
            ValidationFailure.CONFIG_EXPIRED_OR_TIME_INVALID,
            "time fields are out of order",
        )
        if (enforceFreshness) {
            // Skew widens only the start side. Example: with now 1000 and skew 200, issuedAt 1150
            // passes, but expiresAt 1000 fails because expiry compares against now without skew.
            val nowWithSkew = nowMs + policy.clampedClockSkewMillis
            require(
                result.issuedAtMs <= nowWithSkew &&
                    nowMs < result.expiresAtMs &&
                    result.notBeforeMs <= nowWithSkew,
                ValidationFailure.CONFIG_EXPIRED_OR_TIME_INVALID,
                "result is not valid now",
            )
            require(
                authorization.notBeforeMs <= nowWithSkew &&
                    nowMs < authorization.expiresAtMs,
                ValidationFailure.CONFIG_EXPIRED_OR_TIME_INVALID,
                "authorization is not valid now",
            )
        }

        // Every endpoint in the result needs a matching digest in the authorization. Authorized
        // IDs absent from the result are not required.
        result.endpoints.forEach { endpoint ->
            val digest = authorization.endpointDigests[endpoint.id]
            if (digest == null) {
                fail(
                    ValidationFailure.ENDPOINT_NOT_AUTHORIZED,
                    "endpoint ${endpoint.id} is not authorized",
                )
            }
            require(
                Digests.hexDigest(JsonEncoder.encode(endpoint.model)) == digest,
                ValidationFailure.ENDPOINT_NOT_AUTHORIZED,
                "endpoint ${endpoint.id} digest mismatch",
            )
        }
        require(
            Digests.hexDigest(JsonEncoder.encode(result.policy.toMap())) ==
                authorization.policyDigest,
            ValidationFailure.POLICY_NOT_AUTHORIZED,
            "policy digest mismatch",
        )
        // Only these two fields are hashed for the recovery digest, so other result fields cannot
        // affect this check.
        val recoveryModel = linkedMapOf(
            "bootstrapEndpoints" to result.model["bootstrapEndpoints"],
            "fallbackHosts" to result.model["fallbackHosts"],
        )
        require(
            Digests.hexDigest(JsonEncoder.encode(recoveryModel)) == authorization.recoveryDigest,
            ValidationFailure.POLICY_NOT_AUTHORIZED,
            "recovery digest mismatch",
        )
        // The raw revokedEndpointIDs value is hashed, which is the same digest
        // DiscoveryTrust.parse checks against each stored proof.
        require(
            Digests.hexDigest(JsonEncoder.encode(result.model["revokedEndpointIDs"])) ==
                authorization.revocationsDigest,
            ValidationFailure.POLICY_NOT_AUTHORIZED,
            "revocations digest mismatch",
        )

        val catalogGeneration = Uint64Codec.parseUnsigned(result.catalogGeneration)
        // The installed minimum applies to every response, even when no watermark is present.
        require(
            Uint64Codec.compareUnsigned(
                catalogGeneration,
                bootstrap.minimumCatalogGeneration,
            ) >= 0,
            ValidationFailure.ROLLBACK_REJECTED,
            "catalogGeneration below installed minimum",
        )

        // The watermark counts only when it matches this bootstrap's scope. Example: with
        // watermark generation 7 and digest X, a result with generation 6 fails ROLLBACK_REJECTED.
        // Generation 7 with digest Y fails CATALOG_CONFLICT, and generation 8 passes.
        if (
            watermark != null &&
            watermark.environmentID == bootstrap.environmentID &&
            watermark.audience == bootstrap.audience
        ) {
            val order = Uint64Codec.compareUnsigned(
                catalogGeneration,
                watermark.generation,
            )
            require(
                order >= 0,
                ValidationFailure.ROLLBACK_REJECTED,
                "catalogGeneration below persisted watermark",
            )
            require(
                order != 0 || result.catalogDigest == watermark.digest,
                ValidationFailure.CATALOG_CONFLICT,
                "same generation with a different catalog digest",
            )
        }

        // Persisted revocations are combined with the result's own list, so an endpoint revoked by
        // an earlier response stays rejected. The combined set is also what the snapshot carries.
        val effectiveRevocations = revokedEndpointIds + result.revokedEndpointIDs
        result.endpoints.firstOrNull { it.id in effectiveRevocations }?.let {
            fail(ValidationFailure.ENDPOINT_NOT_AUTHORIZED, "endpoint ${it.id} is revoked")
        }
        return buildSignedResult(
            result,
            effectiveRevocations,
            catalogGeneration,
            authorizationJson,
        )
    }

    /**
     * Runs only after every check passes. An IP that parseStrict rejects raises
     * IllegalStateException through error, not DiscoveryValidationException.
     */
    private fun buildSignedResult(
        result: CatalogPayload,
        revokedEndpointIds: Set<String>,
        catalogGeneration: Long,
        authorizationJson: String?,
    ): DiscoverySnapshot = DiscoverySnapshot(
        endpoints = result.endpoints.map { endpoint ->
            NodeCandidate(
                id = endpoint.id,
                faultDomain = endpoint.faultDomain,
                priority = endpoint.priority,
                protocols = endpoint.protocols,
                host = endpoint.doh.host,
                port = endpoint.doh.port,
                path = endpoint.doh.path,
                bootstrapIps = endpoint.doh.bootstrapIPs.map { address ->
                    IpAddresses.parseStrict(address)
                        ?: error("parser accepted an invalid IP")
                },
            )
        },
        policy = DiscoveryPolicy(
            managedNames = result.policy.managedNames,
            maxClockSkewMillis = result.policy.maxClockSkewMs,
        ),
        revokedEndpointIds = revokedEndpointIds,
        bootstrapEndpoints = result.bootstrapEndpoints.map(::toEndpointModel),
        fallbackHosts = result.fallbackHosts.map(::toEndpointModel),
        catalogGeneration = catalogGeneration,
        catalogDigest = result.catalogDigest,
        resultId = result.resultID,
        issuedAtMs = result.issuedAtMs,
        notBeforeMs = result.notBeforeMs,
        expiresAtMs = result.expiresAtMs,
        refreshAfterMs = result.refreshAfterMs,
        requestNonce = result.requestNonce,
        authorizationJson = authorizationJson,
    )

    private fun toEndpointModel(server: DohServer): BootstrapEndpoint =
        BootstrapEndpoint(
            host = server.host,
            port = server.port,
            path = server.path,
            bootstrapIps = server.bootstrapIPs.map { address ->
                IpAddresses.parseStrict(address) ?: error("parser accepted an invalid IP")
            },
        )

    /**
     * This overload takes a code, so checks in this object throw DiscoveryValidationException
     * carrying that code rather than IllegalArgumentException.
     */
    private fun require(condition: Boolean, code: ValidationFailure, detail: String) {
        if (!condition) fail(code, detail)
    }

    private fun fail(code: ValidationFailure, detail: String): Nothing =
        throw DiscoveryValidationException(code, detail)

    private fun verifySignature(
        publicKey: ByteArray,
        purpose: String,
        model: Map<String, Any>,
        signature: String,
    ): Boolean {
        // Malformed Base64 returns false so each caller reports its own failure code. A model that
        // cannot be encoded instead surfaces as DiscoveryEncodingException.
        val signatureBytes = try {
            Base64Decoder.decode(signature)
        } catch (e: IllegalArgumentException) {
            return false
        }
        // The signed message is the ASCII purpose, a newline, then the UTF-8 JSON. A signature
        // made under one purpose therefore does not verify under another.
        val message = (purpose + "\n")
            .toByteArray(Charsets.US_ASCII) +
            try {
                JsonEncoder.encode(model).toByteArray(Charsets.UTF_8)
            } catch (e: IllegalArgumentException) {
                throw DiscoveryEncodingException(e)
            }
        return SignatureVerifier.verify(publicKey, message, signatureBytes)
    }
}
