package com.evtanix.legaladvice.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.view.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import cn.com.chinatelecom.account.R;
import cn.com.chinatelecom.account.lib.app.utils.FileUtils;
import cn.com.chinatelecom.account.lib.base.safeCode.GestureView;
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeManager;
import cn.com.chinatelecom.account.lib.base.safeCode.gesture.GestureManager;
import cn.com.chinatelecom.account.lib.base.safeCode.model.GesturePoint;
import cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckGestureActivity;
import cn.com.chinatelecom.account.lib.resource.ResourceUpdater;
import standin.Carrier;
import standin.StandIn;

/** The carrier SDK's gesture safe code check against the stand-in: a wrong pattern is refused, the set one passes. */
@RunWith(RobolectricTestRunner.class)
public class CarrierGestureCheckTest {
    /** The app's registration at the carrier (as AppFeatures holds it). */
    private static final String APP_KEY = "8138111230";
    private static final String APP_SECRET = "Kq2vX9sLmT4wR7pZ";

    @After
    public void tearDown() {
        StandIn.stop();
        System.clearProperty("standin.carrier.tamper");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("in time", condition.getAsBoolean());
    }

    /** Starts the app from its launcher with the privacy terms agreed before: the carrier SDK starts and updates its pages. */
    private static SplashActivity startApp() {
        StandIn.start();
        SpHelper.putInt("legal_system_info", "privacy_status", 1);
        return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** The class of the next started activity, skipping others (the splash moves on to login meanwhile). */
    private static String nextClass(Application app) {
        Intent next = shadowOf(app).peekNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(CheckGestureActivity.class.getName())) {
            shadowOf(app).getNextStartedActivity();
            next = shadowOf(app).peekNextStartedActivity();
        }
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void touch(GestureView pad, int action, GesturePoint p) {
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, p.getX(), p.getY(), 0));
    }

    /** Draws a pattern on the pad through the numbered points (1 to 9, row by row). */
    private static void draw(GestureView pad, int... points) {
        List<GesturePoint> all = GestureManager.pointList;
        touch(pad, MotionEvent.ACTION_DOWN, all.get(points[0] - 1));
        for (int p : points) touch(pad, MotionEvent.ACTION_MOVE, all.get(p - 1));
        touch(pad, MotionEvent.ACTION_UP, all.get(points[points.length - 1] - 1));
    }

    @Test
    public void gestureSafeCodeCheckRefusesAWrongPatternAndPassesTheSetOne() throws Exception {
        SplashActivity host = startApp();
        Application app = RuntimeEnvironment.getApplication();
        Carrier.setGesture("ct-gesture-account", "1235");
        AtomicInteger result = new AtomicInteger(Integer.MIN_VALUE);
        SafeCodeManager.checkGestureCode(host, "ct-gesture-account", model -> result.set(model.result));
        waitFor(() -> CheckGestureActivity.class.getName().equals(nextClass(app)));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckGestureActivity.class.getName(), intent.getComponent().getClassName());
        CheckGestureActivity screen = Robolectric.buildActivity(CheckGestureActivity.class, intent).setup().get();
        GestureView pad = screen.findViewById(R.id.gesture_view);
        TextView notice = screen.findViewById(R.id.gesture_safe_code_notice_textview);

        draw(pad, 1, 4, 7, 8);
        waitFor(() -> notice.getText().toString().equals("手势安全码错误"));
        assertEquals(Integer.MIN_VALUE, result.get());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        draw(pad, 1, 2, 3, 5);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return result.get() == 0;
        });
    }
}
