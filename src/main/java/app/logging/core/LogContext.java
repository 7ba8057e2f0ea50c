package app.logging.core;

/**
 * Names the source a logger writes for; the name becomes the tag of its entries.
 */
public class LogContext {
    private final String name;

    public LogContext(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
