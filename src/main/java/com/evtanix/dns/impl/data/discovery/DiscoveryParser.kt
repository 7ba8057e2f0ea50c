/*
 * Parses and strictly validates a discovery response. The input is UTF-8 bytes or text, which
 * JsonLiteral turns into a JSON tree. Nested ObjectReader instances then walk that tree, rejecting
 * unknown or missing keys, wrong types and out-of-range values by throwing
 * IllegalArgumentException. parseResponse splits the top object into an authorization envelope and
 * a result envelope, each holding a payload and a signature string. The result payload fans out
 * through the endpoint, DoH, DNSCrypt and policy parsers. The SCHEMA_VERSIONS table ties each
 * authorization schema to the purpose string it must declare, and its values are the only result
 * schemas accepted.
 */
package com.evtanix.dns.impl.data.discovery

import app.cache.digest.JsonLiteral
import app.discovery.query.HostValidator
import app.discovery.query.IpAddresses
import app.shared.network.core.encoding.Base64Decoder
import java.net.Inet4Address
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction

/**
 * Holds no instance state, so one parser can be used for any number of responses; every rejection
 * surfaces as an exception rather than a partial result.
 */
internal class DiscoveryParser {
    fun parseResponse(text: String): DiscoveryResponse {
        // The first limit equals the byte cap in parseResponseBytes; the resulting tree is untyped
        // until ObjectReader casts and checks each piece.
        val value =
            JsonLiteral(
                text,
                2097152,
                400000,
                12,
            ).parse()
        val response =
            ObjectReader(
                value,
                "response",
            )
        // requireKeys compares key sets for equality, so an extra top-level key fails exactly as a
        // missing one does.
        response.requireKeys(
            "result",
            "authorization",
        )
        val result = response.readObject("result")
        result.requireKeys(
            "payload",
            "signature",
        )
        val authorization = response.readObject("authorization")
        authorization.requireKeys(
            "payload",
            "signature",
        )
        // Kotlin evaluates these arguments left to right, so the authorization payload is
        // validated before the result payload, and any failure aborts before a DiscoveryResponse
        // exists.
        return DiscoveryResponse(
            parseAuthorizationPayload(
                authorization.readObject("payload"),
            ),
            authorization.readPattern(
                "signature",
                HostValidator.emailPattern,
            ),
            parseResult(
                result.readObject("payload"),
            ),
            result.readPattern(
                "signature",
                HostValidator.emailPattern,
            ),
        )
    }

    /**
     * Applies the same authorization rules to an already-decoded map; error messages start with
     * "authorization.payload" instead of the "response." prefix that parseResponse produces.
     */
    fun parseAuthorizationModel(value: Map<String, Any?>): AuthorizationPayloadDto =
        parseAuthorizationPayload(
            ObjectReader(
                value,
                "authorization.payload",
            ),
        )

    /**
     * The REPORT actions make malformed or unmappable bytes throw CharacterCodingException instead
     * of being silently replaced during decoding.
     */
    @Throws(CharacterCodingException::class)
    fun parseResponseBytes(raw: ByteArray): DiscoveryResponse {
        // The size check runs before decoding, so oversized input is never turned into a String at
        // all.
        require(raw.size <= 2097152) {
            "Discovery response exceeds size limit"
        }
        val text =
            Charsets.UTF_8
                .newDecoder()
                .onMalformedInput(
                    CodingErrorAction.REPORT,
                ).onUnmappableCharacter(
                    CodingErrorAction.REPORT,
                ).decode(
                    ByteBuffer.wrap(raw),
                ).toString()
        return parseResponse(text)
    }

