/*
 * Configures an OkHttp builder to trust one extra CA certificate, given as Base64 text, alongside
 * the system CAs. withCaCertificate does no work for an empty string. Otherwise createTrustManager
 * decodes the certificate and puts it in an in-memory key store. It then wraps a default-store
 * trust manager and a trust manager for that store in CombinedTrustManager, which is installed
 * through a TLS SSLContext.
 */
package app.network.monitor

import app.shared.network.core.encoding.Base64Decoder
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

object CertTrustManagers {
    fun withCaCertificate(builder: OkHttpClient.Builder, caCert: String): OkHttpClient.Builder {
        // Empty input leaves the builder untouched, so the client keeps its default trust.
        if (caCert.isEmpty()) {
            return builder
        }
        val trustManager = createTrustManager(caCert)
        val context = SSLContext.getInstance("TLS")
        // Null key managers mean no client certificate is offered; null randomness selects the
        // default source.
        context.init(null, arrayOf<TrustManager>(trustManager), null)
        return builder.sslSocketFactory(context.socketFactory, trustManager)
    }

    fun createTrustManager(caCert: String): X509TrustManager {
        // Only CertificateException is turned into IllegalArgumentException; errors from the
        // decoder or the cast propagate unchanged.
        val extraCa = try {
            CertificateFactory.getInstance("X.509")
                .generateCertificate(Base64Decoder.decode(caCert).inputStream()) as X509Certificate
        } catch (error: CertificateException) {
            throw IllegalArgumentException("Extra CA certificate is malformed", error)
        }
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            // Loading with nulls creates an empty store, which must happen before any entry can be
            // set.
            load(null, null)
            setCertificateEntry("hexin-dns-extra-ca", extraCa)
        }
        // System trust store plus a store holding only the extra CA
        return CombinedTrustManager(
            getTrustManager(null),
            getTrustManager(keyStore)
        )
    }

    private fun getTrustManager(keyStore: KeyStore?): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null key store makes the factory use the platform's default CAs; first() throws if no
        // X509TrustManager comes back.
        factory.init(keyStore)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }
}
