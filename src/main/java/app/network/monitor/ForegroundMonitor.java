/*
 * Tracks whether the app is in the foreground by keeping the set of started activities from
 * lifecycle callbacks, and calls onForeground or onBackground on each switch. A start while in
 * background switches to foreground at once, records timing and passes the new switch count.
 * Stopping or destroying the last activity schedules a check 700 ms later on the main thread,
 * which switches to background only if the set is still empty. A non-null onForegroundCallback
 * marks the monitor as started; state changes run under the object's lock, while callbacks run
 * outside it.
 */
package app.network.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ForegroundMonitor {
    private final android.app.Application application;

    /**
     * Asked once in start to decide whether tracking begins in the foreground.
     */
    private final kotlin.jvm.functions.Function0<java.lang.Boolean> processInForeground;

    private final app.network.monitor.Clock2 clock;

    private final android.os.Handler mainHandler;

    /**
     * Activities started and not yet stopped or destroyed; because this is a set, a repeated start
     * of the same activity counts once.
     */
    private final java.util.HashSet<android.app.Activity> activities;

    @org.jetbrains.annotations.Nullable()
    private kotlin.jvm.functions.Function0<kotlin.Unit> onBackgroundCallback;

    @org.jetbrains.annotations.Nullable()
    private kotlin.jvm.functions.Function1<? super java.lang.Long, kotlin.Unit> onForegroundCallback;

    private boolean inForeground;

    /**
     * Number of background-to-foreground switches; start sets it to 1 when the process is already
     * in the foreground, and stop does not reset it.
     */
    private long foregroundCount;

    /**
     * Wall time of the last switch to background; null after start or stop, so the next switch to
     * foreground records an unknown background duration.
     */
    @org.jetbrains.annotations.Nullable()
    private java.lang.Long backgroundSince;

    @org.jetbrains.annotations.Nullable()
    private java.lang.Long foregroundSince;

    @org.jetbrains.annotations.Nullable()
    private java.lang.Long backgroundDurationMs;

    /**
     * A single Runnable instance, so that removeCallbacks can find and cancel the pending check.
     */
    private final java.lang.Runnable delayedCheck;

    @org.jetbrains.annotations.NotNull()
    private final android.app.Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public ForegroundMonitor(@org.jetbrains.annotations.NotNull()
    android.app.Application application, @org.jetbrains.annotations.NotNull()
    kotlin.jvm.functions.Function0<java.lang.Boolean> processInForeground, @org.jetbrains.annotations.NotNull()
    app.network.monitor.Clock2 clock) {
        this.application = application;
        this.processInForeground = processInForeground;
        this.clock = clock;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.activities = new HashSet<>();
        this.delayedCheck = this::dispatchBackgroundIfIdle;
        this.lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                removeActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Long count = null;
                kotlin.jvm.functions.Function1<? super Long, kotlin.Unit> callback = null;
                synchronized (ForegroundMonitor.this) {
                    // Events are ignored while the monitor is stopped.
                    if (onForegroundCallback == null) {
                        return;
                    }
                    activities.add(activity);
                    // A start within 700 ms of the last removal cancels the pending check, so
                    // moving between activities never reports background.
                    mainHandler.removeCallbacks(delayedCheck);
                    if (!inForeground) {
                        long now = clock.getWallMillis();
                        inForeground = true;
                        foregroundSince = now;
                        Long since = backgroundSince;
                        // Clamped at 0 against wall-clock changes: now 1000 with backgroundSince
                        // 1500 gives 0, not -500.
                        backgroundDurationMs = since == null ? null : Math.max(now - since, 0L);
                        backgroundSince = null;
                        foregroundCount = foregroundCount + 1L;
                        count = foregroundCount;
                        callback = onForegroundCallback;
                    }
                }
                // callback is set only on a real switch to foreground, and count is the value read
                // under the lock; other threads calling isForeground or describeState are not
                // blocked while the callback runs.
                if (callback != null) {
                    // Failures of the callback are ignored.
                    try {
                        callback.invoke(count);
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                removeActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        };
    }

    // Runs after the delay: switches to background once no started activity is left.
    private void dispatchBackgroundIfIdle() {
        kotlin.jvm.functions.Function0<kotlin.Unit> callback;
        synchronized (this) {
            // Rechecked under the lock because an activity may have started, or stop may have run,
            // during the delay.
            if (onForegroundCallback != null && inForeground && activities.isEmpty()) {
                inForeground = false;
                backgroundSince = clock.getWallMillis();
                callback = onBackgroundCallback;
            } else {
                callback = null;
            }
        }
        if (callback != null) {
            // Failures of the callback are ignored.
            try {
                callback.invoke();
            } catch (Throwable ignored) {
            }
        }
    }

    private final synchronized void removeActivity(android.app.Activity activity) {
        activities.remove(activity);
        // Each removal that leaves the set empty reposts the check, so the 700 ms delay counts
        // from the latest removal.
        if (onForegroundCallback != null && inForeground && activities.isEmpty()) {
            mainHandler.removeCallbacks(delayedCheck);
            mainHandler.postDelayed(delayedCheck, 700L);
        }
    }

    @org.jetbrains.annotations.NotNull()
    public final synchronized java.util.Map<java.lang.String, java.lang.Object> describeState() {
        // Insertion order fixes the key order app_state, background_duration_ms,
        // since_foreground_ms; missing times appear as the string unknown.
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("app_state", inForeground ? "foreground" : "background");
        Long duration = backgroundDurationMs;
        state.put("background_duration_ms", duration == null ? "unknown" : duration);
        Long since = foregroundSince;
        Object sinceForeground;
        if (since == null) {
            sinceForeground = "unknown";
        } else {
            // Time since the last switch to foreground, measured at call time and clamped at 0.
            sinceForeground = Math.max(clock.getWallMillis() - since, 0L);
        }
        state.put("since_foreground_ms", sinceForeground);
        return state;
    }

    public final synchronized boolean isForeground() {
        return inForeground;
    }

    /**
     * 启动监听只安装生命周期回调，不触发业务动作。
     * 首次安装时如果当前进程已处于前台，只记录为前台状态（计数为 1），不补发前台回调。
     */
    public final synchronized void start(@org.jetbrains.annotations.NotNull()
    kotlin.jvm.functions.Function0<kotlin.Unit> onBackground, @org.jetbrains.annotations.NotNull()
    kotlin.jvm.functions.Function1<? super java.lang.Long, kotlin.Unit> onForeground) {
        // Repeated calls while started are ignored, and the first pair of callbacks stays in
        // place.
        if (onForegroundCallback != null) {
            return;
        }
        onForegroundCallback = onForeground;
        onBackgroundCallback = onBackground;
        if (processInForeground.invoke().booleanValue()) {
            inForeground = true;
            foregroundCount = 1L;
            // Left null, so since_foreground_ms reads unknown until an actual switch to foreground
            // occurs.
            foregroundSince = null;
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public final synchronized void stop() {
        if (onForegroundCallback == null) {
            return;
        }
        // Unregistering first stops new events. The cleared state then makes any check that is
        // already waiting for the lock do nothing, and the queued check is removed last.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        onForegroundCallback = null;
        onBackgroundCallback = null;
        activities.clear();
        inForeground = false;
        backgroundSince = null;
        foregroundSince = null;
        backgroundDurationMs = null;
        mainHandler.removeCallbacks(delayedCheck);
    }
}
