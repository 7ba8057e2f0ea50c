package com.evtanix.legaladvice.infra.monitor;

import static com.evtanix.legaladvice.infra.monitor.MonitorStart.awaitUpload;
import static com.evtanix.legaladvice.infra.monitor.MonitorStart.content;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Printer;

import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.http.HttpClient;
import com.evtanix.legaladvice.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import standin.StandIn;

/**
 * The running plugins' data: a main-thread stall reaches the hang log, a failed app call and the
 * launch timing the error log.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorPluginsTest {

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void aStallAFailedCallAndTheLaunchTimingReachTheirLogs() throws Exception {
        SpHelper.putString("legal_sp_info", "user", "{\"userId\":\"u500\",\"ticket\":\"t\",\"user\":\"u\"}");
        MonitorStart.startTwice();
        // the home page ends the launch timing (StartupTimer's stages since LegalApplication)
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, home).setup();
        MonitorStart.pump(2_000);

        // The block monitor watches the main looper's dispatch logging, which Robolectric's looper
        // does not print: the test prints it around a 1.5 s dispatch (threshold 1 s).
        Printer dispatchLog = ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging");
        assertNotNull("the block monitor hooked the main looper", dispatchLog);
        dispatchLog.println(">>>>> Dispatching to Handler (android.os.Handler) {1}: null");
        // a busy main thread: real time passes and so does the looper clock, as on a device
        for (int i = 0; i < 75; i++) {
            Thread.sleep(20);
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        }
        dispatchLog.println("<<<<< Finished to Handler (android.os.Handler) {1}: null");

        Request missing = new Request.Builder().url("https://support.example/no/such/page").build();
        Thread call = new Thread(() -> {
            try (Response response = HttpClient.getClient().newCall(missing).execute()) {
                assertEquals(404, response.code());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        call.start();
        call.join();

        Map<String, Object> failed = awaitUpload("error_log",
                m -> content(m) != null && content(m).contains("support.example"), 90_000);
        assertNotNull("the failed call reached the error log", failed);
        Map<String, Object> launch = awaitUpload("error_log",
                m -> content(m) != null && content(m).contains("\"event_id\":\"launch\""), 70_000);
        assertNotNull("the launch timing reached the error log", launch);
        long homeStage = Long.parseLong(content(launch).replaceAll("(?s).*\"t3\":(\\d+).*", "$1"));
        assertTrue("the home page's stage (t3) ran: " + content(launch), homeStage > 0);

        // block files are sent by the next start
        MonitorStart.nextStart();
        Map<String, Object> hang = awaitUpload("hung_log", m -> true, 20_000);
        assertNotNull("the stall reached the hang log", hang);
        String info = (String) ((Map<?, ?>) hang.get("params")).get("content");
        long cost = Long.parseLong(info.replaceAll("(?s).*\"hang_cost_time\":(\\d+).*", "$1"));
        assertTrue(info, cost >= 1_500 && info.contains("Catch a block cost"));
        assertTrue("its stack is the main thread's", info.contains(getClass().getName()));
    }
}
