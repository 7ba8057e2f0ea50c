package com.evtanix.legaladvice.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evtanix.legaladvice.util.ShowConfig;
import com.evtanix.legaladvice.view.activity.login.BaseLoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import standin.StandIn;

/** The app's API client through its HTTP engine, against the stand-in backend (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class LegalApiTest {

    @Before
    public void startServer() {
        StandIn.start();
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showConfigQueryBringsTheServersFlags() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        ShowConfig.INSTANCE.fetchShowConfig(() -> {
            done.set(true);
            return Unit.INSTANCE;
        });
        waitFor(done::get);

        assertTrue("the callback ran", done.get());
        assertTrue(ShowConfig.INSTANCE.isShowAdvertisement());
        assertEquals("ad1", ShowConfig.INSTANCE.getAdId());
        assertTrue("a first-time user gets the gift", ShowConfig.INSTANCE.isShowNewUserGift());
    }

    @Test
    public void notLoggedInReplyOpensTheLoginPage() throws Exception {
        // a screen is showing when the reply arrives
        Robolectric.buildActivity(FragmentActivity.class).setup();
        AtomicInteger failure = new AtomicInteger();
        LegalApi.getInstance().queryBaseInfo(new RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response, JSONObject data) {
                throw new AssertionError("not logged in: " + response);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                failure.set(statusCode);
            }
        });
        waitFor(() -> failure.get() != 0);

        assertEquals(401, failure.get());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the login page was opened", next);
        assertTrue(BaseLoginActivity.class.isAssignableFrom(Class.forName(next.getComponent().getClassName())));
    }
}
