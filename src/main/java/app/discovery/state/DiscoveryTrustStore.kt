/*
 * Keeps discovery trust (a signed watermark plus revoked endpoint IDs) and the last verified
 * snapshot, and stores both as a version-2 "discovery" section on disk. restorePersistedTrust
 * loads that section at startup, or again after a failed read. Version 1 goes to a cold-start
 * legacy restore, version 2 to a restore that refuses rollbacks, and any other version
 * quarantines. sendRequest parses a response outside the lock. Under the lock it verifies the
 * response against the established trust, runs the caller's gate, persists, and only then swaps in
 * the new trust and snapshot. The companion decides whether a changed bootstrap identity means the
 * stored file must be discarded.
 */
package app.discovery.state

import com.evtanix.dns.impl.data.discovery.DiscoveryError
import com.evtanix.dns.impl.data.discovery.DiscoveryParser
import com.evtanix.dns.impl.data.discovery.DiscoveryTrust
import com.evtanix.dns.impl.data.discovery.DiscoveryVerifier
import com.evtanix.dns.impl.data.discovery.WrappedArgumentException
import java.io.IOException
import java.nio.charset.CharacterCodingException
import app.network.monitor.DnsLogger
import dns.monitor.report.DnsMonitor
import app.discovery.query.BootstrapEndpoint
import app.discovery.query.CatalogWatermark
import app.discovery.query.DiscoverySnapshot
import app.discovery.query.EnvironmentConfig
import app.discovery.query.Uint64Codec
import net.zalrorix.resolver.spi.DnsClient
import app.sync.codec.AnswerDiskStore
import app.sync.codec.SyncCodec
import app.shared.network.core.encoding.Base64Decoder
import app.shared.network.core.encoding.JsonEncoder

