/*
 * Wraps the library's SpeechRecognizer in one process-wide instance built on the application
 * context, and that instance registers itself as the recognizer's listener. Callers register a
 * SpeechCallback, then drive recording with startRecording, stopRecording or cancelRecording. The
 * library's callbacks are logged here, the full-width full stop and comma are stripped from
 * recognized text, and the text or a user-facing error message is forwarded to the registered
 * callback.
 */
package com.evtanix.legaladvice.util;

import android.content.Context;
import android.util.Log;

import com.evtanix.legaladvice.LegalApplication;
import com.zenvivo.recognize.library.RecognitionListener;
import com.zenvivo.recognize.library.SpeechEvaluator;
import com.zenvivo.recognize.library.SpeechRecognizer;
import com.zenvivo.recognize.library.bean.RecognizeResult;

public class SpeechRecognizerUtil implements RecognitionListener {

    private SpeechRecognizer recognizer;
    /**
     * Holds one listener at a time: setCallback replaces it, and null stops all forwarding.
     */
    private SpeechCallback callback;
    private Context context;

    /**
     * The instance is built once, when getInstance first touches this holder class, because the
     * JVM initializes a class only once.
     */
    private static class InstanceHolder {
        private static SpeechRecognizerUtil instance = new SpeechRecognizerUtil(LegalApplication.getApplicationInstance());
    }

    public static SpeechRecognizerUtil getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Does nothing when the application context was null. Otherwise it creates the recognizer
     * early and sets the evaluator parameters below.
     */
    private void init() {
        if (null == context)
            return;
        getRecognizer();
        SpeechEvaluator speechEvaluator = SpeechEvaluator.createEvaluator();
        /*
          识别超时时长
         */
        speechEvaluator.setRecognizeTimeout(5);

        /*
        语音超时时长
         */
        speechEvaluator.setParameter("key_speech_timeout", 30);

        /*
        音频前端静音超时
         */
        speechEvaluator.setParameter("vad_bos", 5);
        /*
        音频后端点超时
         */
        speechEvaluator.setParameter("vad_eos", 1);
        /*
        开启后处理功能
         */
        speechEvaluator.setOpenReprocess(true);
        /*
        增量结果返回间隔
         */
        speechEvaluator.setCurResultPeriod(200);
        /*
        关闭自动检测停录
         */
        speechEvaluator.setVadEnable(false);


    }

    /**
     * 取消-录音
     */
    public void cancelRecording() {
        getRecognizer().cancelRecord();
    }

    /**
     * Lazily creates the recognizer on the stored context and registers this object as its
     * listener, so every record call goes to the same instance.
     */
    public SpeechRecognizer getRecognizer() {
        if (null == recognizer) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        return recognizer;
    }

    /**
     * 设置-录音回调
     */
    public void setCallback(SpeechCallback callback) {
        this.callback = callback;
    }

    /**
     * 开始-录音
     */
    public void startRecording() {
        getRecognizer().startRecord();
    }

    /**
     * 停止-录音
     */
    public void stopRecording() {
        getRecognizer().stopRecord();
    }

    @Override
    public void onCurrentResult(String currentResult) {
        Log.d("SpeechRecognizerUtil", "onCurrentResult   " + currentResult);
        try {
            // A null partial result makes replace throw; the exception is caught and the null is
            // still forwarded.
            currentResult = currentResult.replace("。", "").replace("，", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != callback) {
            callback.onCurrentResult(currentResult);
        }

    }

    @Override
    public void onEndOfSpeech(int i) {
        // Only logs; the end of speech is not passed to the callback.
        Log.d("SpeechRecognizerUtil", "onEndOfSpeech     录音结束  " + i + "  " + describeEndReason(i));
    }

    @Override
    public void onError(int code, String s) {
        Log.d("SpeechRecognizerUtil", "onError    code" + code + "       msg  " + s);
        String desc = "语音识别失败,重新试试";
        // These three codes map to the network message, and every other code gets the generic
        // retry message.
        if (code == -2001 || code == -2105 || code == -2106) {
            desc = "网络出错了,请检查网络";
        }

        if (null != callback) {
            callback.onError(desc);
        }

    }

    @Override
    public void onResult(RecognizeResult recognizeResult) {
        Log.d("SpeechRecognizerUtil", "onResult   " + recognizeResult.getResult());
        String content = recognizeResult.getResult();
        // Ensures the callback always receives a non-null string.
        if (null == content) {
            content = "";
        }

        try {
            content = content.replace("。", "").replace("，", "");
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (null != callback) {
            callback.onResult(content);
        }
    }

    @Override
    public void onStartOfSpeech() {
        Log.d("SpeechRecognizerUtil", "onStartOfSpeech   录音开始");
    }

    /**
     * Labels only codes 21 to 24 for the log line; any other code yields an empty string.
     */
    private String describeEndReason(int i) {
        String desc = "";
        switch (i) {
            case 21:
                desc = "前端超时";
                break;
            case 22:
                desc = "后端超时";
                break;
            case 23:
                desc = "录音超时";
                break;
            case 24:
                desc = "调用了停止录音";
                break;
            default:
                break;
        }
        return desc;
    }

    /**
     * context must be assigned before init runs, because init returns early when the context is
     * null.
     */
    private SpeechRecognizerUtil(Context context) {
        this.context = context;
        init();
    }

    public interface SpeechCallback {
        void onResult(String content);

        void onCurrentResult(String content);

        void onError(String desc);
    }
}
