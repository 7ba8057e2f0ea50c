/*
 * Gets event builders for a metric, either from a full MetricBuilder description or by metric name
 * alone.
 */
package app.monitor.stats.factory;

import monitor.event.builder.EventBuilderApi;

public interface StatsFactory {
    EventBuilderApi createStats(MetricBuilder metricBuilder);

    EventBuilderApi createStatsByName(String str);
}
