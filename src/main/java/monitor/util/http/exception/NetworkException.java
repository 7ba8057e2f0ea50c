package monitor.util.http.exception;

/**
 * The request didn't reach the server or its answer didn't arrive; worth a retry.
 */
public class NetworkException extends Exception {
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
