/*
 * Holds the signed evidence gathered behind a discovery catalog: a list of verified proofs, the
 * union of their revoked endpoint IDs, and a watermark taken from the highest catalog generation
 * among them. New state comes from fromDto for a first response, or from withProof to append one.
 * Both end in buildTrust, which enforces one environment and audience scope, one digest per
 * generation, a count of 1 to 64 proofs and a 1048576-byte encoded size. parse rebuilds an
 * instance from its toMap form. It re-verifies every proof against the bootstrap root key and
 * rejects the stored watermark or revocation list unless they equal what buildTrust recomputes.
 */
package com.evtanix.dns.impl.data.discovery

import app.shared.network.core.encoding.Digests
import app.shared.network.core.encoding.JsonEncoder
import app.discovery.query.CatalogWatermark
import app.discovery.query.EnvironmentConfig
import app.discovery.query.HostValidator
import app.discovery.query.Uint64Codec
import app.sync.codec.SyncCodec
import java.io.IOException

/**
 * The constructor is private and only buildTrust calls it, so every instance has passed
 * buildTrust's checks.
 */
class DiscoveryTrust private constructor(
    val watermark: CatalogWatermark,
    val revokedEndpointIDs: Set<String>,
    private val proofs: List<Proof>,
) {
    /**
     * The response is appended as the newest proof and older proofs that add no revocation are
     * dropped before rebuilding. No signature is checked here. An IOException still follows if the
     * filtered list exceeds 64 proofs or the byte cap.
     */
    fun withProof(dto: DiscoveryResponse): DiscoveryTrust =
        buildTrust(filterProofs(proofs + toProof(dto)))

    /**
     * Generation is written as an unsigned decimal string so values above Long.MAX_VALUE
     * round-trip. parse expects exactly this key set and shape back.
     */
    fun toMap(): Map<String, Any?> = linkedMapOf(
        "watermark" to linkedMapOf(
            "environmentID" to watermark.environmentID,
            "audience" to watermark.audience,
            "generation" to Uint64Codec.toUnsignedString(watermark.generation),
            "digest" to watermark.digest,
        ),
        "proofs" to proofs.map { it.toMap() },
        "revokedEndpointIDs" to revokedEndpointIDs.toList(),
    )

    /**
     * One signed authorization, its signature, and the revocation list whose digest that
     * authorization carries.
     */
    private data class Proof(
        val authorization: AuthorizationPayloadDto,
        val signature: String,
        val revoked: List<String>,
    ) {
        fun toMap(): Map<String, Any?> = linkedMapOf(
            "authorization" to linkedMapOf(
                "payload" to authorization.model,
                "signature" to signature,
            ),
            "revokedEndpointIDs" to revoked,
        )
    }

    companion object {
        fun fromDto(dto: DiscoveryResponse): DiscoveryTrust =
            buildTrust(listOf(toProof(dto)))

        fun parse(
            model: Map<String, Any?>,
            bootstrap: EnvironmentConfig,
            parser: DiscoveryParser,
        ): DiscoveryTrust {
            // Key sets are compared for equality, so both a missing field and an extra field fail.
            require(
                setOf("watermark", "proofs", "revokedEndpointIDs") == model.keys,
            ) { "Invalid discovery trust fields" }
            // The byte cap is checked on the re-encoded input before any proof work, mirroring the
            // cap buildTrust applies to its own output.
            require(
                JsonEncoder.encode(model).toByteArray(Charsets.UTF_8).size <=
                    1048576,
            ) { "Discovery trust exceeds byte limit" }

            val proofModels = SyncCodec.getList(model, "proofs")
            require(proofModels.size in 1..64) {
                "Invalid discovery proof count"
            }
            val proofs = proofModels.map { proofValue ->
                val proof = SyncCodec.mapValue(proofValue)
                require(setOf("authorization", "revokedEndpointIDs") == proof.keys) {
                    "Invalid discovery proof"
                }
                val authorizationBundle = SyncCodec.mapValue(proof["authorization"])
                require(
                    setOf("payload", "signature") == authorizationBundle.keys,
                ) {
                    "Invalid authorization envelope"
                }
                val authorization = parser.parseAuthorizationModel(
                    SyncCodec.mapValue(authorizationBundle["payload"]),
                )
                val signature = SyncCodec.getString(authorizationBundle, "signature")
                // Each stored proof is verified again against the bootstrap root key and scope, so
                // a proof for another root or scope throws DiscoveryValidationException here.
                DiscoveryVerifier.verifyAuthorization(authorization, signature, bootstrap)
                val revoked = SyncCodec.getList(proof, "revokedEndpointIDs").map { value ->
                    require(value is String) { "Invalid revoked endpoint ID" }
                    require(HostValidator.endpointIdPattern.matches(value)) {
                        "Invalid revoked endpoint ID"
                    }
                    value
                }
                require(
                    revoked.size <= 4096 &&
                        revoked.toSet().size == revoked.size,
                ) { "Invalid revocation list" }
                // This binds the list to the signed authorization: the digest of its JSON encoding
                // must equal revocationsDigest, so any edit to the list fails this check.
                require(
                    Digests.hexDigest(JsonEncoder.encode(revoked)) ==
                        authorization.revocationsDigest,
                ) { "Revocation proof digest mismatch" }
                Proof(authorization, signature, revoked)
            }

            val trust = buildTrust(proofs)
            // List equality is order-sensitive. The stored list must match the union in the
            // insertion order of buildTrust's linked set, proof by proof.
            require(
                SyncCodec.getList(model, "revokedEndpointIDs") ==
                    trust.revokedEndpointIDs.toList(),
            ) { "Cumulative revocations differ from signed proof union" }
            val modelWatermark = SyncCodec.mapValue(model["watermark"])
            require(
                setOf("environmentID", "audience", "generation", "digest") ==
                    modelWatermark.keys,
            ) { "Invalid watermark fields" }
            // The generation string is compared with the canonical unsigned spelling as well as
            // through the decoded watermark. Only that exact spelling passes, whatever
            // decodeEnvironment would accept.
            require(
                SyncCodec.getString(modelWatermark, "generation") ==
                    Uint64Codec.toUnsignedString(trust.watermark.generation) &&
                    SyncCodec.decodeEnvironment(modelWatermark) == trust.watermark,
            ) { "Watermark is not supported by signed evidence" }
            return trust
        }

        private fun toProof(dto: DiscoveryResponse) =
            Proof(
                dto.authorization,
                dto.authorizationSignature,
                dto.result.revokedEndpointIDs,
            )

        // Walks the proofs newest first: the newest is always kept, an older one
        // only if it still adds a revocation. The original order is restored at the end.
        private fun filterProofs(proofs: List<Proof>) =
            mutableListOf<Proof>().also { accepted ->
                val acceptedRevocations = hashSetOf<String>()
                // Example: proofs A{r1}, B{r1}, C{} in that order. C is kept as index 0. B adds r1
                // and is kept. A adds nothing and is dropped, leaving [B, C].
                proofs.asReversed().forEachIndexed { index, proof ->
                    val adds = index == 0 ||
                        proof.revoked.any { it !in acceptedRevocations }
                    if (adds) {
                        accepted.add(proof)
                        acceptedRevocations.addAll(proof.revoked)
                    }
                }
            }.asReversed()

        private fun buildTrust(proofs: List<Proof>): DiscoveryTrust {
            if (proofs.isEmpty() || proofs.size > 64) {
                throw IOException("Discovery trust proof limit reached")
            }
            // newest starts at the last proof and moves to any proof whose generation is greater
            // than or equal to it, so on a tie the later proof wins. Example: generations 5, 7, 6
            // start at 6; 5 loses, 7 replaces it, 6 loses, and the watermark generation is 7.
            var newest = proofs.last().authorization
            val revoked = linkedSetOf<String>()
            val digestByGeneration = hashMapOf<String, String>()
            proofs.forEach { proof ->
                val current = proof.authorization
                // All proofs must share one environment and audience. The current newest is
                // compared each time, and since every pair must match, any mismatch fails.
                require(
                    current.environmentId == newest.environmentId &&
                        current.audience == newest.audience,
                ) { "Mixed discovery proof scopes" }
                // A repeated generation must carry the same digest. put returns the earlier digest
                // for that generation, or null the first time it is seen.
                val previousDigest = digestByGeneration.put(
                    current.catalogGeneration,
                    current.catalogDigest,
                )
                require(
                    previousDigest == null || previousDigest == current.catalogDigest,
                ) { "Conflicting signed discovery catalogs" }
                val currentGeneration =
                    Uint64Codec.parseUnsigned(current.catalogGeneration)
                val newestGeneration =
                    Uint64Codec.parseUnsigned(newest.catalogGeneration)
                if (Uint64Codec.compareUnsigned(
                        currentGeneration,
                        newestGeneration,
                    ) >= 0
                ) {
                    newest = current
                }
                revoked.addAll(proof.revoked)
            }
            val trust = DiscoveryTrust(
                watermark = CatalogWatermark(
                    newest.environmentId,
                    newest.audience,
                    Uint64Codec.parseUnsigned(newest.catalogGeneration),
                    newest.catalogDigest,
                ),
                revokedEndpointIDs = revoked,
                proofs = proofs,
            )
            // Size is checked on the fully serialized form, so a list of 64 or fewer proofs can
            // still be rejected here.
            if (JsonEncoder.encode(trust.toMap()).toByteArray(Charsets.UTF_8).size > 1048576) {
                throw IOException("Discovery trust byte limit reached")
            }
            return trust
        }
    }
}
