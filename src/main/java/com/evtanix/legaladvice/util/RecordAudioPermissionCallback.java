/*
 * Receives the outcome of the record-audio permission request and opens the voice dialog on the
 * activity's UI thread, but only when every requested permission is granted. It points the
 * SpeechRecognizerUtil singleton at a new VoiceResultHandler that wraps the dialog, a main-looper
 * Handler and the caller's messageCallback. It then asks RecordAudioDialogs to show the dialog.
 */
package com.evtanix.legaladvice.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evtanix.legaladvice.permission.PermissionCallback;
import com.evtanix.legaladvice.common.voice.VoiceResultHandler;
import com.evtanix.legaladvice.widget.dialog.voice.VoiceRecognizeDialog;
import com.evtanix.permission.requester.PermissionResult;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class RecordAudioPermissionCallback implements PermissionCallback {
    final Activity activity;
    final Function2<Boolean, String, Unit> messageCallback;

    RecordAudioPermissionCallback(Activity activity,
                                  Function2<? super Boolean, ? super String, Unit> messageCallback) {
        this.activity = activity;
        this.messageCallback = (Function2<Boolean, String, Unit>) messageCallback;
    }

    @Override
    public void onResult(PermissionResult permissionResult) {
        Intrinsics.checkNotNullParameter(permissionResult, "permissionResult");
        // If any permission is denied, nothing happens: neither the dialog nor messageCallback is
        // touched.
        if (permissionResult.isAllGranted()) {
            final Activity activity = this.activity;
            final Function2<Boolean, String, Unit> messageCallback = this.messageCallback;
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    showRecordDialog(activity, messageCallback);
                }
            });
        }
    }

    private static final void showRecordDialog(Activity $activity, Function2<? super Boolean, ? super String, Unit> $messageCallback) {
        Intrinsics.checkNotNullParameter($activity, "$activity");
        Intrinsics.checkNotNullParameter($messageCallback, "$messageCallback");
        VoiceRecognizeDialog voiceRecognizeDialog = new VoiceRecognizeDialog($activity);
        // The recognizer callback is set before the dialog begins listening, so a handler for this
        // dialog is already in place when recording starts.
        SpeechRecognizerUtil.getInstance().setCallback(new VoiceResultHandler(voiceRecognizeDialog, new Handler(Looper.getMainLooper()), (Function2<Boolean, String, Unit>) $messageCallback));
        // This code already runs on the UI thread, and runOnUiThread called on that thread
        // executes the runnable immediately, so the second hop adds no delay.
        RecordAudioDialogs.access$showDialogOnUiThread(RecordAudioDialogs.INSTANCE, voiceRecognizeDialog, $activity);
    }
}
