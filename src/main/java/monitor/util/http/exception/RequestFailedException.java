package monitor.util.http.exception;

/**
 * The server answered, but not with success.
 */
public class RequestFailedException extends Exception {
    public RequestFailedException(String message) {
        super(message);
    }
}
