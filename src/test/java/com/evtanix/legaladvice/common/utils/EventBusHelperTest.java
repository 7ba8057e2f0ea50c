package com.evtanix.legaladvice.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.event.annotation.EventSubscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's event bus: what a screen posts reaches the subscribers registered at that moment, on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class EventBusHelperTest {

    public static class Subscriber {
        final List<Object> received = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @EventSubscribe
        public void onEvent(ValueHolder event) {
            received.add(event.payload);
            threads.add(Thread.currentThread());
        }

        @EventSubscribe
        public void onText(String text) {
            received.add("text:" + text);
        }
    }

    @Test
    public void postReachesRegisteredSubscribersOnlyOnTheMainThread() throws Exception {
        Subscriber registered = new Subscriber();
        Subscriber unregistered = new Subscriber();
        EventBusHelper.register(registered);
        EventBusHelper.register(unregistered);
        EventBusHelper.unregister(unregistered);

        Thread worker = new Thread(() -> EventBusHelper.post(new ValueHolder(6, "问题全文")));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("问题全文"), registered.received);
        assertEquals(Looper.getMainLooper().getThread(), registered.threads.get(0));
        assertTrue(unregistered.received.isEmpty());
        EventBusHelper.unregister(registered);
    }
}
