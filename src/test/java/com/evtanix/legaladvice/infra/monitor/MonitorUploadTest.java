package com.evtanix.legaladvice.infra.monitor;

import static com.evtanix.legaladvice.infra.monitor.MonitorStart.awaitUpload;
import static com.evtanix.legaladvice.infra.monitor.MonitorStart.content;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.StandIn;

/** The APM bootstrap from the app's start: switch, strategy, base info and the periodic upload reach the collectors. */
@RunWith(RobolectricTestRunner.class)
public class MonitorUploadTest {

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void startsUploadsReachTheCollectorsReadable() throws Exception {
        MonitorStart.startTwice();

        Map<String, Object> switchRead = awaitUpload("get_switch_config", m -> true, 1);
        assertNotNull("the switch was asked for", switchRead);
        assertTrue(String.valueOf(switchRead.get("query")).contains("s_ver=1.2.2"));

        Map<String, Object> baseInfo = awaitUpload("base_info", m -> content(m) != null, 20_000);
        assertNotNull("the next start's base info is wrapped with the strategy's key", baseInfo);
        assertTrue(content(baseInfo), content(baseInfo).contains("\"a_bundle_id\":\"com.evtanix.legaladvice\""));
        assertEquals("standin-key", ((Map<?, ?>) baseInfo.get("params")).get("key_id"));

        Map<String, Object> online = awaitUpload("online_event", m -> true, 20_000);
        assertNotNull("the foreground start reports presence", online);
        assertEquals("online", ((Map<?, ?>) online.get("params")).get("event_id"));

        // the metric cache is zipped, encrypted and sent on its 60 s period
        Map<String, Object> metrics = awaitUpload("perf_metric", m -> content(m) != null, 90_000);
        assertNotNull("the metric upload arrived", metrics);
        assertTrue(content(metrics), content(metrics).contains("\"name\":\"apm_client_"));
    }
}