    /**
     * Every listed key must be present and no other key may appear; the values are then checked
     * field by field against HostValidator patterns and fixed strings.
     */
    private fun parseAuthorizationPayload(value: ObjectReader): AuthorizationPayloadDto {
        value.requireKeys(
            "schemaVersion",
            "algorithm",
            "keyID",
            "purpose",
            "onlineKeyID",
            "publicKey",
            "environmentID",
            "audience",
            "catalogGeneration",
            "catalogDigest",
            "notBeforeMs",
            "expiresAtMs",
            "endpointDigests",
            "policyDigest",
            "recoveryDigest",
            "revocationsDigest",
        )
        val digestsReader = value.readObject("endpointDigests")
        // The entry count is capped at 4096 before the per-entry checks run.
        require(digestsReader.fields.size <= 4096) {
            "endpointDigests has too many entries"
        }
        // Each key must match domainPattern and each value must be a String matching hostPattern;
        // a non-string value becomes null through the as? cast and fails the same check. mapValues
        // keeps the original keys.
        val digests =
            digestsReader.fields.mapValues { (endpointID, value) ->
                require(HostValidator.domainPattern.matches(endpointID)) {
                    "Invalid endpoint id in endpointDigests"
                }
                val digest = value as? String
                require(digest != null && HostValidator.hostPattern.matches(digest)) {
                    "Invalid endpoint digest"
                }
                digest
            }
        val notBefore = value.readTimestamp("notBeforeMs")
        val expires = value.readTimestamp("expiresAtMs")
        // The comparison is strict, so a window where both timestamps are 1000 is rejected.
        require(notBefore < expires) {
            "Authorization notBeforeMs must be before expiresAtMs"
        }
        // The schema is read first because the required purpose depends on it:
        // "discovery-key-authorization/v2" demands purpose "discovery-result/v2".
        val schema = value.readOneOf("schemaVersion", SCHEMA_VERSIONS.keys)
        return AuthorizationPayloadDto(
            schemaVersion = schema,
            algorithm = value.requireEquals("algorithm", "Ed25519"),
            keyID = value.readPattern("keyID", HostValidator.domainPattern),
            purpose = value.requireEquals("purpose", SCHEMA_VERSIONS.getValue(schema)),
            onlineKeyID = value.readPattern("onlineKeyID", HostValidator.domainPattern),
            onlinePublicKey = value.readPattern("publicKey", HostValidator.domainNamePattern).validateOnlineKey(),
            environmentID = value.readPattern("environmentID", HostValidator.domainPattern),
            audience = value.readPattern("audience", HostValidator.domainPattern),
            catalogGeneration = value.requireGeneration("catalogGeneration"),
            catalogDigest = value.readPattern("catalogDigest", HostValidator.hostPattern),
            notBeforeMs = notBefore,
            expiresAtMs = expires,
            endpointDigests = digests,
            policyDigest = value.readPattern("policyDigest", HostValidator.hostPattern),
            recoveryDigest = value.readPattern("recoveryDigest", HostValidator.hostPattern),
            revocationsDigest = value.readPattern("revocationsDigest", HostValidator.hostPattern),
            raw = value.fields,
        )
    }

