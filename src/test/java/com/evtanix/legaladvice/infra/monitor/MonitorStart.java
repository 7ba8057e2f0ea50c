package com.evtanix.legaladvice.infra.monitor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.view.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.StandIn;

/**
 * What the monitoring tests share: the app started from its launcher with the privacy consent
 * given, against the stand-in collectors, and waiting for what they receive.
 */
final class MonitorStart {

    private MonitorStart() {
    }

    /**
     * Starts the app from its launcher; its consent starts the monitoring (update check, then
     * HXMonitor). The strategy that start fetches (the stand-in's key and module configs) is only
     * cached and applies from the next start on, so the monitoring then starts again as the next
     * launch does, and its plugins run.
     */
    static ActivityController<SplashActivity> startTwice() throws InterruptedException {
        ActivityController<SplashActivity> splash = start();
        nextStart();
        return splash;
    }

    /** Starts the app from its launcher with the consent given, until its strategy was fetched. */
    static ActivityController<SplashActivity> start() throws InterruptedException {
        StandIn.start();
        SpHelper.putInt("legal_system_info", "privacy_status", 1);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        awaitUpload("get_threshold_config", m -> true, 20_000);
        pump(1_000);
        return splash;
    }

    /** The monitoring's start on the app's next launch (LegalApplication.initDeferredSdks). */
    static void nextStart() throws InterruptedException {
        PerformanceMonitorInit.INSTANCE.initCrashReporting(RuntimeEnvironment.getApplication());
        pump(3_000);
    }

    /** Waits until the collectors got an upload on pathPart that matches, and returns it (or null). */
    static Map<String, Object> awaitUpload(String pathPart, Predicate<Map<String, Object>> match, long ms)
            throws InterruptedException {
        long deadline = System.currentTimeMillis() + ms;
        while (true) {
            List<Map<String, Object>> got = StandIn.collected(pathPart);
            for (Map<String, Object> m : got) if (match.test(m)) return m;
            if (System.currentTimeMillis() > deadline) return null;
            pump(100);
        }
    }

    /** Lets the app run (main looper and background threads) for ms milliseconds. */
    static void pump(long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    static String content(Map<String, Object> upload) {
        return upload == null ? null : (String) upload.get("content");
    }
}
