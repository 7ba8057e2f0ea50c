package com.evtanix.legaladvice.infra.monitor;

import static com.evtanix.legaladvice.infra.monitor.MonitorStart.awaitUpload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evtanix.performancemonitor.PerformanceMonitor;
import com.evtanix.performancemonitor.exceptionmonitor.ExceptionHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import standin.StandIn;

/** Crash capture: an uncaught exception is written by the crash SDK and sent to the crash collector on the next start. */
@RunWith(RobolectricTestRunner.class)
public class MonitorCrashTest {

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * Throws on a worker thread. The handlers the crash SDK hands on to end the process, as on a
     * device; here the test's JVM must live on, so that last step is left out.
     */
    private static void crash(String message) throws InterruptedException {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue("the crash SDK's handler is installed", handler instanceof ExceptionHandler);
        ReflectionHelpers.setField(handler, "mdefaultExceptionHandler", (Thread.UncaughtExceptionHandler) (t, e) -> { });
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "crashing-worker");
        worker.start();
        worker.join();
    }

    /** The next launch is a new process, whose crash SDK starts afresh. */
    private static void nextProcessStart() throws InterruptedException {
        ReflectionHelpers.setStaticField(PerformanceMonitor.class, "started", false);
        MonitorStart.nextStart();
    }

    @Test
    public void anUncaughtExceptionIsSentOnTheNextStart() throws Exception {
        MonitorStart.start();
        crash("crash under test");
        assertTrue("nothing is sent during the crashing run", StandIn.collected("crash_log").isEmpty());

        nextProcessStart();
        Map<String, Object> sent = awaitUpload("crash_log", m -> true, 20_000);
        assertNotNull("the crash reached the crash collector", sent);
        String content = String.valueOf(((Map<?, ?>) sent.get("params")).get("content"));
        assertTrue(content, content.contains("IllegalStateException: crash under test"));
        assertEquals("sent once", 1, StandIn.collected("crash_log").size());
    }
}
