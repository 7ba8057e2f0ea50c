/*
 * Builds the log sink for an upload config. Level 1 yields a message upload service posting to the
 * error-log URL, and level 2 yields a metrics upload service posting to the performance-metric URL
 * with a mapped buffer factory. Any other level yields null. Both sinks receive a
 * FactoryUploadParams that pairs the config, platform info and URL, and it reads keys and ids at
 * each call.
 */
package app.upload.factory;

import app.monitor.ServerUrls;
import d.g.a.a.switches.CryptoConfig;
import d.g.a.a.logger.LogSink;
import app.upload.config.UploadConfig;
import app.upload.net.UploadParams;
import d.g.a.a.q.upload.MessageUploadService;
import d.g.a.a.q.upload.MetricsUploadService;
import log.cache.LogMessage;
import monitor.platform.PlatformInfo;

import kotlin.jvm.internal.Intrinsics;

public final class UploadFactory {
    public static final UploadFactory INSTANCE = new UploadFactory();

    private UploadFactory() {
    }

    public final LogSink<LogMessage> create(UploadConfig config, PlatformInfo userConfig) {
        Intrinsics.checkParameterIsNotNull(config, "config");
        Intrinsics.checkParameterIsNotNull(userConfig, "userConfig");
        // Callers must handle null: for example, a config built with level 0 or 3 gets no sink.
        switch (config.getLogLevel()) {
            case 1:
                return this.createMessageService(config, userConfig);
            case 2:
                return this.createMetricsService(config, userConfig);
            default:
                return null;
        }
    }

    private final LogSink<LogMessage> createMessageService(UploadConfig config, PlatformInfo userConfig) {
        UserConfigParams userParams = new UserConfigParams(userConfig);
        // The URL is read once here, so each sink keeps the address that was current when it was
        // created.
        ServerUrls serverUrls = ServerUrls.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(serverUrls, "HXMonitorUrlManager.getInstance()");
        String url = serverUrls.getErrorLogUrl();
        Intrinsics.checkExpressionValueIsNotNull(url, "HXMonitorUrlManager.getInstance().errorUploadUrl");
        UploadParams params = createUploadParams(config, userConfig, url);
        return (LogSink) (new MessageUploadService(config, userParams, params));
    }

    private final LogSink<LogMessage> createMetricsService(UploadConfig config, PlatformInfo userConfig) {

        UploadBufferFactory bufferFactory = new UploadBufferFactory(config);
        ServerUrls serverUrls = ServerUrls.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(serverUrls, "HXMonitorUrlManager.getInstance()");
        String url = serverUrls.getPerfMetricUrl();
        Intrinsics.checkExpressionValueIsNotNull(url, "HXMonitorUrlManager.getInstance().metricUploadUrl");

        UploadParams params = createUploadParams(config, userConfig, url);
        return (LogSink) (new MetricsUploadService(config, bufferFactory, params));
    }

    private final UploadParams createUploadParams(UploadConfig config, PlatformInfo userConfig, String url) {
        return (UploadParams) (new FactoryUploadParams(config, userConfig, url));
    }

    /**
     * Answers UploadParams by reading live sources on every call. It takes the key and IV from the
     * crypto singleton, the user id from the platform info, and the device id from the config.
     */
    public static final class FactoryUploadParams implements UploadParams {

        @Override
        public String getEncryptKey() {
            CryptoConfig cryptoConfig = CryptoConfig.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(cryptoConfig, "HXUploadEncryptConfig.getInstance()");
            // The crypto config's public key serves as the encryption key, and its app key, below,
            // serves as the IV.
            return cryptoConfig.getPublicKey();
        }

        @Override
        public String getUserId() {
            PlatformInfo platformInfo = userConfig;
            if (platformInfo != null) {
                String userId = platformInfo.getUserId();
                if (userId != null) {
                    return userId;
                }
            }
            // Falls back to an empty string when either the platform info or its user id is null.
            return "";
        }

        @Override
        public String getEncryptIv() {
            CryptoConfig cryptoConfig = CryptoConfig.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(cryptoConfig, "HXUploadEncryptConfig.getInstance()");
            return cryptoConfig.getAppKey();
        }

        @Override
        public String getDeviceId() {
            // Read at call time, so a device id set on the config after the sink was built is
            // still sent. It is null if it was never set.
            return config.getDeviceId();
        }

        @Override
        public String getUrl() {
            return url;
        }

        final UploadConfig config;
        final PlatformInfo userConfig;
        final String url;

        FactoryUploadParams(UploadConfig config, PlatformInfo userConfig, String url) {
            this.config = config;
            this.userConfig = userConfig;
            this.url = url;
        }
    }
}
