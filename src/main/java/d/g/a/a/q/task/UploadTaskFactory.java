/*
 * Picks the upload task for a cache: a MappedLogCache gets an AggregationUploadTask and any other
 * cache a FileUploadTask. Both take the same arguments and are returned as a plain Runnable for
 * the caller to run.
 */
package d.g.a.a.q.task;

import com.evtanix.android.monitor.uploads.buffer.message.MappedLogCache;

import app.upload.net.UploadClient;
import log.cache.LoggerCache;

public final class UploadTaskFactory {
    public static final UploadTaskFactory INSTANCE = new UploadTaskFactory();

    private UploadTaskFactory() {
    }

    public final Runnable createTask(LoggerCache cache, String userMd5, UploadClient client, UploadCallback<LoggerCache> callback, UploadTaskConfig config, boolean iMonitor) {
        return cache instanceof MappedLogCache ? new AggregationUploadTask(cache, userMd5, client, callback, config, iMonitor) : new FileUploadTask(cache, userMd5, client, callback, config, iMonitor);
    }
}
