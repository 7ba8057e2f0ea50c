package monitor.util.http.exception;

/**
 * The body or its key could not be encrypted, so nothing was sent.
 */
public class EncryptException extends Exception {
    public EncryptException(String message) {
        super(message);
    }
}