class DiscoveryTrustStore(
    private val bootstrap: EnvironmentConfig,
    private val disk: AnswerDiskStore,
    private val parser: DiscoveryParser = DiscoveryParser()
) : DnsClient {

    /**
     * Guards initialized, unreadable, quarantined and establishedTrust; every read-modify-write of
     * trust state runs under this lock.
     */
    private val lock = Any()
    private var initialized = false
    private var unreadable = false
    /**
     * Set by any rejected restore. Cleared only when a version-2 file restores or a verified
     * response is persisted.
     */
    private var quarantined = false
    private var establishedTrust: DiscoveryTrust? = null
    /**
     * Written only under the lock but volatile, so fetchResult, poll and getServers can read it
     * without locking.
     */
    @Volatile
    private var cachedSnapshot: DiscoverySnapshot? = null

    /**
     * Returns a snapshot only when it is time-valid now. A restored but expired snapshot is still
     * cached.
     */
    fun restorePersistedTrust(now: Long): DiscoverySnapshot? = synchronized(lock) {
        initialized = true
        // Captured before reading so that the reference check below can tell whether this read
        // produced a new error.
        val initialFailure = disk.lastReadError()
        val persisted = disk.readSection("discovery")
        if (persisted != null) {
            unreadable = false
            // A missing or non-numeric version becomes null and falls through to the quarantining
            // else branch.
            val version = runCatching { SyncCodec.getLong(persisted, "version") }.getOrNull()
            return when {
                version == 1L -> restoreLegacyTrust(persisted, now)
                // A version-2 file whose trust is null is the marker written by emptyTrustFile.
                version == 2L && persisted["trust"] == null -> {
                    quarantine(IOException("Discovery trust is quarantined"))
                    null
                }
                version == 2L -> restoreV2Trust(persisted, now)
                else -> {
                    quarantine(IllegalArgumentException("Unsupported discovery format"))
                    null
                }
            }
        }
        // 读不到文件时区分剔除态与暂时不可读；两种情况都不恢复快照。
        if (disk.isQuarantined("discovery")) {
            quarantine(IOException("Discovery trust file was quarantined"))
            // 写入 trust 为空的文件，使后续启动能区分「剔除态」与「首次安装」。
            disk.writeSection("discovery", emptyTrustFile())
        } else if (disk.lastReadError() !== initialFailure) {
            unreadable = true
            DnsLogger.INSTANCE.debug("Discovery trust file is temporarily unreadable; commits deferred")
        }
        null
    }

    override fun fetchResult(): DiscoverySnapshot? = cachedSnapshot

    @Throws(DiscoveryError::class, IOException::class)
    override fun sendRequest(
        raw: ByteArray,
        expectedNonce: String,
        now: Long,
        networkKey: String,
        commitGate: () -> Unit,
        onVerified: () -> Unit,
    ): DiscoverySnapshot {
        // Parsing happens before taking the lock. Charset and argument failures are wrapped so
        // callers see one exception type.
        val parsed = try {
            parser.parseResponseBytes(raw)
        } catch (error: CharacterCodingException) {
            throw WrappedArgumentException(error)
        } catch (error: IllegalArgumentException) {
            throw WrappedArgumentException(error)
        }
        synchronized(lock) {
            // Retries the restore lazily. If the file is still unreadable, the request is refused,
            // because verifying with no stored watermark would leave no baseline for the rollback
            // check.
            if (!initialized || unreadable) restorePersistedTrust(now)
            if (unreadable) throw IOException("Persisted discovery trust is temporarily unreadable")
            val trust = establishedTrust
            // With no trust (first install or after quarantine), the watermark is null and
            // revocations are empty, so verification has no earlier catalog to compare against.
            val watermark = trust?.watermark
            val revocations = trust?.revokedEndpointIDs ?: emptySet()
            val snapshot = try {
                DiscoveryVerifier.verifyResponse(
                    envelope = parsed,
                    bootstrap = bootstrap,
                    expectedNonce = expectedNonce,
                    previousWatermark = watermark,
                    previousRevocations = revocations,
                    nowUnixMs = now,
                    rejectRollback = true,
                    expectedNetworkProfile = networkKey
                )
            } catch (failure: DiscoveryError) {
                // 校验失败时附带响应的 generation。
                failure.setDetail(parsed.result.generation)
                throw failure
            }
            // 校验通过后才执行提交门禁。
            commitGate()
            // onVerified 的异常被忽略，不影响后续持久化。
            runCatching { onVerified() }
            // Extends the existing trust with this response's proof, or starts fresh trust when
            // none is established.
            val nextTrust = trust?.withProof(parsed) ?: DiscoveryTrust.fromDto(parsed)
            // Persisting comes before the in-memory swap. If it throws, the old trust, the old
            // snapshot and the quarantine flag all stay as they were.
            persistTrust(raw, expectedNonce, networkKey, nextTrust)
            if (quarantined) {
                DnsLogger.INSTANCE.debug("Discovery trust re-established from a verified response after quarantine")
                // A failure to clear the on-disk marker is ignored; the in-memory flag is cleared
                // anyway.
                runCatching { disk.clearQuarantine("discovery") }
                quarantined = false
            }
            establishedTrust = nextTrust
            cachedSnapshot = snapshot
            return snapshot
        }
    }

    /**
     * Unlike fetchResult, this hides a cached snapshot once it is no longer time-valid.
     */
    override fun poll(now: Long): DiscoverySnapshot? = fetchResult()?.takeIf { it.isTimeValid(now) }

    override val cache: CatalogWatermark? get() = synchronized(lock) { establishedTrust?.watermark }

    /**
     * Snapshot endpoints come first, and distinctBy keeps the first entry per host:port. For
     * example, snapshot [a:443] plus bootstrap [a:443, b:53] gives the snapshot's a:443, then
     * b:53.
     */
    override fun getServers(): List<BootstrapEndpoint> =
        ((fetchResult()?.bootstrapEndpoints.orEmpty()) + bootstrap.bootstrapEndpoints)
            .distinctBy { "${it.host}:${it.port}" }

    private fun restoreLegacyTrust(persisted: Map<String, Any?>, now: Long): DiscoverySnapshot? {
        // A legacy file may only seed trust on a cold start; otherwise it is rejected.
        if (quarantined || establishedTrust != null) {
            // 旧缓存只能冷启动建立，遇到任何已有信任状态都不能回滚替换。
            quarantine(IOException("Cannot replace established discovery trust with a legacy cache"))
            return null
        }
        return try {
            // The key set must match exactly. Any extra or missing field throws and leads to
            // quarantine.
            require(persisted.keys == setOf("version", "response", "nonce", "network", "watermark", "revocations")) {
                "Invalid legacy discovery fields"
            }
            val raw = Base64Decoder.decode(SyncCodec.getString(persisted, "response"))
            val nonce = SyncCodec.getString(persisted, "nonce")
            val network = SyncCodec.getOptionalString(persisted, "network")
            val response = parser.parseResponseBytes(raw)
            // Verification runs with no earlier watermark and rollback allowed, because a legacy
            // file carries no trusted baseline.
            val snapshot = DiscoveryVerifier.verifyResponse(
                envelope = response,
                bootstrap = bootstrap,
                expectedNonce = nonce,
                previousWatermark = null,
                previousRevocations = emptySet(),
                nowUnixMs = now,
                rejectRollback = false,
                expectedNetworkProfile = network
            )
            val trust = DiscoveryTrust.fromDto(response)
            // The legacy data is rewritten at once as version 2, so later starts take the
            // version-2 path.
            persistTrust(raw, nonce, network, trust)
            establishedTrust = trust
            cachedSnapshot = snapshot
            snapshot.takeIf { it.isTimeValid(now) }
        } catch (error: Exception) {
            quarantine(error)
            null
        }
    }

    private fun restoreV2Trust(persisted: Map<String, Any?>, now: Long): DiscoverySnapshot? {
        val parsedTrust = try {
            require(persisted.keys == setOf("version", "trust", "snapshot")) { "Invalid discovery file fields" }
            val parsed = DiscoveryTrust.parse(SyncCodec.asMap(persisted["trust"]), bootstrap, parser)
            val existing = establishedTrust
            if (existing != null) {
                // Unsigned comparison. For example, with an existing generation of 5: parsed 6 is
                // accepted, parsed 4 is rejected, and parsed 5 is accepted only if the digest
                // matches.
                val generationOrder = Uint64Codec.compareUnsigned(
                    parsed.watermark.generation,
                    existing.watermark.generation
                )
                val accepted = generationOrder >= 0 &&
                    (generationOrder != 0 || parsed.watermark.digest == existing.watermark.digest)
                if (!accepted) {
                    throw IllegalArgumentException("Restored trust would roll back the established catalog")
                }
                // The restored revocations must be a superset of the established ones.
                if (!parsed.revokedEndpointIDs.containsAll(existing.revokedEndpointIDs)) {
                    throw IllegalArgumentException("Restored trust would forget established revocations")
                }
            }
            parsed
        } catch (error: Exception) {
            quarantine(error)
            return null
        }
        // The snapshot is checked separately from the trust; its failure only logs a warning.
        val restoredSnapshot: DiscoverySnapshot? = try {
                val snapshot = SyncCodec.asMap(persisted["snapshot"])
                val response = parser.parseResponseBytes(
                    Base64Decoder.decode(SyncCodec.getString(snapshot, "response"))
                )
                val result = response.result
                // The snapshot's generation must equal the watermark's unsigned decimal string,
                // and its environmentID must equal the watermark digest.
                if (result.generation != Uint64Codec.toUnsignedString(parsedTrust.watermark.generation) ||
                    result.environmentID != parsedTrust.watermark.digest
                ) {
                    throw IllegalArgumentException("Snapshot differs from signed trust watermark")
                }
                val verified = DiscoveryVerifier.verifyResponse(
                    envelope = response,
                    bootstrap = bootstrap,
                    expectedNonce = SyncCodec.getString(snapshot, "nonce"),
                    previousWatermark = parsedTrust.watermark,
                    previousRevocations = parsedTrust.revokedEndpointIDs,
                    nowUnixMs = now,
                    rejectRollback = false,
                    expectedNetworkProfile = SyncCodec.getOptionalString(snapshot, "network")
                )
                // Revocations must match exactly, not merely overlap.
                require(verified.revokedHosts == parsedTrust.revokedEndpointIDs) {
                    "Snapshot revocations lack persisted proof"
                }
                verified
            } catch (error: Exception) {
                // 快照被拒时只记录日志，已校验的 trust 仍然生效。
                DnsLogger.INSTANCE.warn("Persisted discovery snapshot rejected", error)
                null
            }
        // The trust is adopted and the quarantine lifted even when the snapshot was rejected.
        establishedTrust = parsedTrust
        quarantined = false
        cachedSnapshot = restoredSnapshot
        return restoredSnapshot?.takeIf { it.isTimeValid(now) }
    }

    @Throws(IOException::class)
    private fun persistTrust(
        raw: ByteArray,
        nonce: String,
        network: String?,
        trust: DiscoveryTrust,
    ) {
        // Produces exactly the three keys restoreV2Trust requires. A null network is read back
        // through getOptionalString.
        val persisted = linkedMapOf(
            "version" to 2L,
            "trust" to trust.toMap(),
            "snapshot" to linkedMapOf(
                "response" to Base64Decoder.encode(raw),
                "nonce" to nonce,
                "network" to network
            )
        )
        val bytes = JsonEncoder.encode(persisted).toByteArray(Charsets.UTF_8)
        // The limit is 4 × 1024 × 1024 = 4,194,304 bytes of UTF-8 JSON, checked before any write.
        if (bytes.size > 4 * 1024 * 1024) {
            // 超过文件上限时拒绝写入。
            throw IOException("Discovery persistence exceeds file limit")
        }
        if (!disk.writeSection("discovery", persisted)) {
            throw IOException("Cannot persist discovery result")
        }
    }

    /**
     * Only sets the flag and reports the error; existing trust and the cached snapshot are left in
     * place.
     */
    private fun quarantine(error: Exception) {
        quarantined = true
        DnsLogger.INSTANCE.warn("Persisted discovery trust rejected; discovery commits blocked", error)
        DnsMonitor.reportSdkError("trust", error)
    }

    /** 构建 trust 为空的 v2 文件，作为剔除态标记。 */
    private fun emptyTrustFile(): Map<String, Any?> = mapOf(
        "version" to 2L,
        "trust" to null,   // 剔除态标记：trust 字段为 null 表示此前验证信任状态已清空
        "snapshot" to null
    )

    companion object TrustResetPolicy {
        // Returns false when the identity is unchanged. A null stored key ID counts as unchanged.
        fun shouldReset(
            disk: AnswerDiskStore,
            installedBootstrap: EnvironmentConfig,
            previousEnvironmentID: String,
            previousAudience: String,
            previousRootPublicKey: String,
            storedRootKeyID: String?,
        ): Boolean {
            // 环境、audience、根公钥和根 key ID 均未变化时无需重置。
            if (previousEnvironmentID == installedBootstrap.environmentID &&
                previousAudience == installedBootstrap.audience &&
                previousRootPublicKey == installedBootstrap.rootPublicKeyBase64 &&
                (storedRootKeyID == null || storedRootKeyID == installedBootstrap.rootKeyID)) return false
            // 已处于剔除态时直接重置。
            if (disk.isQuarantined("discovery")) return true
            return try {
                // A missing section means there is nothing to reset.
                val persisted = disk.readSection("discovery") ?: return false
                val parser = DiscoveryParser()
                val version = SyncCodec.getLong(persisted, "version")
                require(version == 1L || version == 2L) { "Unsupported discovery format" }
                if (version == 2L && persisted["trust"] == null) return true
                val response = if (version == 1L) {
                    require(persisted.keys == setOf("version", "response", "nonce", "network", "watermark", "revocations")) {
                        "Invalid legacy discovery fields"
                    }
                    parser.parseResponseBytes(Base64Decoder.decode(SyncCodec.getString(persisted, "response")))
                } else {
                    null
                }
                // Takes the old key ID from the legacy response's authorization, or else from the
                // payload of the first version-2 proof. An empty proof list throws and yields
                // false.
                val oldKeyID = response?.authorization?.keyId
                    ?: SyncCodec.getString(
                        SyncCodec.asMap(
                            SyncCodec.asMap(
                                SyncCodec.getList(SyncCodec.asMap(persisted["trust"]), "proofs")
                                    .first()
                                    .let { SyncCodec.asMap(it) }["authorization"]
                            )["payload"]
                        ),
                        "keyID"
                    )
                // Rebuilds the previous identity with the stored key ID, reusing the installed
                // endpoints and fallback hosts.
                val oldBootstrap = EnvironmentConfig(
                    previousEnvironmentID,
                    previousAudience,
                    oldKeyID,
                    previousRootPublicKey,
                    0L,
                    bootstrapEndpoints = installedBootstrap.bootstrapEndpoints,
                    fallbackHosts = installedBootstrap.fallbackHosts
                )
                // Reset proceeds only when the stored file verifies under the old identity.
                if (response != null) {
                    DiscoveryVerifier.verifyResponse(
                        envelope = response,
                        bootstrap = oldBootstrap,
                        expectedNonce = SyncCodec.getString(persisted, "nonce"),
                        previousWatermark = null,
                        previousRevocations = emptySet(),
                        nowUnixMs = 0L,
                        rejectRollback = false,
                        expectedNetworkProfile = SyncCodec.getOptionalString(persisted, "network")
                    )
                } else {
                    require(persisted.keys == setOf("version", "trust", "snapshot")) { "Invalid discovery file fields" }
                    DiscoveryTrust.parse(SyncCodec.asMap(persisted["trust"]), oldBootstrap, parser)
                }
                // 文件能用旧身份校验通过时才重置；损坏文件不会导致重置。
                true
            } catch (_: Throwable) {
                false
            }
        }
    }
}
