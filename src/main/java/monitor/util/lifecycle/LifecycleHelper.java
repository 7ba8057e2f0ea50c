package monitor.util.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the started activities to know whether the app is in the foreground, and tells each
 * registered callback when that changes. An activity started before init (the launcher's screen,
 * as the monitoring starts later) is not known, so its stop is no change either.
 */
public final class LifecycleHelper implements Application.ActivityLifecycleCallbacks {

    private static final LifecycleHelper INSTANCE = new LifecycleHelper();

    private final CopyOnWriteArrayList<LifecycleCallback> callbacks = new CopyOnWriteArrayList<>();
    private Application application;
    private final Set<Activity> started = new HashSet<>();

    private LifecycleHelper() {
    }

    public static LifecycleHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Registers with the application once; later calls do nothing.
     */
    public synchronized void init(Application application) {
        if (this.application != null || application == null) {
            return;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void register(LifecycleCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(LifecycleCallback callback) {
        callbacks.remove(callback);
    }

    private void notifyChanged(boolean foreground) {
        for (LifecycleCallback callback : callbacks) {
            callback.onForegroundChanged(foreground);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started.add(activity) && started.size() == 1) {
            notifyChanged(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started.remove(activity) && started.isEmpty()) {
            notifyChanged(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
