package monitor.util.lifecycle;

/**
 * Told when the app as a whole goes to the foreground or the background.
 */
public interface LifecycleCallback {
    void onForegroundChanged(boolean foreground);
}