    /**
     * Validates the result payload in stages: it parses the lists and checks their cross-item
     * uniqueness first, then the time ordering, and only then builds the CatalogPayload.
     */
    private fun parseResult(value: ObjectReader): CatalogPayload {
        value.requireKeys(
            "schemaVersion",
            "algorithm",
            "keyID",
            "environmentID",
            "audience",
            "catalogGeneration",
            "catalogDigest",
            "resultID",
            "requestNonce",
            "issuedAtMs",
            "notBeforeMs",
            "expiresAtMs",
            "refreshAfterMs",
            "endpoints",
            "policy",
            "revokedEndpointIDs",
            "bootstrapEndpoints",
            "fallbackHosts",
        )
        // Allows 0 to 256 endpoints; the index in each reader's path makes errors point at the
        // failing element.
        val endpoints =
            value.readList("endpoints", 0, 256).mapIndexed { index, item ->
                parseEndpoint(
                    ObjectReader(item, "endpoints[$index]"),
                )
            }
        // Uniqueness is checked on the parsed id strings after every endpoint has passed its own
        // validation.
        require(endpoints.map { it.id }.distinct().size == endpoints.size) {
            "Duplicate endpoint id"
        }
        // Allows 1 to 16 bootstrap servers, each of which must use the fixed discovery path and
        // list at least one IP.
        val bootstrap =
            value
                .readList("bootstrapEndpoints", 1, 16)
                .mapIndexed { index, item ->
                    parseDoh(
                        ObjectReader(item, "bootstrapEndpoints[$index]"),
                        requirePath = true,
                        minIPs = 1,
                    )
                }
        // Duplicates are judged on the "host:port" string, so the same host on ports 443 and 8443
        // is accepted.
        require(bootstrap.map { "${it.host}:${it.port}" }.distinct().size ==
            bootstrap.size
        ) { "Duplicate bootstrap host:port" }
        // Exactly two fallback hosts are required, and they may list zero IPs. Their hosts must
        // differ whatever their ports are.
        val fallback =
            value.readList("fallbackHosts", 2, 2).mapIndexed { index, item ->
                parseDoh(
                    ObjectReader(item, "fallbackHosts[$index]"),
                    requirePath = true,
                    minIPs = 0,
                )
            }
        require(fallback[0].host != fallback[1].host) {
            "fallbackHosts must be distinct"
        }
        val issued = value.readTimestamp("issuedAtMs")
        val notBefore = value.readTimestamp("notBeforeMs")
        val expires = value.readTimestamp("expiresAtMs")
        val refresh = value.readTimestamp("refreshAfterMs")
        // The required ordering is notBefore ≤ issued ≤ refresh < expires: 100, 100, 100, 101
        // passes, but a refresh equal to expires fails.
        require(
            notBefore <= issued &&
                issued <= refresh &&
                refresh < expires,
        ) { "Result time fields are out of order" }
        // schemaVersion must be one of the result-side strings in SCHEMA_VERSIONS; requireEquals
        // compares against the literal String "Ed25519".
        return CatalogPayload(
            schemaVersion = value.readOneOf("schemaVersion", SCHEMA_VERSIONS.values),
            algorithm = value.requireEquals("algorithm", "Ed25519"),
            keyID = value.readPattern("keyID", HostValidator.domainPattern),
            environmentID = value.readPattern("environmentID", HostValidator.domainPattern),
            audience = value.readPattern("audience", HostValidator.domainPattern),
            catalogGeneration = value.requireGeneration("catalogGeneration"),
            catalogDigest = value.readPattern("catalogDigest", HostValidator.hostPattern),
            resultID = value.readPattern("resultID", HostValidator.domainPattern),
            requestNonce =
                value.readPattern("requestNonce", HostValidator.urlPattern).let {
                    // The nonce must pass urlPattern and then decode to between 16 and 64 bytes.
                    it.validateNonce()
                },
            issuedAtMs = issued,
            notBeforeMs = notBefore,
            expiresAtMs = expires,
            refreshAfterMs = refresh,
            endpoints = endpoints,
            policy = parsePolicy(value.readObject("policy")),
            revokedEndpointIDs =
                value.readStringList(
                    "revokedEndpointIDs",
                    0,
                    4096,
                    true,
                ) {
                    // Allows 0 to 4096 unique revoked ids, each of which must match domainPattern.
                    HostValidator.domainPattern.matches(it)
                },
            bootstrapEndpoints = bootstrap,
            fallbackHosts = fallback,
            raw = value.fields,
        )
    }

    /**
     * Both the doh and dnscrypt objects must always be present; the protocols list decides whether
     * each one is validated fully or must be the empty placeholder.
     */
    private fun parseEndpoint(value: ObjectReader): ResolverEndpoint {
        value.requireKeys(
            "id",
            "faultDomain",
            "priority",
            "enabled",
            "protocols",
            "addressFamilies",
            "doh",
            "dnscrypt",
        )
        // Holds 1 to 3 unique values from three allowed names, so any non-empty subset in any
        // order is accepted.
        val protocols =
            value.readStringList(
                "protocols",
                1,
                3,
                true,
            ) {
                it == "doh2" || it == "doh3" || it == "dnscrypt_v2"
            }
        // Duplicates are rejected before toSet runs, so the set never hides a repeated family.
        val families =
            value
                .readStringList(
                    "addressFamilies",
                    1,
                    2,
                    true,
                ) {
                    it == "ipv4" || it == "ipv6"
                }.toSet()
        val dohActive =
            protocols.any {
                it == "doh2" || it == "doh3"
            }
        // When DoH is inactive, the object must still exist but carry only empty values.
        val doh =
            if (dohActive) {
                parseDoh(
                    value.readObject("doh"),
                    requirePath = false,
                    minIPs = 1,
                )
            } else {
                parseInactiveDoh(
                    value.readObject("doh"),
                )
            }
        // Each bootstrap IP is classified, with anything other than an Inet4Address counted as
        // ipv6. Listing only IPv4 addresses while declaring {ipv4, ipv6} fails here.
        if (dohActive) {
            require(
                doh.bootstrapIPs
                    .map {
                        if (IpAddresses.parseStrict(it) is Inet4Address) {
                            "ipv4"
                        } else {
                            "ipv6"
                        }
                    }.toSet() ==
                    families,
            ) { "DoH address families must equal addressFamilies" }
        }
        // The dnscrypt addresses must cover exactly the declared families, mirroring the DoH rule
        // above.
        val dnscrypt =
            if ("dnscrypt_v2" in protocols) {
                parseDnsCrypt(value.readObject("dnscrypt"), families)
            } else {
                parseInactiveDnsCrypt(
                    value.readObject("dnscrypt"),
                )
            }
        // enabled must be the Boolean true, so an endpoint sent as disabled is rejected rather
        // than kept. The addressFamilies list follows the first-seen order that toSet preserves.
        return ResolverEndpoint(
            id = value.readPattern("id", HostValidator.domainPattern),
            faultDomain = value.readPattern("faultDomain", HostValidator.domainPattern),
            priority = value.readInt("priority", 0, 65535),
            enabled = value.requireEquals("enabled", true),
            protocols = protocols,
            addressFamilies = families.toList(),
            doh = doh,
            dnscrypt = dnscrypt,
            raw = value.fields,
        )
    }

