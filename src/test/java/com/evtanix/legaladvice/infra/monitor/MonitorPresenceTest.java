package com.evtanix.legaladvice.infra.monitor;

import static com.evtanix.legaladvice.infra.monitor.MonitorStart.awaitUpload;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evtanix.legaladvice.view.activity.MainActivity;
import com.evtanix.legaladvice.view.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.function.Predicate;

import standin.StandIn;

/** Presence on foreground changes: the app going to the background reports "offline". */
@RunWith(RobolectricTestRunner.class)
public class MonitorPresenceTest {

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void theLastScreenStoppingReportsOffline() throws Exception {
        Predicate<Map<String, Object>> offline = m -> "offline".equals(((Map<?, ?>) m.get("params")).get("event_id"));
        ActivityController<SplashActivity> splash = MonitorStart.startTwice();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
        // the launcher's screen, started before the monitoring, stops once the home page shows
        splash.pause().stop();
        MonitorStart.pump(2_000);
        assertNull("the app is still in front", awaitUpload("online_event", offline, 1));

        main.pause().stop();
        assertNotNull("the background reached the presence collector", awaitUpload("online_event", offline, 20_000));
    }
}
