/*
 * Two throttles built on static timestamps that every caller shares. countClick opens the config
 * page once ten clicks arrive, each within interval of the previous one, and showWarning shows a
 * toast only when interval has passed since its previous call. The $default variants fill in 1000
 * ms and 2000 ms.
 */
package com.evtanix.legaladvice.util;

import android.content.Context;
import android.widget.Toast;

import com.evtanix.legaladvice.LegalApplication;

public final class SpamGuard {

    public static final SpamGuard instance;

    private static Long lastClickTime;
    private static Long lastWarningTime;
    private static int clickCount;

    private SpamGuard() {
    }

    // mask 的第 2 位表示 interval 使用默认值
    public static void countClick$default(Context context, long interval, int mask, Object marker) {
        if ((mask & 2) != 0) {
            interval = 1000L;
        }
        countClick(context, interval);
    }

    // mask 的第 2 位表示 interval 使用默认值
    public static void showWarning$default(String warningText, long interval, int mask, Object marker) {
        if ((mask & 2) != 0) {
            interval = 2000L;
        }
        showWarning(warningText, interval);
    }


    // 在 interval 内连续点击达到 10 次时打开配置页
    public static void countClick(Context context, long interval) {
        long now = System.currentTimeMillis();
        long last = lastClickTime == null ? 0L : lastClickTime.longValue();
        // A gap of interval or more restarts the count at 1. For example, with 1000 ms, clicks 300
        // ms apart reach 10 on the tenth click, and the count is then reset to 0.
        if (now - last < interval) {
            ++clickCount;
        } else {
            clickCount = 1;
        }

        lastClickTime = now;
        if (clickCount >= 10) {
            SchemeRouter.INSTANCE.openConfigPage(context);
            clickCount = 0;
        }

    }

    // 距上次警告不足 interval 时不再弹出提示
    public static void showWarning(String warningText, long interval) {
        long now = System.currentTimeMillis();
        long last = lastWarningTime == null ? 0L : lastWarningTime.longValue();
        // The time is stored even when the toast is suppressed, so calls kept closer together than
        // interval stay suppressed; such a call clears the activity stack instead.
        boolean shouldShow = now - last >= interval;
        lastWarningTime = now;
        if (shouldShow) {
            // The duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(LegalApplication.Companion.getApplication(), warningText, 1).show();
        } else {
            ActivityStack.clearAll();
        }

    }

    static {
        SpamGuard guard = new SpamGuard();
        instance = guard;
        clickCount = 1;
    }
}
