/*
 * Runs one SDK instance. init stores the config, sets up logging and upload state, and starts a
 * handler thread whose MessageHandler routes queued models to request controllers. Models are
 * posted as messages from any thread, with urgent ones placed ahead of the rest, and a Timer can
 * post UploadModels periodically. init must come first: before it the handler is null and
 * sendModel drops models. The index returned by init is the type of every model this class
 * creates.
 */
package app.renratia.processor;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.config.ForegroundTracker;
import app.config.UploadConfig;
import app.sdk.cbas.core.ThreadIndexer;
import app.sdk.cbas.log.BaseLogStrategy;
import app.sdk.cbas.log.CsvFormatStrategy;
import app.sdk.cbas.log.CsvLogStrategy;
import app.sdk.cbas.log.LogStrategy;
import app.sdk.cbas.log.Logger;
import app.sdk.cbas.log.PrettyFormatStrategy;
import app.renratia.model.BaseModel;
import app.renratia.model.FlushModel;
import app.renratia.model.LaunchModel;
import app.renratia.model.UploadModel;
import app.net.request.AccessTokenRequest;
import app.net.request.ErrorReportRequest;
import app.net.request.LocalRecordSaver;
import app.net.request.TrackConfigRequest;
import app.net.request.TrackInfoRequest;
import app.tracking.SdkConfig;
import app.tracking.type.DebugMode;

import java.util.Timer;
import java.util.TimerTask;

public final class CbasProcessor {
    public static final Companion Companion = new Companion();

    private SdkConfig config;
    private int threadIndex;
    private Timer timer;
    private UploadTimerTask uploadTimerTask;
    private UploadConfig cache;
    private MessageHandler handler;
    private ForegroundTracker lifecycleCallbacks;

    /**
     * Matches the mode against DebugMode ordinals: ON gives pretty-formatted entries and FILE
     * gives CSV entries, both tagged HX_CBAS.
     */
    private final LogStrategy createLogStrategy(int debugMode) {
        if (debugMode == DebugMode.ON.ordinal()) {
            PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder().tag("HX_CBAS").build();
            return new BaseLogStrategy(formatStrategy);
        } else if (debugMode == DebugMode.FILE.ordinal()) {
            CsvFormatStrategy formatStrategy = CsvFormatStrategy.newBuilder().tag("HX_CBAS").build();
            return new CsvLogStrategy(formatStrategy);
        } else {
            // Any other mode uses a base strategy that discards every entry.
            return new BaseLogStrategy() {
                @Override
                public boolean shouldDiscard(int level, String tag) {
                    return true;
                }
            };
        }
    }

    private final void registerLifecycle() {
        // Keeps a single ForegroundTracker registered even if init runs again.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new ForegroundTracker();
            config.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    private final void startHandlerThread() {
        // Index 2 gives the name HX-CBAS-THREAD-2.
        String threadName = "HX-CBAS-THREAD-" + threadIndex;
        HandlerThread handlerThread = new HandlerThread(threadName);

        handlerThread.start();
        // getLooper is only usable after start; it waits until the thread's looper is ready.
        Looper looper = handlerThread.getLooper();
        handler = new MessageHandler(looper);
        // keys are the model type codes
        handler.registerController(0, new AccessTokenRequest());
        // With the codes in the model classes, FlushModel (0) reaches AccessTokenRequest,
        // LaunchModel (1) TrackConfigRequest, UploadModel (2) TrackInfoRequest, TrackModel and
        // DawnModel (3) LocalRecordSaver, and ErrorModel (4) ErrorReportRequest.
        handler.registerController(1, new TrackConfigRequest());
        handler.registerController(3, new LocalRecordSaver());
        handler.registerController(2, new TrackInfoRequest());
        handler.registerController(4, new ErrorReportRequest());
    }

    //region Public Api

    public final UploadConfig getCache() {
        return cache;
    }

    public final SdkConfig getConfig() {
        return config;
    }

    public final int init(SdkConfig cbasConfig) {
        // The config is stored first because registerLifecycle reads its Application.
        config = cbasConfig;
        registerLifecycle();
        Logger.init();
        Logger.addAdapter(createLogStrategy(cbasConfig.getDebugMode()));
        cache = new UploadConfig();
        threadIndex = ThreadIndexer.instance.indexOf(cbasConfig.getAppKey());
        startHandlerThread();
        return threadIndex;
    }

    public final void sendStartupEvents() {
        // FlushModel is urgent, so it jumps ahead of anything already queued; LaunchModel goes to
        // the back.
        sendModel(new FlushModel(threadIndex));
        sendModel(new LaunchModel(threadIndex));
    }

    public final void sendModel(BaseModel model) {
        try {
            if (handler == null)
                return;

            Message message = Message.obtain();
            message.obj = model;
            // Every model shares what 1; the model itself travels in obj.
            message.what = 1;
            // Urgent models go to the front, so two urgent sends are handled newest first.
            if (model.isUrgent())
                handler.sendMessageAtFrontOfQueue(message);
            else
                handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendUploadEvent() {
        sendModel(new UploadModel(threadIndex));
    }

    /**
     * interval is in milliseconds and is both the first delay and the period; it must be positive,
     * or schedule throws IllegalArgumentException.
     */
    public final void scheduleUpload(long interval) {
        if (timer != null) {
            if (timer != null) {
                timer.cancel();
            }
            if (timer != null) {
                timer.purge();
            }
            timer = null;
        }

        if (uploadTimerTask != null) {
            if (uploadTimerTask != null) {
                uploadTimerTask.cancel();
            }
            uploadTimerTask = null;
        }

        timer = new Timer();
        // A cancelled TimerTask cannot be scheduled again, so each call makes a new task.
        uploadTimerTask = new UploadTimerTask();
        if (timer != null) {
            timer.schedule(uploadTimerTask, interval, interval);
        }
    }

    //endregion


    //region Members

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Runs on the Timer's own thread and only posts an UploadModel, which leaves the upload work
     * to the handler thread.
     */
    public final class UploadTimerTask extends TimerTask {
        @Override
        public void run() {
            // Checked on each tick, so turning uploads off skips runs without stopping the timer.
            if (!cache.isEnabled()) {
                Logger.debug("HxCbasProcessor", "UploadTimeTask ---> isUploadEnable is false");
                return;
            }

            sendModel(new UploadModel(threadIndex));
        }
    }

    //endregion
}
