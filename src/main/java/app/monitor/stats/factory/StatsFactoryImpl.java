/*
 * Implements StatsFactory for one module by passing both lookups to a ModuleEventMonitor created
 * for that module name at construction. StatsFactoryRegistry caches one instance per module name,
 * so the same delegate serves repeated lookups.
 */
package app.monitor.stats.factory;

import monitor.event.builder.EventBuilderApi;
import monitor.event.builder.ModuleEventMonitor;

import kotlin.jvm.internal.Intrinsics;

public final class StatsFactoryImpl implements StatsFactory {
    private final ModuleEventMonitor delegate;

    public StatsFactoryImpl(String module) {
        Intrinsics.checkParameterIsNotNull(module, "module");
        this.delegate = new ModuleEventMonitor(module);
    }

    @Override
    public EventBuilderApi createStats(MetricBuilder metricBuilder) {
        Intrinsics.checkParameterIsNotNull(metricBuilder, "builder");
        return this.delegate.createEvent(metricBuilder);
    }

    @Override
    public EventBuilderApi createStatsByName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        return this.delegate.getEvent(name);
    }

    /**
     * Returns the same delegate that both factory methods use, not a new one.
     */
    public final ModuleEventMonitor getDelegate() {
        return this.delegate;
    }
}
