package com.evtanix.legaladvice.infra.monitor;

import static com.evtanix.legaladvice.infra.monitor.MonitorStart.awaitUpload;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import monitor.util.MonitorLog;
import standin.StandIn;

/** The ELK business log: an error logged through MonitorLog reaches the trace collector on the upload period. */
@RunWith(RobolectricTestRunner.class)
public class MonitorElkLogTest {

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void aLoggedErrorReachesTheTraceCollector() throws Exception {
        MonitorStart.startTwice();
        MonitorLog.logError("Legal.Business", "order %s failed", "A-17");
        MonitorStart.pump(500);
        // the ELK upload runs on its 60 s period, on the looper clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Map<String, Object> trace = awaitUpload("trace",
                m -> String.valueOf(m.get("body")).contains("\"ext\":\"order A-17 failed\""), 20_000);
        assertNotNull("the error reached the trace collector", trace);
        String line = Arrays.stream(String.valueOf(trace.get("body")).split("\n"))
                .filter(l -> l.contains("order A-17 failed")).findFirst().orElse("");
        assertTrue(line, line.contains("\"bt\":\"Legal.Business\"") && line.contains("\"lt\":\"ERROR\""));
    }
}
