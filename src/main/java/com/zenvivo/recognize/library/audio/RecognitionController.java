/*
 * Runs one speech-recognition round, from recording through upload to the final result, and
 * reports every outcome to the listener. start() checks the microphone and network, cancels any
 * earlier round, registers three callbacks with the CommunicationService singleton, starts the
 * service, and begins recording, VAD and a speech timeout. When the service delivers a token, the
 * uploader starts on the recorder's audio file and, if a period is set, current-result polling
 * begins. Ending the recording (stop(), VAD, speech timeout) halts capture and arms a recognize
 * timeout, which a final result or cancel() clears. All listener calls go through mainHandler,
 * keyed by the codes 0, 1, 2, 3, 4, 8 and 16.
 */
package com.zenvivo.recognize.library.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvivo.recognize.library.RecognitionListener;
import com.zenvivo.recognize.library.SpeechEvaluator;
import com.zenvivo.recognize.library.bean.RecognizeMessage;
import com.zenvivo.recognize.library.bean.RecognizeResult;
import com.zenvivo.recognize.library.callback.RecognizeRequest;
import com.zenvivo.recognize.library.callback.RecognizeResult2;
import com.zenvivo.recognize.library.command.SessionCommands;
import com.zenvivo.recognize.library.network.NetworkChangeListener;
import com.zenvivo.recognize.library.network.NetworkStatusReceiver;
import com.zenvivo.recognize.library.session.CommunicationService;
import com.zenvivo.recognize.library.session.callback.ResponseHandler;
import com.zenvivo.recognize.library.session.state.SessionState;
import com.zenvivo.recognize.library.util.Logger;
import com.zenvivo.recognize.library.util.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音录取和请求相关
 */

public class RecognitionController implements AudioEventListener {

    private Context context;

    private SpeechEvaluator evaluator;
    private RecognitionListener listener;

    private AudioRecorder audioRecorder;
    private AudioUploader decoder;
    private VoiceActivityDetector vad;

    /**
     * Each Timer/TimerTask pair is created by its start method and nulled by its cancel method, so
     * a null field means that check is not armed.
     */
    private Timer resultTimer;
    private TimerTask resultTask;

    private Timer speechTimeoutTimer;
    private TimerTask speechTimeoutTask;

    private Timer recognizeTimer;
    private TimerTask recognizeTask;

    /**
     * Set in startRecording and cleared by stopRecording or cancel. While it is set, start() is
     * refused with -2003, and network loss is reported only while it is set.
     */
    private boolean recording;
    /**
     * Reset at every startRecording so that onStartRecord reports the start of speech once per
     * recording.
     */
    private boolean startReported;
    private boolean initialized = false;

    /**
     * Appended to the code-16 timeout text. It moves to the token stage when the service connects
     * and to the result stage when a token arrives, and cancel() puts back the connection-stage
     * text.
     */
    private String timeoutReason = "连接超时";
    /**
     * Static, so every instance shares it. cancel() sets it and start() clears it. The token
     * callback, the speech timeout and the delayed retry in start() all read it to avoid acting
     * for a round that has ended.
     */
    public static boolean isCanceled = false;

