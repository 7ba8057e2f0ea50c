package com.evtanix.legaladvice.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evtanix.legaladvice.event.annotation.EventSubscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event bus. A subscriber registers itself; each posted event is handed, on the main
 * thread, to every method of a registered subscriber that carries {@link EventSubscribe} and whose
 * single parameter accepts the event.
 * The legacy names stay: logError registers, logWarning unregisters and logEvent posts.
 */
public class EventBusHelper {

    private static final String TAG = "EventBusHelper";

    public static final EventBusHelper INSTANCE = new EventBusHelper();

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** Registered subscribers and their annotated methods, in registration order. */
    private static final Map<Object, List<Method>> SUBSCRIBERS = new LinkedHashMap<>();

    private EventBusHelper() {
    }

    public static void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(EventSubscribe.class) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        synchronized (SUBSCRIBERS) {
            if (!SUBSCRIBERS.containsKey(subscriber)) {
                SUBSCRIBERS.put(subscriber, methods);
            }
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (SUBSCRIBERS) {
            SUBSCRIBERS.remove(subscriber);
        }
    }

    public static boolean isRegistered(Object subscriber) {
        synchronized (SUBSCRIBERS) {
            return SUBSCRIBERS.containsKey(subscriber);
        }
    }

    public static void post(final Object event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private static void deliver(Object event) {
        List<Map.Entry<Object, List<Method>>> targets;
        synchronized (SUBSCRIBERS) {
            targets = new ArrayList<>(SUBSCRIBERS.entrySet());
        }
        for (Map.Entry<Object, List<Method>> entry : targets) {
            Object subscriber = entry.getKey();
            for (Method method : entry.getValue()) {
                if (!method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                // A subscriber unregistered by an earlier handler of this event gets nothing more.
                if (!isRegistered(subscriber)) {
                    break;
                }
                try {
                    method.invoke(subscriber, event);
                } catch (InvocationTargetException e) {
                    Log.e(TAG, "subscriber " + subscriber.getClass().getName() + " failed", e.getCause());
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "cannot call " + method, e);
                }
            }
        }
    }

    public static void logError(Object subscriber) {
        register(subscriber);
    }

    public static void logWarning(Object subscriber) {
        unregister(subscriber);
    }

    public void logEvent(Object event) {
        post(event);
    }

    /**
     * Static forms of the same bus.
     */
    public static class Logger {

        public static void logEvent(Object event) {
            post(event);
        }

        public static void logError(Object subscriber) {
            register(subscriber);
        }

        public static void logWarning(Object subscriber) {
            unregister(subscriber);
        }
    }
}