    /**
     * requirePath pins the path to the discovery endpoint, and minIPs sets the lower bound on
     * bootstrapIPs; the upper bound is always 16.
     */
    private fun parseDoh(
        value: ObjectReader,
        requirePath: Boolean,
        minIPs: Int,
    ): DohServer {
        value.requireKeys(
            "host",
            "port",
            "path",
            "bootstrapIPs",
        )
        val host = value.readString("host")
        require(HostValidator.isValidHostname(host)) {
            "${value.path}.host is not a canonical hostname"
        }
        val path = value.readString("path")
        require(HostValidator.isValidPath(path)) {
            "${value.path}.path is invalid"
        }
        // When requirePath is false, any path that passes isValidPath is accepted.
        require(
            !requirePath ||
                path == "/discovery/v1/resolve-endpoints",
        ) { "${value.path}.path must be the discovery path" }
        // Each entry must be accepted by IpAddresses.parseStrict, and repeated addresses are
        // rejected.
        val addresses =
            value.readStringList(
                "bootstrapIPs",
                minIPs,
                16,
                true,
            ) {
                IpAddresses.parseStrict(it) != null
            }
        // The port must fall in 1..65535, so 0 is reserved for the inactive form.
        return DohServer(
            host,
            value.readInt("port", 1, 65535),
            path,
            addresses,
        )
    }

    /**
     * The returned placeholder is built fresh rather than taken from the input, after the input
     * has been proven empty.
     */
    private fun parseInactiveDoh(value: ObjectReader): DohServer {
        value.requireKeys(
            "host",
            "port",
            "path",
            "bootstrapIPs",
        )
        // readInt with the range 0..0 already throws for any other port value, and readList with
        // 0..0 throws for any non-empty array.
        require(
            value.readString("host").isEmpty() &&
                value.readInt("port", 0, 0) == 0 &&
                value.readString("path").isEmpty() &&
                value.readList("bootstrapIPs", 0, 0).isEmpty(),
        ) { "${value.path} must be the inactive DoH object" }
        return DohServer("", 0, "", emptyList())
    }

    /**
     * families comes from the endpoint's addressFamilies, so DNSCrypt addresses cannot introduce a
     * family the endpoint did not declare.
     */
    private fun parseDnsCrypt(
        value: ObjectReader,
        families: Set<String>,
    ): DnscryptServerInfo {
        value.requireKeys(
            "providerName",
            "publicKey",
            "port",
            "addresses",
            "stamps",
        )
        val provider = value.readString("providerName")
        // The provider must be a valid hostname beginning with "2.dnscrypt-cert.".
        require(
            HostValidator.isValidHostname(provider) &&
                provider.startsWith("2.dnscrypt-cert."),
        ) { "Invalid DNSCrypt providerName" }
        // The port is read first because every address must repeat it.
        val port = value.readInt("port", 1, 65535)
        val addresses =
            value.readStringList(
                "addresses",
                1,
                16,
                true,
            ) {
                addressFamilyOf(it, port) != null
            }
        require(
            addresses
                .map {
                    addressFamilyOf(it, port)
                }.toSet() ==
                families,
        ) { "DNSCrypt address families must equal addressFamilies" }
        val stamps =
            value.readStringList(
                "stamps",
                0,
                16,
                true,
            ) {
                it.length <= 2048 && it.matches(Regex("sdns://[A-Za-z0-9_-]+"))
            }
        return DnscryptServerInfo(
            provider,
            value.readPattern("publicKey", HostValidator.hostPattern),
            port,
            addresses,
            stamps,
        )
    }

