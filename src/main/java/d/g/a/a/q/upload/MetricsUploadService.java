/*
 * Upload service for metrics: the same wiring as MessageUploadService, except the buffer is a
 * LoggerBuffer and each request carries a MetricsRequestBean. The three fields are stored after
 * super returns, yet they are already set when createUploader runs, because the base class builds
 * its buffer lazily on first use.
 */
package d.g.a.a.q.upload;

import com.evtanix.android.monitor.uploads.client.bean.MetricsRequestBean;
import com.evtanix.android.monitor.uploads.client.bean.RequestBean;

import d.g.a.a.logger.buffer.LogBuffer;
import d.g.a.a.logger.buffer.LoggerBuffer;
import app.upload.net.AbstractUploadClient;
import app.upload.net.UploadClient;
import app.upload.net.UploadParams;
import app.baseinfo.MonitorInit;
import app.upload.config.UploadConfig;
import log.appinfo.CacheCreatorProvider;
import log.cache.LogMessage;

public final class MetricsUploadService extends BaseUploadService<LogMessage> {
    private final CacheCreatorProvider appInfoConfig;
    private final UploadConfig config;
    private final UploadParams clientConfig;

    public MetricsUploadService(UploadConfig config, CacheCreatorProvider appInfoConfig, UploadParams clientConfig) {
        super(config);
        this.config = config;
        this.appInfoConfig = appInfoConfig;
        this.clientConfig = clientConfig;
    }

    private final UploadClient createRequestBuilder() {
        return new AbstractUploadClient(this.clientConfig) {
            @Override
            public RequestBean createRequestBean(String content) {
                MetricsRequestBean metricsRequestBean = new MetricsRequestBean();
                metricsRequestBean.setContent(content);
                return metricsRequestBean;
            }
        };
    }

    @Override
    public LogBuffer<LogMessage> createUploader() {
        // The MD5 is read from MonitorInit when the buffer is first created, not when the service
        // is constructed.
        return new LoggerBuffer(this.appInfoConfig, createRequestBuilder(), this.config, MonitorInit.instance.getBaseInfoMd5(), this, getHandlerThreadScheduler());
    }
}
