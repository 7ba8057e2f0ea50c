/*
 * Builds metric names that carry the apm_client_ prefix, with dashes turned into underscores. For
 * example, name "a-b" in module "m" gives "apm_client_m_a_b".
 */
package monitor.event;

import kotlin.text.StringsKt;

public final class MetricNames {

	public static final String buildMetricName(String name, String module) {
		if (name == null) {
			return "-";
		}
		return StringsKt.startsWith(name, "apm_client_", false)
			? replaceDashes(name)
			: replaceDashes("apm_client_" + module + "_" + name);
	}

	public static final String replaceDashes(final String value) {
		return StringsKt.replace(value, "-", "_", false);
	}
}
