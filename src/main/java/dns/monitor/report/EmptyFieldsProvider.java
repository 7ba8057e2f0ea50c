/*
 * Default extra-field supplier for DnsMonitor: a stateless singleton whose invoke returns an empty
 * map, so throttled events carry only their caller's fields.
 */
package dns.monitor.report;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Map;

final class EmptyFieldsProvider extends Lambda<Map<String, ? extends Object>> implements Function0<Map<String, ? extends Object>> {
    public static final EmptyFieldsProvider INSTANCE = new EmptyFieldsProvider();

    @Override
    public final Map<String, Object> invoke() {
        return MapsKt.emptyMap();
    }

    EmptyFieldsProvider() {
        super(0);
    }
}
