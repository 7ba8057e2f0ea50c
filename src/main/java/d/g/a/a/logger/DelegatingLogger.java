/*
 * Forwards every LogSink call to an inner sink that UploadFactory builds once from the upload
 * config and platform info. When that inner sink is null, each call is silently dropped. The type
 * parameter only narrows what add accepts; messages still go to a sink typed for any LogMessage.
 */
package d.g.a.a.logger;

import log.cache.LogMessage;
import app.upload.config.UploadConfig;
import app.upload.factory.UploadFactory;
import monitor.platform.PlatformInfo;

public final class DelegatingLogger<T extends LogMessage> implements LogSink<T> {

    private LogSink<LogMessage> delegate;

    public DelegatingLogger(UploadConfig config, PlatformInfo userConfig) {
        // The delegate is only ever assigned here, so a null result leaves this logger a permanent
        // no-op.
        delegate = UploadFactory.INSTANCE.create(config, userConfig);
    }

    @Override
    public void upload() {
        if (delegate != null) delegate.upload();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (delegate != null) delegate.setEnabled(enabled);
    }

    @Override
    public void start() {
        if (delegate != null) delegate.start();
    }


    @Override
    public void pause() {
        if (delegate != null) delegate.pause();
    }

    @Override
    public void add(T message) {
        if (delegate != null) delegate.add(message);

    }
}
