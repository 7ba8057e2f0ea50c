/*
 * Process-wide cache of StatsFactoryImpl instances keyed by module name, so repeated getOrCreate
 * calls for one module return the same factory and with it the same ModuleEventMonitor.
 */
package app.monitor.stats.factory;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ConcurrentHashMap;

public final class StatsFactoryRegistry {
    public static final StatsFactoryRegistry INSTANCE = new StatsFactoryRegistry();
    private static final ConcurrentHashMap<String, StatsFactoryImpl> cache = new ConcurrentHashMap<>();

    private StatsFactoryRegistry() {
    }

    /**
     * Returns the live map, so callers can read or change the cached entries directly.
     */
    public final ConcurrentHashMap<String, StatsFactoryImpl> getCache() {
        return cache;
    }

    /**
     * Example: the first getOrCreate("net") builds and stores a factory, and a second call finds
     * it through get and returns that same instance.
     */
    public final StatsFactoryImpl getOrCreate(String module) {
        Intrinsics.checkParameterIsNotNull(module, "module");
        ConcurrentHashMap<String, StatsFactoryImpl> concurrentHashMap = cache;
        StatsFactoryImpl statsFactoryImpl = concurrentHashMap.get(module);
        if (statsFactoryImpl != null) {
            return statsFactoryImpl;
        }
        StatsFactoryImpl statsFactoryImpl2 = new StatsFactoryImpl(module);
        concurrentHashMap.put(module, statsFactoryImpl2);
        return statsFactoryImpl2;
    }
}
