package app.monitor;

/**
 * Endpoint set delivered by a remote config; ServerUrls prefers a non-null one over its defaults.
 */
public class UrlConfig {
    private String baseInfoUrl;
    private String hungLogUrl;
    private String traceUrl;
    private String errorLogUrl;
    private String perfMetricUrl;
    private String onlineEventUrl;
    private String thresholdConfigUrl;
    private String switchConfigUrl;

    public String getBaseInfoUrl() {
        return baseInfoUrl;
    }

    public String getHungLogUrl() {
        return hungLogUrl;
    }

    public String getTraceUrl() {
        return traceUrl;
    }

    public String getErrorLogUrl() {
        return errorLogUrl;
    }

    public String getPerfMetricUrl() {
        return perfMetricUrl;
    }

    public String getOnlineEventUrl() {
        return onlineEventUrl;
    }

    public String getThresholdConfigUrl() {
        return thresholdConfigUrl;
    }

    public String getSwitchConfigUrl() {
        return switchConfigUrl;
    }
}
