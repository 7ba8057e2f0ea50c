package com.evtanix.legaladvice.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.view.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import standin.StandIn;

/** Without a carrier network (on Wi-Fi) the carrier answers no number and the app's start leads to the passport login. */
@RunWith(RobolectricTestRunner.class)
public class CarrierLoginFallbackTest {

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private static boolean preLoginRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("carrier-pre-login")) return true;
        return false;
    }

    @Test
    public void onWifiThePreLoginIsRefusedAndThePassportLoginOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        StandIn.start();
        SpHelper.putInt("legal_system_info", "privacy_status", 1);
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        long deadline = System.currentTimeMillis() + 20_000;
        while (preLoginRunning() && System.currentTimeMillis() < deadline) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertNull(LoginHelper.INSTANCE.getOperatorsInfo());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UPassLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
