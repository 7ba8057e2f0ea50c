package com.evtanix.legaladvice.service;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide registry of services by interface. A service registered by class is created on its first
 * lookup through its no-argument constructor and then shared.
 */
public final class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Class<?>, Class<?>> implementations = new HashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /**
     * Registering again replaces the earlier implementation and drops an instance already made.
     */
    public synchronized <T> void register(Class<T> type, Class<? extends T> implementation) {
        implementations.put(type, implementation);
        services.remove(type);
    }

    /**
     * Null when nothing is registered for the type or its implementation cannot be created.
     */
    @Nullable
    public synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            Class<?> implementation = implementations.get(type);
            if (implementation == null) {
                return null;
            }
            try {
                service = implementation.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            services.put(type, service);
        }
        return type.cast(service);
    }
}
