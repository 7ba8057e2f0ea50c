/*
 * Builds the JSON body of a discovery request and the random nonce it carries. The request asks
 * for doh2 endpoints over IPv4 and IPv6 for the bootstrap audience. verifyResponse later requires
 * the response to echo this same nonce.
 */
package com.evtanix.dns.impl.data.discovery

import app.shared.network.core.encoding.Base64Decoder
import app.shared.network.core.encoding.JsonEncoder
import app.discovery.query.EnvironmentConfig
import java.security.SecureRandom

object DiscoveryRequestEncoder {

    private val random = SecureRandom()

    fun encodeRequest(bootstrap: EnvironmentConfig, nonce: String): ByteArray {
        val model: Map<String, Any> = linkedMapOf(
            "schemaVersion" to "discovery-request/v1",
            "audience" to bootstrap.audience,
            "protocols" to listOf("doh2"),
            "addressFamilies" to listOf("ipv4", "ipv6"),
            "requestNonce" to nonce,
        )

        return JsonEncoder.encode(model).toByteArray(Charsets.UTF_8)
    }

    /**
     * Each nonce is 32 bytes from SecureRandom, Base64-encoded, so a fresh call is needed per
     * request for the echo check to mean anything.
     */
    fun newNonce(): String {
        val nonce = ByteArray(32)
        random.nextBytes(nonce)
        return Base64Decoder.encode(nonce)
    }
}
