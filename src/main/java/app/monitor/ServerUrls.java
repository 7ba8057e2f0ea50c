/*
 * Resolves the monitor's upload and configuration endpoints from one lazily created singleton.
 * Each getter prefers remoteConfig when it is set, and otherwise picks a test or production
 * address by testMode.
 */
package app.monitor;

public final class ServerUrls {
    /**
     * When non-null, this overrides the built-in addresses. Some getters fall back when a remote
     * entry is null; others return the null as is.
     */
    private UrlConfig remoteConfig = null;

    /**
     * When no remote entry applies, this chooses staging addresses over production ones.
     */
    private boolean testMode = false;

    /**
     * The holder class creates the instance on the first getInstance call, and JVM class
     * initialization runs that creation once even under concurrent calls.
     */
    private static class SingletonHolder {
        static final ServerUrls instance = new ServerUrls();
    }

    public static ServerUrls getInstance() {
        return SingletonHolder.instance;
    }

    private ServerUrls() {
    }

    public String getBaseInfoUrl() {
        // With remoteConfig set, its value is returned even when null; there is no built-in
        // fallback.
        if(remoteConfig != null)
            return remoteConfig.getBaseInfoUrl();

        if(testMode) {
            return "https://staging.example/apm-nginx/apm-api/apm/v1/base_info";
        } else {
            return "https://collector.example/apm/v1/base_info";
        }
    }

    public String getHungLogUrl() {
        // Unlike getBaseInfoUrl, a null remote entry falls back to the built-in addresses.
        if(remoteConfig != null && remoteConfig.getHungLogUrl() != null)
            return remoteConfig.getHungLogUrl();

        if(testMode) {
            return "https://staging.example/apm-nginx/mobileqa/apm/api/v1/hung_log";
        } else {
            return "https://review.example/apm/api/v1/hung_log";
        }
    }
    public String getTraceUrl() {
        // A null remote trace entry falls back to the built-in addresses.
        if(remoteConfig != null && remoteConfig.getTraceUrl() != null)
            return remoteConfig.getTraceUrl();

        if(testMode) {
            return "https://beta.example/trace";
        } else {
            return "https://collector.example/trace";
        }
    }

    public String getErrorLogUrl() {
        // As in getBaseInfoUrl, a null remote entry is returned unchanged.
        if(remoteConfig != null)
            return remoteConfig.getErrorLogUrl();

        if(testMode) {
            return "https://staging.example/apm-nginx/apm-api/apm/v1/error_log";
        } else {
            return "https://collector.example/apm/v1/error_log";
        }
    }

    public String getPerfMetricUrl() {
        // As in getBaseInfoUrl, a null remote entry is returned unchanged.
        if(remoteConfig != null)
            return remoteConfig.getPerfMetricUrl();

        if(testMode) {
            return "https://staging.example/apm-nginx/apm-api/apm/v1/perf_metric";
        } else {
            return "https://collector.example/apm/v1/perf_metric";
        }

    }

    public String getOnlineEventUrl() {
        // A null remote entry falls back to the built-in addresses.
        if(remoteConfig != null && remoteConfig.getOnlineEventUrl() != null)
            return remoteConfig.getOnlineEventUrl();

        if(testMode) {
            return "https://staging.example/apm-nginx/apm-api/apm/v1/online_event";
        } else {
            return "https://collector.example/apm/v1/online_event";
        }
    }

    public String getThresholdConfigUrl() {
        // As in getBaseInfoUrl, a null remote entry is returned unchanged.
        if(remoteConfig != null)
            return remoteConfig.getThresholdConfigUrl();

        if(testMode) {
            return "https://staging.example/apm-nginx/apm-api/apm/v1/get_threshold_config";
        } else {
            return "https://collector.example/apm/v1/get_threshold_config";
        }
    }

    public String getSwitchConfigUrl() {
        // As in getBaseInfoUrl, a null remote entry is returned unchanged.
        if(remoteConfig != null)
            return remoteConfig.getSwitchConfigUrl();

        if(testMode) {
            return "https://staging.example/apm-nginx/apm-api/apm/v1/get_switch_config";
        } else {
            return "https://collector.example/apm/v1/get_switch_config";
        }
    }
}