    /**
     * Bound to the main looper, so listener callbacks run on the main thread even when posted from
     * Timer threads or service callbacks.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0: // 识别结果
                    RecognizeResult results = (RecognizeResult) message.obj;
                    if (listener != null) {
                        listener.onResult(results);
                    }
                    break;
                case 1: // 当前结果
                    String currentResult = (String) message.obj;
                    if (listener != null) {
                        listener.onCurrentResult(currentResult);
                    }
                    break;
                case 2: // 结束录音
                    Logger.info("录音已停止");
                    RecognizeMessage rm = (RecognizeMessage) message.obj;
                    if (listener != null) {
                        listener.onEndOfSpeech(rm.getCode());
                    }
                    break;
                case 3: // 开始录制
                    Logger.info("录音正常开始");
                    if (listener != null) {
                        listener.onStartOfSpeech();
                    }
                    break;
                case 4: // 错误
                // Codes 4 and 8 both become onError. The split between them only shows which path
                // raised the error.
                case 8: // 录音、网络或识别错误
                    RecognizeMessage msg = (RecognizeMessage) message.obj;
                    if (listener != null) {
                        listener.onError(msg.getCode(), msg.getMessage());
                    }
                    break;
                // Raised by the recognize timer. The tip is joined with the current stage text, so
                // a timeout after the token was received names the result stage.
                case 16: // 请求超时
                    String tips = (String) message.obj;
                    if (listener != null) {
                        listener.onError(-2106, tips + "，" + timeoutReason);
                    }
                    break;
            }
        }
    };

    private ResponseHandler tokenCallback = new ResponseHandler() {
        @Override
        public void onConnected() {
            // After connecting, the next possible stall is the token request, so the timeout text
            // advances before the token is requested.
            timeoutReason = "令牌超时";
            SessionCommands.requestToken();
        }

        @Override
        public void onDisconnected() {

        }
    };

    // 验证回调
    private RecognizeRequest authCallback = new RecognizeRequest() {
        @Override
        public void onTokenReceived(int status) {

            Logger.notice("获得解码令牌");

            // A token can arrive after cancel(). Returning here keeps a finished round from
            // starting an upload.
            if (isCanceled) return;

            timeoutReason = "结果超时";

            Logger.debug("sIsCanceled  " + isCanceled);
            startDecoder();
        }

        @Override
        public void onTokenStatus(int status) {

            // Only -2101 ends the round, reported under code 4. Status 2 (queued) is just logged,
            // and any other status is ignored.
            if (status == -2101) {
                Logger.debug("权限验证未通过");
                cancel();
                postError(4, status, "权限验证未通过");
            } else if (status == 2) {
                Logger.debug("获取解码令牌排队中");
            }
        }
    };
    // 识别结果回调
    private RecognizeResult2 hotWordCallback = new RecognizeResult2() {
        @Override
        public void onResult(RecognizeResult results) {
            Logger.notice("识别结果：" + results);
            // The final result clears the recognize timeout and resets the session state and
            // active flag so the next start() begins clean.
            sendMessage(0, results);
            cancelRecognizeTimeout();

            SessionCommands.setState(0);
            SessionState.setActive(false);
        }

        @Override
        public void onCurrentResult(String currentResult) {
            Logger.notice("当前识别结果：" + currentResult);
            sendMessage(1, currentResult);
        }

        @Override
        public void onError(int errorStatus, String message) {
            Logger.debug("onHotWordError " + errorStatus + "   " + message);
            // The round is cancelled before the error is posted, so the listener sees a stopped
            // controller.
            cancel();
            postError(8, errorStatus, message);
        }
    };

    // 上传结束回调
    private AudioUploader.OnEndListener recordingEndCallback = new AudioUploader.OnEndListener() {
        @Override
        public void onEnd() {
            // The uploader has finished, so the session is told the audio ended and the local
            // recording file is removed.
            SessionCommands.sendAudioEnd();
            audioRecorder.deleteAudioFile();
        }
    };
    // VAD回调
    private VoiceActivityDetector.VadListener vadCallback = new VoiceActivityDetector.VadListener() {
        @Override
        public void onVoiceDetected() {
        }

        @Override
        public void onVadError(int errorStatus) {
            // Stopping arms the recognize timeout. The VAD status becomes the onEndOfSpeech code,
            // for example 22 for trailing silence or 25 for a failed init.
            stopRecording();
            postError(2, errorStatus, "结束录音");
        }
    };

    // 网络回调
    private NetworkChangeListener networkCallback = new NetworkChangeListener() {
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected() {
            // Disconnects outside a recording are ignored. An upload or result wait is then
            // bounded by the recognize timeout instead.
            if (recording) {
                Logger.debug("网络连接不可用");
                cancel();
                postError(8, -2001, "网络连接不可用");
            }
        }
    };

    public RecognitionController(Context context) {
        this.context = context;

        // The same VAD instance is handed to the recorder and is also started and stopped by this
        // controller.
        vad = new VoiceActivityDetector();
        audioRecorder = new AudioRecorder(context, vad);
        decoder = new AudioUploader();
        evaluator = SpeechEvaluator.createEvaluator();
        // 注册网络状态回调
        NetworkStatusReceiver.getInstance().addListener(networkCallback);
    }

    /**
     * 请求当前识别结果
     */
    private synchronized void startResultPolling() {
        // A period of zero or less turns polling off. Polling also starts only if recording is
        // still running when the token arrives.
        if (evaluator.getCurResultPeriod() > 0) {
            if (recording) {
                Logger.debug("请求当前识别结果");
                resultTimer = new Timer();
                resultTask = new TimerTask() {
                    @Override
                    public void run() {
                        Logger.debug("startInstanceRequest 请求当前识别结果");
                        SessionCommands.requestCurrentResult();
                    }
                };
                long period = evaluator.getCurResultPeriod();
                // An initial delay of 0 makes the first request immediate. Later requests follow
                // every period milliseconds, and each run goes to SessionCommands on the Timer
                // thread.
                resultTimer.scheduleAtFixedRate(resultTask, 0, period);
            }
        }
    }

