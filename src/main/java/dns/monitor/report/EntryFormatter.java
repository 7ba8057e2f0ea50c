/*
 * Renders one map entry as "key=value" for LogSink.LogFormatter.formatEvent, which joins the
 * results with spaces.
 */
package dns.monitor.report;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.Map;

final class EntryFormatter extends Lambda implements Function1 {
    public static final EntryFormatter INSTANCE = new EntryFormatter();

    public final CharSequence invoke(Map.Entry<String, ? extends Object> entry) {
        // String concatenation turns a null value into "null".
        return ((String) entry.getKey()) + "=" + entry.getValue();
    }

    @Override
    public Object invoke(Object obj) {
        return invoke((Map.Entry<String, ? extends Object>) obj);
    }

    EntryFormatter() {
        super(1);
    }
}
