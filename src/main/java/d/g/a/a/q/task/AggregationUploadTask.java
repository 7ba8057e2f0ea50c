/*
 * Builds an upload task for a mapped log cache: the cache's messages are filtered down to the
 * aggregation parameters they carry, serialized as one JSON array and fed into the shared
 * UploadTask flow. The list is computed once, on first use, so the body, the count and every retry
 * of this task see the same snapshot. A successful upload clears the cache through delete.
 */
package d.g.a.a.q.task;

import com.evtanix.android.monitor.aggregator.AggregationParam;
import com.evtanix.android.monitor.uploads.buffer.message.MonitorMappedLogMessage;

import app.upload.net.UploadClient;
import monitor.util.JsonUtils;
import log.cache.LogMessage;
import log.cache.LoggerCache;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.ArrayList;
import java.util.List;

public final class AggregationUploadTask extends UploadTask {
    private final LoggerCache log;
    private final String md5;
    private final Lazy<List<AggregationParam>> content$delegate;

    public AggregationUploadTask(LoggerCache log, String md5, UploadClient client, UploadCallback<LoggerCache> callback, UploadTaskConfig config, boolean iMonitor) {
        super(client, config, callback, log, iMonitor);
        this.log = log;
        this.md5 = md5;
        this.content$delegate = LazyKt.lazy(() -> {
            List<AggregationParam> list = new ArrayList<>();
            List<LogMessage> messages = this.log.getLogs();
            for (LogMessage message : messages) {
                // Messages of any other type, and mapped messages whose parameter is null, are
                // skipped, so the count can be lower than the number of messages in the cache.
                if (message instanceof MonitorMappedLogMessage) {
                    AggregationParam param = ((MonitorMappedLogMessage) message).getMessage();
                    if (param != null) {
                        list.add(param);
                    }
                }
            }
            return list;
        });
    }

    private final List<AggregationParam> getContent() {
        return this.content$delegate.getValue();
    }

    @Override
    public void clearLog() {
        this.log.delete();
    }

    @Override
    public String getMd5() {
        return this.md5;
    }

    @Override
    public String getBody() {
        return !this.getContent().isEmpty() ? JsonUtils.toJson(this.getContent()) : null;
    }

    @Override
    public int getCount() {
        return this.getContent().size();
    }
}
