package app.shared.network.core.encoding;

/**
 * Fingerprints an encoded payload: the SHA-256 hex of its text, so a changed payload gives a
 * different value.
 */
public final class PayloadSigner {
    public static final PayloadSigner instance = new PayloadSigner();

    private PayloadSigner() {
    }

    public String sign(String payload) {
        return Digests.hexDigest(payload);
    }
}
