/*
 * Receives speech start and end, interim text, the final result and errors; registered via
 * SpeechRecognizer.setRecognitionListener.
 */
package com.zenvivo.recognize.library;

import com.zenvivo.recognize.library.bean.RecognizeResult;

/**
 * 语音识别结果回调
 */
public interface RecognitionListener {
    void onStartOfSpeech();

    void onEndOfSpeech(int length);

    void onCurrentResult(String current);

    void onResult(RecognizeResult result);

    void onError(int errorCode, String msg);
}
