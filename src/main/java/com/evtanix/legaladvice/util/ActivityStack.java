package com.evtanix.legaladvice.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.legaladvice.util2.AppContext;
import com.evtanix.legaladvice.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in creation order (the last one is on top) and counts the
 * started ones, through the application's activity lifecycle callbacks.
 */
public class ActivityStack {

    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static int startedCount;
    private static boolean initialized;

    private ActivityStack() {
    }

    /** Registers the lifecycle callbacks once; the application calls it in onCreate. */
    public static synchronized void init(Application application) {
        if (initialized || application == null) {
            return;
        }
        initialized = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                synchronized (ActivityStack.class) {
                    ACTIVITIES.remove(activity);
                    ACTIVITIES.add(activity);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                synchronized (ActivityStack.class) {
                    startedCount++;
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // The resumed activity becomes the top one.
                synchronized (ActivityStack.class) {
                    ACTIVITIES.remove(activity);
                    ACTIVITIES.add(activity);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                synchronized (ActivityStack.class) {
                    if (startedCount > 0) {
                        startedCount--;
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                synchronized (ActivityStack.class) {
                    ACTIVITIES.remove(activity);
                }
            }
        });
    }

    private static void ensureInit() {
        if (!initialized) {
            init(AppContext.getApplication());
        }
    }

    /** A copy of the live activities, oldest first. */
    public static synchronized List<Activity> getActivityList() {
        ensureInit();
        return new ArrayList<>(ACTIVITIES);
    }

    @Nullable
    public static synchronized Activity getTopActivity() {
        ensureInit();
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity activity = ACTIVITIES.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    @Nullable
    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static synchronized boolean isAppInForeground() {
        ensureInit();
        return startedCount > 0;
    }

    public static synchronized boolean hasMainActivity() {
        ensureInit();
        for (Activity activity : ACTIVITIES) {
            if (activity instanceof MainActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /** Finishes every live activity of the given class (subclasses included). */
    public static void finishActivity(Class<?> activityClass) {
        for (Activity activity : getActivityList()) {
            if (activityClass.isInstance(activity) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Finishes every live activity. */
    public static void clearAll() {
        for (Activity activity : getActivityList()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
