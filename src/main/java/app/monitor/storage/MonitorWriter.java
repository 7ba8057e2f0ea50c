/*
 * Single-method sink that persists one string of monitor content.
 */
package app.monitor.storage;

public interface MonitorWriter {
    void write(String content);
}