    /**
     * 启动录音超时检测
     */
    private synchronized void startSpeechTimeout() {
        // A round cancelled before recording starts does not get a timer.
        if (isCanceled) return;
        Logger.debug("录音超时检测");
        speechTimeoutTimer = new Timer();
        speechTimeoutTask = new TimerTask() {

            @Override
            public void run() {
                Logger.debug("录音超时");

                stopRecording();
                postError(2, 23, "结束录音");
            }
        };

        // The parameter is in seconds, so 60 becomes 60000 ms. When it fires, recording stops and
        // code 2 is posted with 23.
        long waitTime = evaluator.getParameter("key_speech_timeout") * 1000;
        speechTimeoutTimer.schedule(speechTimeoutTask, waitTime);
    }

    /**
     * 启动识别等待超时检测
     */
    private synchronized void startRecognizeTimeout() {
        // Only one recognize timer can be armed, so repeated stopRecording calls do not restart
        // the countdown.
        if (recognizeTimer != null) {
            Logger.debug("startRecognizeTask return");
            return;
        }

        Logger.debug("识别超时检测");
        recognizeTimer = new Timer();
        recognizeTask = new TimerTask() {
            @Override
            public void run() {
                Logger.debug("网络请求超时");
                // The timeout is posted before cancel(), which runs on the Timer thread and tears
                // down this same timer from inside its own task.
                sendMessage(16, "网络请求超时");
                RecognitionController.this.cancel();
                cancelRecognizeTimeout();
            }
        };
        // Seconds converted to milliseconds as an int, so 10 gives 10000 ms.
        int timeout = evaluator.getRecognizeTimeout() * 1000;
        recognizeTimer.schedule(recognizeTask, timeout);
    }


    /**
     * 停止请求当前识别结果
     */
    private synchronized void cancelResultPolling() {
        // The null checks make every cancel method a no-op when nothing is armed, so cancel() can
        // call all three at any time.
        if (resultTask != null) {
            Logger.debug("停止请求当前识别结果");
            resultTask.cancel();
            resultTask = null;
        }
        if (resultTimer != null) {
            resultTimer.cancel();
            resultTimer = null;
        }
    }

    /**
     * 停止录音超时检测
     */
    private synchronized void cancelSpeechTimeout() {
        if (speechTimeoutTask != null) {
            Logger.debug("停止检测录音超时");
            speechTimeoutTask.cancel();
            speechTimeoutTask = null;
        }
        if (speechTimeoutTimer != null) {
            speechTimeoutTimer.cancel();
            speechTimeoutTimer = null;
        }
    }

    /**
     * 停止识别等待超时检测
     */
    private synchronized void cancelRecognizeTimeout() {
        if (recognizeTask != null) {
            Logger.debug("停止检测识别超时");
            recognizeTask.cancel();
            recognizeTask = null;
        }
        if (recognizeTimer != null) {
            recognizeTimer.cancel();
            recognizeTimer = null;
        }
    }

    private void startDecoder() {
        decoder.setAudioFile(audioRecorder.getAudioFile());
        decoder.setListener(recordingEndCallback);
        // The uploader receives the current flag. If stopRecording already ran before the token
        // arrived, it starts with false.
        decoder.setRecording(recording);
        decoder.start();

        // 开始请求当前结果
        startResultPolling();
    }

    private void startVad() {
        if (evaluator.isVadEnable()) {
            vad.setListener(vadCallback);
            // The VAD is enabled only while recording, mirroring the controller's flag.
            vad.setEnabled(recording);
            vad.start();
        }
    }

    // 启动录音
    private void startRecording() {
        Logger.debug("startRecording");

        // The flags are set before the recorder starts, so onStartRecord sees startReported as
        // false. Any recognize timer left from an earlier round is cleared last.
        recording = true;
        startReported = false;
        audioRecorder.setCallback(this);
        audioRecorder.start();
        startVad();
        startSpeechTimeout();
        cancelRecognizeTimeout();
    }