    /**
     * Demands empty strings, port 0 and empty arrays for every DNSCrypt field before returning an
     * empty placeholder.
     */
    private fun parseInactiveDnsCrypt(value: ObjectReader): DnscryptServerInfo {
        value.requireKeys(
            "providerName",
            "publicKey",
            "port",
            "addresses",
            "stamps",
        )
        require(
            value.readString("providerName").isEmpty() &&
                value.readString("publicKey").isEmpty() &&
                value.readInt("port", 0, 0) == 0 &&
                value.readList("addresses", 0, 0).isEmpty() &&
                value.readList("stamps", 0, 0).isEmpty(),
        ) { "${value.path} must be the inactive DNSCrypt object" }
        return DnscryptServerInfo("", "", 0, emptyList(), emptyList())
    }

    /**
     * Unlike the other readers, this one does not call requireKeys, so extra policy keys are
     * accepted and kept in the raw fields.
     */
    private fun parsePolicy(value: ObjectReader): ClientPolicy {
        // Allows 1 to 4096 unique names, each checked with isValidWildcard.
        val names =
            value.readStringList(
                "managedNames",
                1,
                4096,
                true,
            ) {
                HostValidator.isValidWildcard(it)
            }
        return ClientPolicy(
            names,
            if (value.fields.containsKey("maxClockSkewMs")) {
                // Absence of the key gives null, but a key that is present with a null or
                // non-integer value still throws here.
                value.readLong(
                    "maxClockSkewMs",
                    0,
                    253402300799999,
                )
            } else {
                null
            },
            value.fields,
        )
    }

    /**
     * Returns the original text rather than the decoded bytes; the decoded length must be exactly
     * 32.
     */
    private fun String.validateOnlineKey(): String {
        require(
            Base64Decoder.decode(this).size ==
                32,
        ) { "Online public key must decode to 32 bytes" }
        return this
    }

    /**
     * The nonce keeps its encoded form, and only its decoded length of 16 to 64 bytes is checked.
     */
    private fun String.validateNonce(): String {
        val size = Base64Decoder.decode(this).size
        require(
            size in
                16..64,
        ) { "Nonce must decode to 16..64 bytes" }
        return this
    }

    /**
     * Returns "ipv4" or "ipv6" for a "host:port" literal whose port equals [declaredPort],
     * or null when it is malformed. IPv6 hosts must be bracketed, IPv4 hosts must not.
     */
    private fun addressFamilyOf(
        text: String,
        declaredPort: Int,
    ): String? {
        // For "[::1]:53" the host is "::1" and the port text is "53". Unbracketed text splits at
        // the last colon, so "::1:53" yields host "::1", which is later rejected.
        val (host, portText) =
            if (text.startsWith("[")) {
                val close = text.indexOf(']')
                if (close < 0 || text.getOrNull(close + 1) != ':') {
                    return null
                }
                text.substring(1, close) to text.substring(close + 2)
            } else {
                val split = text.lastIndexOf(':')
                if (split < 0) {
                    return null
                }
                text.substring(0, split) to text.substring(split + 1)
            }
        // The port text must be one to five digits with no leading zero, so "053" fails. "99999"
        // passes the pattern but cannot equal a declared port in 1..65535.
        if (!portText.matches(Regex("[1-9][0-9]{0,4}")) ||
            portText.toInt() != declaredPort
        ) {
            return null
        }
        val address = IpAddresses.parseStrict(host) ?: return null
        if (text.startsWith("[") == (address is Inet4Address)) {
            return null
        }
        return if (address is Inet4Address) "ipv4" else "ipv6"
    }

