package com.evtanix.performancemonitor.securitymode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.evtanix.performancemonitor.PMLog;

/**
 * Counts crashes that come within the judge time of start, in a row. At start, a count that
 * reached level two runs the level two strategy, one that reached level one the level one
 * strategy, and the count starts again; a start that outlives the judge time also resets it.
 */
public final class SecurityMode {

    private static final String TAG = "SecurityMode";
    private static final String SP_NAME = "pm_security_mode";
    private static final String KEY_COUNT = "startup_exception_count";

    private static final SecurityMode INSTANCE = new SecurityMode();

    private SharedPreferences preferences;
    private SecurityModeConfig config;
    private long startTime = -1L;

    private SecurityMode() {
    }

    public static SecurityMode getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, SecurityModeConfig config) {
        this.config = config;
        this.preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        this.startTime = SystemClock.elapsedRealtime();
        int count = preferences.getInt(KEY_COUNT, 0);
        AStrategy strategy = null;
        if (count >= config.getLevelTwoExceptionTimes()) {
            strategy = config.getLevelTwoStrategy();
        } else if (count >= config.getLevelOneExceptionTimes()) {
            strategy = config.getLevelOneStrategy();
        }
        if (strategy != null) {
            PMLog.w(TAG, "startup crashes in a row: " + count + ", running " + strategy.getClass().getSimpleName());
            strategy.execute(context);
            preferences.edit().putInt(KEY_COUNT, 0).commit();
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                preferences.edit().putInt(KEY_COUNT, 0).apply();
            }
        }, config.getJudgeTimeMillis());
    }

    /**
     * Counts the crash when it came within the judge time of start; true for such a startup
     * crash. Written at once, since the process is about to end.
     */
    public synchronized boolean handleUncaughtException(Throwable ex) {
        if (config == null || preferences == null || startTime < 0) {
            return false;
        }
        if (SystemClock.elapsedRealtime() - startTime > config.getJudgeTimeMillis()) {
            return false;
        }
        int count = preferences.getInt(KEY_COUNT, 0) + 1;
        preferences.edit().putInt(KEY_COUNT, count).commit();
        PMLog.w(TAG, "startup crash " + count + ": " + ex);
        return true;
    }
}