    // 停止录音
    private void stopRecording() {
        Logger.debug("stopRecording");

        // Capture and VAD stop, the uploader is told recording ended, polling and the speech
        // timeout stop, and then the recognize timeout is armed to wait for the result.
        vad.stop();
        audioRecorder.stopRecording();
        decoder.setRecording(false);
        vad.setEnabled(false);
        cancelResultPolling();
        cancelSpeechTimeout();
        startRecognizeTimeout();
        recording = false;
    }

    /**
     * 开始识别
     */
    public void start() {
        if (recording) {
            postError(4, -2003, "语音麦克风正忙");
            return;
        }
        // The network is checked before cancel(), so a refused start leaves any running round
        // untouched.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            postError(4, -2001, "网络连接不可用");
            return;
        }

        // cancel() clears the previous round and sets isCanceled, and the next line clears it
        // again for this round.
        cancel();

        isCanceled = false;

        final CommunicationService communicationService = CommunicationService.getInstance();
        Logger.debug("communicationService == null -> " + (communicationService == null));
        if (communicationService != null) {

            // The callbacks are registered before the service is started, so early connect or
            // token events reach this controller.
            communicationService.sendResult(tokenCallback);

            communicationService.sendRequest(authCallback);

            communicationService.sendRecognizeResult(hotWordCallback);
            // 初始化连接
            Intent intent = new Intent(context, CommunicationService.class);
            intent.putExtra("connect_recognize_key", "connect_recognize_flag");
            try {
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.info("initConnect form Exception");
                communicationService.initConnect();
            }

            // Recording begins at once without waiting for the token. Audio accumulates in the
            // file that startDecoder later hands to the uploader.
            startRecording();


        } else {
            // With no service instance yet, the service is started and start() is retried after
            // 270 ms, but only if the round was not cancelled and an instance now exists.
            // Otherwise no further retry happens.
            Intent intent = new Intent(context, CommunicationService.class);
            try {
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Logger.info("尝试重启");

                    if (!RecognitionController.isCanceled && CommunicationService.getInstance() != null) {

                        Logger.info("尝试重启 startRecord");

                        start();
                    }

                }
            }, 270);


        }


    }

    /**
     * 结束录音
     */
    public void stop() {
        // stop() acts only while recording and reports normal end-of-speech as code 2 with 24.
        if (!recording) {
            Logger.debug("stopRecord return");
            return;
        }
        stopRecording();
        postError(2, 24, "结束录音");
    }

    /**
     * 取消识别
     */
    public void cancel() {
        Logger.debug("取消了本次錄音");
        // Tears down recorder, uploader, VAD and all three timers, resets the session, and marks
        // the round cancelled. It can run whether or not a round is active.
        audioRecorder.stopRecording();
        audioRecorder.deleteAudioFile();
        decoder.stop();
        vad.stop();
        cancelResultPolling();
        cancelSpeechTimeout();
        cancelRecognizeTimeout();

        SessionCommands.setState(0);
        SessionState.setActive(false);

        recording = false;

        isCanceled = true;
        timeoutReason = "连接超时";
    }

    /**
     * 获取当前音量
     */
    public double getVolume() {
        return audioRecorder.getVolume();
    }

    /**
     * 设置监听
     */
    public void setListener(RecognitionListener listener) {
        this.listener = listener;
    }

    /**
     * `what` picks the handler branch: 2 gives onEndOfSpeech with the code, and 4 or 8 give
     * onError with code and text.
     */
    private void postError(int what, int errorCode, String errorMsg) {
        RecognizeMessage message = new RecognizeMessage();
        message.setCode(errorCode);
        message.setMessage(errorMsg);
        sendMessage(what, message);
    }

    private void sendMessage(int what, Object object) {
        // Message.obtain takes a message from the platform pool instead of allocating one.
        Message message = Message.obtain();
        message.what = what;
        message.obj = object;
        mainHandler.sendMessage(message);
    }

    @Override
    public void onStartRecord() {
        // onStartOfSpeech is reported once per recording; the callback stays set so a later
        // recorder error still reaches onRecordError.
        if (startReported) return;
        startReported = true;
        sendMessage(3, "");
    }

    @Override
    public void onRecordError(int error, String msg) {
        Logger.debug("onAudioError");
        // The round is cancelled and the error posted, and then the recorder callback is detached
        // so later recorder events are dropped. startRecording attaches it again.
        cancel();
        postError(8, error, msg);
        audioRecorder.setCallback(null);
    }

}
