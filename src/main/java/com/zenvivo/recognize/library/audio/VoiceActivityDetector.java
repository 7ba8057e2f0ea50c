/*
 * Decides from recorded audio whether leading or trailing silence has lasted too long, and ends
 * the recording when it has. start() loads both thresholds and initialises the native noise
 * suppressor. The recorder then passes each chunk to processAudio while running is set. Status 21
 * or 22 stops detection and reports to the listener, which the controller turns into an end of
 * recording.
 */
package com.zenvivo.recognize.library.audio;

import com.zenvivo.recognize.library.SpeechEvaluator;
import com.zenvivo.recognize.library.jni.NativeNoiseSup;
import com.zenvivo.recognize.library.util.ByteUtils;
import com.zenvivo.recognize.library.util.Logger;

/**
 * 静音检测，前后静音超时都是结束录音
 */

public class VoiceActivityDetector {

    private volatile boolean running;

    private NativeNoiseSup noiseSuppressor = new NativeNoiseSup();
    private SpeechEvaluator evaluator;
    private Thread vadThread;
    private VadListener listener;

    /**
     * Both thresholds come from evaluator parameters multiplied by 1000 and are compared against
     * the values getNoiseLen returns.
     */
    private long bosTimeout;  //前静音数据点个数
    private long eosTimeout; //后静音数据点个数
    private boolean vadEnabled;

    interface VadListener {
        void onVoiceDetected();  //未出现静音超时

        void onVadError(int errorCode);  //静音超时或初始化失败
    }

    public VoiceActivityDetector() {
        evaluator = SpeechEvaluator.createEvaluator();
    }

    public void setEnabled(boolean enabled) {
        vadEnabled = enabled;
    }

    public void stop() {
        // Once running is false, processAudio skips detection and returns 24.
        running = false;
        vadThread = null;
    }

    public void start() {
        running = true;
        bosTimeout = evaluator.getParameter("vad_bos") * 1000;  //语音前静音超时时长，即用户多长时间不说话则当做超时处理
        eosTimeout = evaluator.getParameter("vad_eos") * 1000;  //语音后静音超时时长，即后端点检测的时长阈值

        int init = noiseSuppressor.init();
        // A failed init reports 25 to the listener, but running stays true.
        if (init != 0) {
            Logger.debug("init = " + init);
            if (listener != null) {
                listener.onVadError(25);
            }
        }
    }

    /**
     * 静音检测
     * @return 状态码
     * 20:未超时,21:前静音超时,22:后静音超时
     */
    private int detectNoise(byte[] audio) {
        Logger.verbose("静音检测，audioData：" + audio.length);
        short[] audioData = ByteUtils.toShortArray(audio);
        short[] audioBuf = new short[800];
        long NoiseLen; // 静音长度
        Logger.verbose("静音检测：" + audioData.length / 800);
        // Samples are checked in blocks of 800, and a tail shorter than a block is skipped. For
        // example, 2000 bytes give 1000 shorts, so one block is checked and 200 samples are
        // ignored.
        for (int i = 0; i < audioData.length / 800; i++) {
            System.arraycopy(audioData, i * 800, audioBuf, 0, 800);
            NoiseLen = noiseSuppressor.getNoiseLen(audioBuf, 800);
            Logger.verbose("静音检测，NoiseLen：" + NoiseLen);
            // A positive length at or beyond eosTimeout means trailing silence, and a negative
            // length at or below -bosTimeout means leading silence. The first block that crosses a
            // threshold decides the result.
            if (NoiseLen >= eosTimeout) {
                // 后静音超时
                return 22;
            }
            if (NoiseLen <= -bosTimeout) {
                // 前静音超时
                return 21;
            }
        }
        return 20;
    }

    public void setListener(VadListener listener) {
        this.listener = listener;
    }

    /**
     * @return 状态码
     * 20:未超时,21:前静音超时,22:后静音超时,24:未在检测
     */
    public int processAudio(byte[] audioData) {
        // 24 stays the result when detection is not running, and the listener is not called in
        // that case.
        int status = 24;
        if (running) {
            status = detectNoise(audioData);

            switch (status) {
                case 20:
                    if (listener != null) {
                        listener.onVoiceDetected();
                    }
                    break;
                case 21:
                case 22:
                    Logger.debug("静音检测超时：" + status);
                    stop();
                    if (listener != null) {
                        listener.onVadError(status);
                    }
                    break;
            }

        }
        return status;
    }

}
