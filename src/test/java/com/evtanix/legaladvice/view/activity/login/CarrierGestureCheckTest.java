package com.evtanix.legaladvice.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeNumView;
import cn.com.chinatelecom.account.lib.base.safeCode.gesture.GestureManager;
import cn.com.chinatelecom.account.lib.base.safeCode.model.GesturePoint;
import cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckGestureActivity;
import cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckNumCodeActivity;
import cn.com.chinatelecom.account.lib.resource.ResourceUpdater;
import standin.Carrier;
import standin.StandIn;

/**
 * The carrier SDK's safe code checks against the stand-in: a wrong gesture or number code is refused, the set one
 * passes and its result reaches the listener.
 */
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

    /** Waits for the app to start an activity of the type (skipping others: the splash moves on to login meanwhile) and builds it. */
    private static <T extends Activity> T open(Application app, Class<T> type) throws InterruptedException {
        waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            while (next != null && !next.getComponent().getClassName().equals(type.getName())) {
                shadowOf(app).getNextStartedActivity();
                next = shadowOf(app).peekNextStartedActivity();
            }
            return next != null;
        });
        return Robolectric.buildActivity(type, shadowOf(app).getNextStartedActivity()).setup().get();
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
        CheckGestureActivity screen = open(app, CheckGestureActivity.class);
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

    @Test
    public void numberSafeCodeFromTheGestureCheckRefusesAWrongCodeAndPassesTheSetOne() throws Exception {
        SplashActivity host = startApp();
        Application app = RuntimeEnvironment.getApplication();
        Carrier.setGesture("ct-number-account", "1235");
        Carrier.setNumberCode("ct-number-account", "246810");
        AtomicInteger result = new AtomicInteger(Integer.MIN_VALUE);
        SafeCodeManager.checkGestureCode(host, "ct-number-account", model -> result.set(model.result));
        CheckGestureActivity gesture = open(app, CheckGestureActivity.class);
        gesture.findViewById(R.id.check_number_safe_code_textview).performClick();
        CheckNumCodeActivity screen = open(app, CheckNumCodeActivity.class);
        SafeCodeNumView field = screen.findViewById(R.id.number_safe_code_view);
        TextView notice = screen.findViewById(R.id.number_safe_code_notice_textview);

        field.setText("135790");
        waitFor(() -> notice.getText().toString().equals("数字安全码错误"));
        assertEquals(Integer.MIN_VALUE, result.get());

        field.setText("246810");
        waitFor(() -> result.get() == 0);
        assertTrue("the number screen closed", screen.isFinishing());
        assertTrue("the gesture screen closed", gesture.isFinishing());
    }
}