    /** Strict reader over one JSON object; [path] prefixes every error message. */
    private class ObjectReader(
        value: Any?,
        val path: String,
    ) {
        /**
         * A non-map value throws at construction, which is why readObject on a missing key fails
         * at once with its full path.
         */
        val fields: Map<String, Any?> =
            value as? Map<String, Any?>
                ?: throw IllegalArgumentException("$path must be an object")

        fun <T> requireEquals(
            key: String,
            expected: T,
        ): T {
            // The comparison uses equals on Any?, so the Boolean true and the String "true" are
            // different values.
            require(fields[key] == expected) {
                "$path.$key must be $expected"
            }
            return expected
        }

        fun requireGeneration(key: String): String {
            val text = readString(key)
            require(HostValidator.isValidGeneration(text)) {
                "$path.$key is not a canonical generation"
            }
            return text
        }

        /**
         * The bounds are enforced in readLong using Int limits, so the toInt conversion never
         * truncates.
         */
        fun readInt(
            key: String,
            min: Int,
            max: Int,
        ): Int = readLong(key, min.toLong(), max.toLong()).toInt()

        /**
         * Argument order does not matter, and any extra or missing key fails the check.
         */
        fun requireKeys(vararg expected: String) {
            require(fields.keys == expected.toSet()) {
                "$path has unknown or missing fields"
            }
        }

        fun readList(
            key: String,
            min: Int,
            max: Int,
        ): List<Any?> {
            // A null element is rejected here, but a non-null element of the wrong type only fails
            // later when its caller casts it.
            val list =
                fields[key] as? List<Any?>
                    ?: throw IllegalArgumentException("$path.$key must be an array")
            require(list.size in min..max) {
                "$path.$key has an invalid number of items"
            }
            require(list.none { it == null }) {
                "$path.$key must not contain null"
            }
            return list
        }

        fun readLong(
            key: String,
            min: Long,
            max: Long,
        ): Long {
            // The literal must be a plain integer, so "1.0", "1e3" and "01" are all rejected.
            // "9223372036854775808" passes the pattern but fails toLongOrNull as an overflow.
            val number =
                fields[key] as? JsonLiteral.NumberValue
                    ?: throw IllegalArgumentException("$path.$key must be an integer")
            require(Regex("-?(0|[1-9][0-9]*)").matches(number.literal)) {
                "$path.$key must be an integer literal"
            }
            val parsed =
                number.literal.toLongOrNull()
                    ?: throw IllegalArgumentException("$path.$key overflows")
            require(parsed in min..max) {
                "$path.$key is out of range"
            }
            return parsed
        }

        fun readPattern(
            key: String,
            pattern: Regex,
        ): String {
            val text = readString(key)
            require(pattern.matches(text)) {
                "$path.$key has an invalid value"
            }
            return text
        }

        /**
         * No presence check happens here: a missing key yields null, which the constructor
         * rejects.
         */
        fun readObject(key: String): ObjectReader = ObjectReader(fields[key], "$path.$key")

        fun readOneOf(
            key: String,
            allowed: Collection<String>,
        ): String {
            val text = readString(key)
            require(text in allowed) {
                "$path.$key must be one of $allowed"
            }
            return text
        }

        fun readString(key: String): String =
            fields[key] as? String
                ?: throw IllegalArgumentException("$path.$key must be a string")

        /**
         * Checks run in this order: item count, then String type, then validity, then uniqueness
         * when unique is set. Every call in this parser passes true.
         */
        fun readStringList(
            key: String,
            min: Int,
            max: Int,
            unique: Boolean,
            valid: (String) -> Boolean,
        ): List<String> {
            val items =
                readList(key, min, max).map {
                    it as? String
                        ?: throw IllegalArgumentException("$path.$key must contain strings")
                }
            require(items.all(valid)) {
                "$path.$key contains an invalid item"
            }
            require(!unique || items.distinct().size == items.size) {
                "$path.$key contains duplicates"
            }
            return items
        }

        /**
         * Negative values are rejected, and the upper bound is shared with maxClockSkewMs.
         */
        fun readTimestamp(key: String): Long = readLong(key, 0, 253402300799999)
    }

    /**
     * Keys are the accepted authorization schemas and values the matching result schemas. Each
     * value serves both as the required authorization purpose and as an allowed result
     * schemaVersion.
     */
    private companion object {
        private val SCHEMA_VERSIONS =
            mapOf(
                "discovery-key-authorization/v1" to "discovery-result/v1",
                "discovery-key-authorization/v2" to "discovery-result/v2",
            )
    }
}
