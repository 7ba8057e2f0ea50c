/*
 * Trust manager that accepts a server chain if either of two delegates accepts it, trying the
 * platform one first. Client chains go through the platform delegate alone, and the accepted
 * issuers are the two delegates' lists joined.
 */
package app.network.monitor;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

final class CombinedTrustManager implements javax.net.ssl.X509TrustManager {
    private final javax.net.ssl.X509TrustManager platform;

    private final javax.net.ssl.X509TrustManager extra;

    public CombinedTrustManager(@org.jetbrains.annotations.NotNull()
    javax.net.ssl.X509TrustManager platform, @org.jetbrains.annotations.NotNull()
    javax.net.ssl.X509TrustManager extra) {
        this.platform = platform;
        this.extra = extra;
    }

    @java.lang.Override()
    public void checkClientTrusted(@org.jetbrains.annotations.NotNull()
    java.security.cert.X509Certificate[] chain, @org.jetbrains.annotations.NotNull()
    java.lang.String authType) throws java.security.cert.CertificateException {
        // The extra delegate is never consulted for client chains.
        platform.checkClientTrusted(chain, authType);
    }

    @java.lang.Override()
    public void checkServerTrusted(@org.jetbrains.annotations.NotNull()
    java.security.cert.X509Certificate[] chain, @org.jetbrains.annotations.NotNull()
    java.lang.String authType) throws java.security.cert.CertificateException {
        try {
            platform.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // Reached only when the platform rejects the chain; if the extra delegate accepts it,
            // the method returns normally.
            try {
                extra.checkServerTrusted(chain, authType);
            } catch (CertificateException e1) {
                // When both delegates reject the chain, the platform's exception is thrown with
                // the extra one's attached as suppressed, so both reasons stay visible.
                e.addSuppressed(e1);
                throw e;
            }
        }
    }

    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
        X509Certificate[] platformIssuers = platform.getAcceptedIssuers();
        X509Certificate[] extraIssuers = extra.getAcceptedIssuers();
        // Platform issuers come first, then the extra ones: for example, 3 and 2 issuers give a
        // 5-element array with the extra ones at indexes 3 and 4.
        X509Certificate[] issuers = Arrays.copyOf(platformIssuers, platformIssuers.length + extraIssuers.length);
        System.arraycopy(extraIssuers, 0, issuers, platformIssuers.length, extraIssuers.length);
        return issuers;
    }
}
