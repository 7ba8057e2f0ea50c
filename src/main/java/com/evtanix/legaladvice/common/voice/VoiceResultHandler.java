/*
 * Bridges speech recognizer callbacks to a VoiceRecognizeDialog and a (Boolean, String) callback.
 * Partial results update the dialog's text. A final result, an error or closing the dialog each
 * route to postResult. postResult queues one delayed delivery that invokes the callback and then
 * releases and dismisses the dialog. The resultPosted flag is shared state, so only the first of
 * these events produces a delivery.
 */
package com.evtanix.legaladvice.common.voice;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.legaladvice.util.SpeechRecognizerUtil;
import com.evtanix.legaladvice.widget.dialog.voice.VoiceRecognizeDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 统一的语音识别回调处理器，负责更新对话框状态与结果分发。
 */
public class VoiceResultHandler implements SpeechRecognizerUtil.SpeechCallback {

    private final Handler handler;
    private final Function2<Boolean, String, Unit> callback;
    private VoiceRecognizeDialog dialog;
    /**
     * Never reset, so one handler instance delivers at most one result in its lifetime.
     */
    private boolean resultPosted;

    public VoiceResultHandler(VoiceRecognizeDialog dialog,
                               @NonNull Handler handler,
                               @Nullable Function2<Boolean, String, Unit> callback) {
        this.dialog = dialog;
        this.handler = handler;
        this.callback = callback;
        if (dialog != null) {
            // Closing the dialog counts as a final result: whatever text it holds is submitted
            // through onResult.
            dialog.setOnCloseListener(this::submitDialogResult);
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.release();
            dialog.dismiss();
        }
        // Cleared after dismissal so later callbacks skip every dialog update.
        dialog = null;
    }

    private void submitDialogResult() {
        // Reads the dialog's current recognized text and treats it as a successful final result.
        onResult(dialog.getRecognizedText());
    }

    private void deliverResult(String text, boolean success) {
        if (callback != null) {
            // A null text is passed on as an empty string, so the callback always receives a
            // non-null String.
            callback.invoke(success, text == null ? "" : text);
        }
        dismissDialog();
    }

    /**
     * With no handler, nothing is delivered and the dialog is never dismissed. Only the first
     * result is delivered.
     */
    private void postResult(boolean success, String text) {
        if (handler != null && !resultPosted) {
            resultPosted = true;
            // The 800 ms delay keeps the dialog, with its final text and idle wave, on screen
            // before deliverResult dismisses it.
            handler.postDelayed(() -> deliverResult(text, success), 800);
        }
    }

    @Override
    public void onCurrentResult(String result) {
        if (dialog != null){
            dialog.updateRecognizedText(result);
        }
    }

    @Override
    public void onError(String errorMsg) {
        if (dialog != null) {
            dialog.startIdleWave();
        }
        // The error message travels as the callback text, with success false.
        postResult(false, errorMsg);
    }

    @Override
    public void onResult(String result) {
        if (dialog != null) {
            dialog.setRecognizedText(result);
            dialog.startIdleWave();
        }
        postResult(true, result);
    }

}
