/*
 * Formats each stat or event as one text line and passes it to a printer function, which by
 * default logs through LogLineWriter.
 */
package dns.monitor.report;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.Map;

/** 日志 sink:把指标与事件格式化成一行文本交给打印函数。 */
public final class LogSink implements MetricSink {
    /**
     * Shared stateless formatter; its constructor is private, so this field holds the only
     * instance.
     */
    public static final LogFormatter formatter = new LogFormatter();

    private final Function1<String, Unit> printer;

    public LogSink() {
        this((String line) -> {
            LogLineWriter writer = LogLineWriter.INSTANCE;
            writer.write(line);
            return Unit.INSTANCE;
        });
    }

    public LogSink(Function1<? super String, Unit> print) {
        this.printer = (Function1<String, Unit>) print;
    }

    @Override
    public void reportStat(MetricSpec spec, List<String> dims, long value) {
        printer.invoke(formatter.formatStat(spec, dims, value));
    }

    @Override
    public void reportEvent(String eventId, Map<String, ? extends Object> fields) {
        printer.invoke(formatter.formatEvent(eventId, fields));
    }

    public static final class LogFormatter {
        public final String formatStat(MetricSpec spec, List<String> dims, long value) {
            // Walks the spec's dimension indices, not the list passed in, so extra values are
            // ignored and missing ones print as "name="; limit -1 means no truncation.
            String kv = CollectionsKt.joinToString(CollectionsKt.getIndices(spec.getDimensions()), ",", "", "", -1, "...", new DimensionFormatter(spec, dims));
            // Counters print "+1" whatever the value; histograms print the value, e.g. "stat
            // query_cost{result=success} 120ms".
            String suffix = spec.getBuckets() == null ? "+1" : value + "ms";

            return "stat " + spec.getName() + "{" + kv + "} " + suffix;
        }

        public final String formatEvent(String eventId, Map<String, ? extends Object> fields) {
            // Fields print in map order, e.g. "event resolve_fail host=h1 error=x".
            return "event " + eventId + " " + CollectionsKt.joinToString(fields.entrySet(), " ", "", "", -1, "...", EntryFormatter.INSTANCE);
        }

        private LogFormatter() {
        }
    }
}
