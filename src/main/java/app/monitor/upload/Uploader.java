/*
 * Sends its pending monitor data when send() is called.
 */
package app.monitor.upload;

public interface Uploader {
    void send();
}
