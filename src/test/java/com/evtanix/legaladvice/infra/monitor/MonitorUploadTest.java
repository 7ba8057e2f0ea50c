package com.evtanix.legaladvice.infra.monitor;

import static com.evtanix.legaladvice.infra.monitor.MonitorStart.awaitUpload;
import static com.evtanix.legaladvice.infra.monitor.MonitorStart.content;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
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

        // CPU and memory, sampled every 5 s, are pushed to the metric cache after a minute
        assertNotNull("the samples were sent", awaitUpload("perf_metric",
                m -> content(m) != null && content(m).contains("apm_client_mem_use_rate"), 150_000));
        double cpu = mean("apm_client_cpu_use_rate");
        double megabytes = mean("apm_client_mem_use_amount");
        double memoryRate = mean("apm_client_mem_use_rate");
        assertTrue("cpu " + cpu, cpu >= 0 && cpu < 100);
        assertTrue("memory " + megabytes + " MB", megabytes > 10 && megabytes < 100_000);
        assertTrue("memory rate " + memoryRate, memoryRate > 0 && memoryRate < 100);
    }

    /** The mean of the named histogram over the metric uploads so far, or -1 when none arrived. */
    private static double mean(String name) throws JSONException {
        long count = 0;
        long sum = 0;
        for (Map<String, Object> upload : StandIn.collected("perf_metric")) {
            JSONArray metrics = new JSONArray(content(upload) == null ? "[]" : content(upload));
            for (int i = 0; i < metrics.length(); i++) {
                JSONObject metric = metrics.getJSONObject(i);
                if (name.equals(metric.getString("name"))) {
                    count += metric.getLong("count");
                    sum += metric.getLong("sum");
                }
            }
        }
        return count == 0 ? -1 : (double) sum / count;
    }
}
