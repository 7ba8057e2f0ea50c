/*
 * Fixed fallback values for platform fields; each method ignores its PlatformInfo argument.
 */
package monitor.platform;

public final class PlatformDefaults {

	public static String getPlatform(PlatformInfo platformInfo) {
		return "android";
	}

	public static String getDefaultNull(PlatformInfo platformInfo) {
		return null;
	}

	public static String getDefaultEmpty(PlatformInfo platformInfo) {
		return "";
	}
}
