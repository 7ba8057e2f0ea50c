/*
 * Builds an upload task for an ordinary log cache: up to 60 file log messages are read from the
 * cache, each as a JSON object, and collected into one JSON array that becomes the request body.
 * The array is built lazily and only once, so the body and the count stay in agreement across
 * retries of the same task.
 */
package d.g.a.a.q.task;

import com.evtanix.android.monitor.uploads.buffer.message.MonitorFileLogMessage;

import app.upload.net.UploadClient;
import monitor.util.MonitorLog;
import log.cache.LogMessage;
import log.cache.LoggerCache;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FileUploadTask extends UploadTask {
    private final LoggerCache log;
    private final String md5;
    private final Lazy<JSONArray> contents$delegate;
    public static final FileUploadTask.Companion Companion = new FileUploadTask.Companion();

    public FileUploadTask(LoggerCache log, String md5, UploadClient client, UploadCallback<LoggerCache> callback, UploadTaskConfig config, boolean iMonitor) {
        super(client, config, callback, log, iMonitor);
        this.log = log;
        this.md5 = md5;
        this.contents$delegate = LazyKt.lazy(() -> {
            JSONArray array = new JSONArray();
            List<LogMessage> messages = this.log.getLogs();
            // At most 60 messages go into one upload
            int count = messages != null ? kotlin.ranges.RangesKt.coerceAtMost(messages.size(), 60) : 0;
            for (int index = 0; index < count; index++) {
                LogMessage message = messages.get(index);
                // The cap of 60 counts every message, so non-file messages among the first 60 take
                // a slot but add nothing to the array.
                if (message instanceof MonitorFileLogMessage) {
                    JSONObject logMessage = ((MonitorFileLogMessage) message).getLogMessage();
                    // An oversized message is only logged here; it is still added to the array
                    // below.
                    if (logMessage.length() > 524288.0) {
                        MonitorLog.logError("Monitor.FileUploadTask", "log size > 524288.0. with " + logMessage.length());
                    }
                    array.put(logMessage);
                }
            }
            return array;
        });
    }

    private final JSONArray getContents() {
        return this.contents$delegate.getValue();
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
        // Never null; an empty array gives "[]", but run stops before this when the count is zero.
        return this.getContents().toString();
    }

    @Override
    public int getCount() {
        return this.getContents().length();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
