package app.logging.util;

/**
 * Prints a message and the stack trace of a {@link Throwable} to the standard error.
 */
public class ErrorPrinter {

    /**
     * Assumes throwable is non-null; a null argument causes a NullPointerException after the
     * message is printed.
     */
    public static final void printLoggerError(String msg, Throwable throwable) {
        System.err.println(msg);
        System.err.println("middleware logger exception:");
        throwable.printStackTrace();
    }

}
