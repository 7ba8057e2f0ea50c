/*
 * Upload service for message logs: it builds a DefaultLogBuffer wired to an upload client whose
 * request bean is a MessageRequestBean holding the serialized content. The buffer also receives
 * the app info provider, the upload config, the base info MD5, this service and the service's
 * upload-thread handler, so it works on the same thread the service posts adds and flushes to.
 */
package d.g.a.a.q.upload;

import com.evtanix.android.monitor.uploads.client.bean.MessageRequestBean;
import com.evtanix.android.monitor.uploads.client.bean.RequestBean;

import d.g.a.a.logger.buffer.DefaultLogBuffer;
import d.g.a.a.logger.buffer.LogBuffer;
import app.upload.net.AbstractUploadClient;
import app.upload.net.UploadClient;
import app.upload.net.UploadParams;
import app.baseinfo.MonitorInit;
import app.upload.config.UploadConfig;
import log.appinfo.CacheCreatorProvider;
import log.cache.LogMessage;

public final class MessageUploadService extends BaseUploadService<LogMessage> {
    private final CacheCreatorProvider appInfoConfig;
    private final UploadConfig config;
    private final UploadParams clientConfig;

    public MessageUploadService(UploadConfig config, CacheCreatorProvider appInfoConfig, UploadParams clientConfig) {
        super(config);
        this.config = config;
        this.appInfoConfig = appInfoConfig;
        this.clientConfig = clientConfig;
    }

    private final UploadClient createRequestBuilder() {
        // Only createRequestBean is overridden; each body string is set as the content of a new
        // MessageRequestBean.
        return new AbstractUploadClient(this.clientConfig) {
            @Override
            public RequestBean createRequestBean(String content) {
                MessageRequestBean messageRequestBean = new MessageRequestBean();
                messageRequestBean.setContent(content);
                return messageRequestBean;
            }
        };
    }

    @Override
    public LogBuffer<LogMessage> createUploader() {
        return new DefaultLogBuffer(this.appInfoConfig, createRequestBuilder(), this.config, MonitorInit.instance.getBaseInfoMd5(), this, getHandlerThreadScheduler());
    }
}
