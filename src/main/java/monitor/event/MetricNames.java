package monitor.event;

import f.k0.m;

public final class MetricNames {

	/**
	 * A null name becomes "-". Names already starting with "apm_client_" only get dashes replaced;
	 * e.g. module "trade", name "pay-ok" gives "apm_client_trade_pay_ok".
	 */
	public static final String buildMetricName(String name, String module) {
		if (name == null) {
			return "-";
		}
		return m.G(name, "apm_client_", false, 2, null)
			? replaceDashes(name)
			: replaceDashes("apm_client_" + module + "_" + name);
	}

	public static final String replaceDashes(final String value) {
		return m.C(value, "-", "_", false, 4, null);
	}
}
