/*
 * Per-event entry point cached by ModuleEventMonitor. Each dimension setter or direct record
 * starts a fresh EventBuilder that shares this object's aggregator, dimension names, buckets and
 * listener, so dimension values never carry over between calls. flush writes out all aggregations
 * of the event.
 */
package monitor.event.builder;

import monitor.event.aggregate.EventAggregatorCache;

public final class EventBuilderImpl implements FlushableEventBuilder {

    private final EventAggregatorCache aggregator;
    private final String[] dimensions;
    private final int[] dimensionValues;
    private final AggregationListener moduleMonitor;

    private final EventBuilder createBuilder() {
        return new EventBuilder(this.aggregator, this.dimensions, this.dimensionValues, this.moduleMonitor);
    }

    @Override
    public EventBuilderApi setDimension0(String dimension) {
        return createBuilder().setDimension0(dimension);
    }

    @Override
    public EventBuilderApi setDimension1(String dimension) {
        return createBuilder().setDimension1(dimension);
    }

    @Override
    public EventBuilderApi setDimension2(String dimension) {
        return createBuilder().setDimension2(dimension);
    }

    @Override
    public EventBuilderApi setDimension3(String dimension) {
        return createBuilder().setDimension3(dimension);
    }

    @Override
    public void flush() {
        this.aggregator.flushAll();
    }

    @Override
    public synchronized void record(int num) {
        createBuilder().record(num);
    }



    public EventBuilderImpl(String module, String name, String[] dimensions, int[] dimensionValues, AggregationListener moduleMonitor) {
        this.dimensions = dimensions;
        this.dimensionValues = dimensionValues;
        this.moduleMonitor = moduleMonitor;
        this.aggregator = new EventAggregatorCache(dimensionValues, module, name);
    }

}
