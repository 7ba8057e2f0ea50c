/*
 * Base for upload services that buffer log items and flush them through a handler on the upload
 * thread. Adds, flushes and watchdog runs are all posted to one ScheduledHandler built on that
 * thread. start, upload and setEnabled schedule a watchdog with the configured interval; when it
 * runs and finds the buffer non-empty it posts a flush, replacing any flush still queued.
 * Subclasses only supply the buffer through createUploader.
 */
package d.g.a.a.q.upload;

import android.os.Handler;
import android.os.Message;

import d.g.a.a.logger.LogSink;
import d.g.a.a.logger.buffer.LogBuffer;
import app.upload.config.UploadConfig;
import monitor.util.MonitorLog;
import monitor.util.thread.ScheduledHandler;
import monitor.util.thread.ThreadManager;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.lang.ref.WeakReference;

public abstract class BaseUploadService<T> implements LogSink<T>, Handler.Callback {
    private static final class ServiceWatchdog<T> implements Runnable {

        /**
         * A weak reference lets the scheduled watchdog exist without keeping the service
         * reachable.
         */
        private WeakReference<BaseUploadService<T>> serviceRef;

        public ServiceWatchdog(BaseUploadService<T> service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void run() {
            LogBuffer buffer;
            BaseUploadService<T> service = this.serviceRef.get();
            int size = 0;
            if (!(service == null || (buffer = BaseUploadService.getUploader(service)) == null)) {
                size = buffer.getSize();
            }
            StringBuilder stringBuilder = new StringBuilder();
            BaseUploadService<T> namedService = this.serviceRef.get();
            Class<?> serviceClass = namedService != null ? namedService.getClass() : null;
            MonitorLog.logDebug("Monitor.Upload", stringBuilder.append(serviceClass != null ? serviceClass.getSimpleName() : null).append(",size=").append(size).toString());
            // Only trigger an upload when the buffer holds something
            if (size != 0) {
                // The service may be collected between reads, so each step fetches and checks the
                // reference again.
                BaseUploadService<T> pendingService = this.serviceRef.get();
                if (pendingService != null) {
                    BaseUploadService.reschedule(pendingService);
                }
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();
    private final long interval;
    /**
     * The handler gets this service as its Handler.Callback, whose handleMessage only logs.
     */
    private final Lazy<ScheduledHandler> handlerThreadScheduler$delegate = LazyKt.lazy(() -> new ScheduledHandler(ThreadManager.getUploadThread(), this));
    /**
     * Lazy, so createUploader runs on first use rather than during this constructor, when subclass
     * fields are still unset.
     */
    private final Lazy<LogBuffer<T>> logBuffer$delegate = LazyKt.lazy(() -> createUploader());
    private final Lazy<ServiceWatchdog<T>> schedulerUploadTask$delegate = LazyKt.lazy(() -> new ServiceWatchdog<>(this));
    /**
     * A single cached Runnable instance, which lets postUpload remove a queued flush by identity.
     */
    private final Lazy<Runnable> uploadTask$delegate = LazyKt.lazy(() -> (Runnable) () -> getUploader(this).flush());

    public BaseUploadService(UploadConfig config) {
        this.interval = config.getIntervalMs();
    }

    public static final LogBuffer getUploader(BaseUploadService service) {
        return service.getLogBuffer();
    }

    public static final void reschedule(BaseUploadService service) {
        service.postUpload();
    }

    private final Runnable getUploadTask() {
        return this.uploadTask$delegate.getValue();
    }

    private final void postUpload() {
        // Removing first keeps at most one flush queued, even if the watchdog fires several times
        // before it runs.
        getHandlerThreadScheduler().removeCallbacks(getUploadTask());
        getHandlerThreadScheduler().post(getUploadTask());
    }

    public abstract LogBuffer<T> createUploader();

    @Override
    public void add(T data) {
        // The item is added on the handler's thread, not on the caller's.
        getHandlerThreadScheduler().post(() -> getUploader(this).add(data));
    }

    @Override
    public void upload() {
        // Each scheduling method removes any pending run of the watchdog before scheduling it
        // again.
        getHandlerThreadScheduler().remove(getSchedulerUploadTask());
        getHandlerThreadScheduler().schedule(getSchedulerUploadTask(), this.interval, true);
    }

    @Override
    public void setEnabled(boolean newEnabled) {
        // Clearing runs on the calling thread and drops buffered items whether the service is
        // being enabled or disabled.
        getLogBuffer().clear();
        getHandlerThreadScheduler().remove(getSchedulerUploadTask());
        getHandlerThreadScheduler().schedule(getSchedulerUploadTask(), this.interval, newEnabled);
    }

    @Override
    public void start() {
        MonitorLog.logDebug("Monitor.Upload", "upload service resume!");
        getHandlerThreadScheduler().remove(getSchedulerUploadTask());
        getHandlerThreadScheduler().schedule(getSchedulerUploadTask(), this.interval, false);
    }

    @Override
    public void pause() {
        MonitorLog.logDebug("Monitor.Upload", "upload service pause!");
        getHandlerThreadScheduler().remove(getSchedulerUploadTask());
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message msg) {
        MonitorLog.logDebug("Monitor.Upload", "handleMessage = " + msg);
        // Returning true marks every message as handled.
        return true;
    }

    public final ScheduledHandler getHandlerThreadScheduler() {
        return this.handlerThreadScheduler$delegate.getValue();
    }

    private final LogBuffer<T> getLogBuffer() {
        return this.logBuffer$delegate.getValue();
    }

    private final ServiceWatchdog<T> getSchedulerUploadTask() {
        return this.schedulerUploadTask$delegate.getValue();
    }
}
