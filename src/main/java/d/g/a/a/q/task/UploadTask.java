/*
 * Runs one upload of a log cache and reacts to the network client's result. run asks the subclass
 * for the body and passes this task to the client as its callback; onSuccess clears the cache and
 * reports success, while onFailure either reposts this same task to the config's handler for
 * another attempt or gives up and reports failure. The retry counter lives on the task, so retries
 * depend on reusing the same instance.
 */
package d.g.a.a.q.task;

import d.g.a.a.monitor.MonitorFacade;
import app.upload.net.UploadClient;
import monitor.util.MonitorLog;
import monitor.util.http.exception.NetworkException;
import log.cache.LoggerCache;

import java.util.concurrent.TimeoutException;

public abstract class UploadTask implements Runnable, app.upload.net.UploadCallback {
    private final UploadClient client;
    private final UploadTaskConfig config;
    private final UploadCallback<LoggerCache> callback;
    private final LoggerCache log;
    /**
     * Set from the iMonitor flag; when true, the sent and lost counts are not pushed to
     * MonitorFacade.
     */
    private final boolean skipStats;
    private int retryCount;
    public static final UploadTask.Companion Companion = new UploadTask.Companion();

    public UploadTask(UploadClient client, UploadTaskConfig config, UploadCallback<LoggerCache> callback, LoggerCache log, boolean iMonitor) {
        this.client = client;
        this.config = config;
        this.callback = callback;
        this.log = log;
        this.skipStats = iMonitor;
    }

    /**
     * Any other exception, and a null one, ends retrying at once.
     */
    private boolean isRetryable(Exception e) {
        return e instanceof NetworkException || e instanceof TimeoutException;
    }

    public abstract void clearLog();

    public abstract String getMd5();

    public abstract String getBody();

    public abstract int getCount();

    @Override
    public void onFailure(Exception e) {
        MonitorLog.logWarning("Monitor.UploadTask", (new StringBuilder()).append("FileUploadTask failed! time:").append(this.retryCount).append(",  message:").append(e != null ? e.getMessage() : null).append("  ").append(this.log.getSize()).toString());
        // Only network and timeout failures are retried, up to the configured count
        boolean canRetry = this.isRetryable(e) && this.retryCount < this.config.getRetryCount();
        if (!canRetry) {
            if (!this.skipStats) {
                MonitorFacade.INSTANCE.pushMessage("apm_client_monitor_lost_count", this.getCount());
            }

            MonitorLog.logDebug("Monitor.UploadTask", (new StringBuilder()).append("FileUploadTask onFailure! ").append(this.log.name()).toString());
            this.callback.onFailure(this.log);
        } else {
            // With a configured count of 2 the counter goes from 0 to 1 to 2 and the third failure
            // is final, so three attempts in all.
            ++this.retryCount;
            // Posting this task makes the handler call run again after the retry interval.
            this.config.getHandler().postDelayed(this, this.config.getRetryInterval());
        }

    }

    @Override
    public void onSuccess() {
        MonitorLog.logDebug("Monitor.UploadTask", (new StringBuilder()).append("FileUploadTask success! ").append(this.log.name()).append(" ").append(this.log.getSize()).toString());
        if (!this.skipStats) {
            MonitorFacade.INSTANCE.pushMessage("apm_client_monitor_send_count", this.getCount());
        }

        // The cache is cleared before the callback runs, so the callback gets it after clearLog
        // has been called.
        this.clearLog();
        this.callback.onSuccess(this.log);
    }

    @Override
    public void run() {
        // An empty cache never reaches the client and is reported as a failure.
        if (!(this.getCount() == 0)) {
            MonitorLog.logDebug("Monitor.UploadTask", "FileUploadTask start!");

            try {
                String body = this.getBody();
                if (body != null) {
                    this.client.upload(body, this.getMd5(), this);
                }
            } catch (OutOfMemoryError error) {
                MonitorLog.logException("Monitor.UploadTask", error, error.getMessage());
                MonitorLog.logError("Monitor.UploadTask", (new StringBuilder()).append("run, OutOfMemoryError size:").append(this.getCount()).toString());
                // On out-of-memory there is no retry: the failure is reported first and the cache
                // is cleared afterwards.
                this.callback.onFailure(this.log);
                this.clearLog();
            }

        } else {
            this.callback.onFailure(this.log);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
