/*
 * Receives the startAllPlugins outcome: 0 on success, 1 otherwise.
 */
package app.monitor;

public interface ResultCallback {
    void onResult(int result);
}
