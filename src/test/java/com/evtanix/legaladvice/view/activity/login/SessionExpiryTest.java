package com.evtanix.legaladvice.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.util.ActivityStack;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandIn;

/** A passport session that ended elsewhere: the day-old cookie's refresh is refused, and the user logs in again. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    @After
    public void stopServer() {
        StandIn.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void anEndedSessionSendsToLoginAndBackToTheShell() throws Exception {
        String userId = PassportLogin.fromStart(PassportLogin.PHONE);
        // signing in on another device ends this one's passport ticket; the day-old cookie is due a refresh
        PassportLogin.elsewhere(PassportLogin.PHONE);
        SpHelper.putLong("legal_sp_info", "save_cookie_time", System.currentTimeMillis() - 25 * 3_600_000L);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !LoginHelper.isLoggedIn());
        assertFalse("the refused refresh logged the user out", LoginHelper.isLoggedIn());

        PassportLogin.signIn(PassportLogin.open(UPassLoginActivity.class), PassportLogin.PHONE);
        assertEquals(userId, UserSession.getUserId());
        assertSame("the screen that asked for the login is back on top", main, ActivityStack.getTopActivity());
        assertNull("no second shell", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
