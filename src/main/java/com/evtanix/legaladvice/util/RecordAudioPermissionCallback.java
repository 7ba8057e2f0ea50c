package com.evtanix.legaladvice.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evtanix.legaladvice.permission.PermissionCallback;
import com.evtanix.legaladvice.common.voice.VoiceResultHandler;
import com.evtanix.legaladvice.widget.dialog.voice.VoiceRecognizeDialog;
import com.evtanix.permission.requester.PermissionResult;

import f.e0.c.p;
import f.e0.d.n;
import f.w;

/**
 * Shows the recording dialog only once every requested permission is granted; a denial does
 * nothing here.
 */
public final class RecordAudioPermissionCallback implements PermissionCallback {
    final Activity activity;
    final p<Boolean, String, w> messageCallback;

    RecordAudioPermissionCallback(Activity activity,
                                  p<? super Boolean, ? super String, w> messageCallback) {
        this.activity = activity;
        // Unchecked cast that narrows the wildcard type so the callback can be stored in a final
        // field.
        this.messageCallback = (p<Boolean, String, w>) messageCallback;
    }

    @Override
    public void onResult(PermissionResult permissionResult) {
        n.f(permissionResult, "permissionResult");
        if (permissionResult.isAllGranted()) {
            final Activity activity = this.activity;
            final p messageCallback = this.messageCallback;
            // The permission result may arrive off the main thread, and building the dialog needs
            // the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    showRecordDialog(activity, messageCallback);
                }
            });
        }
    }

    private static final void showRecordDialog(Activity $activity, p<? super Boolean, ? super String, w> $messageCallback) {
        n.f($activity, "$activity");
        n.f($messageCallback, "$messageCallback");
        VoiceRecognizeDialog voiceRecognizeDialog = new VoiceRecognizeDialog($activity);
        // Results go through a main-looper Handler so the dialog and messageCallback are updated
        // on the UI thread. Setting the callback replaces any earlier one on the shared
        // recognizer.
        SpeechRecognizerUtil.getInstance().setCallback(new VoiceResultHandler(voiceRecognizeDialog, new Handler(Looper.getMainLooper()), $messageCallback));
        // This posts to the UI thread a second time, so the dialog shows one message loop later.
        RecordAudioDialogs.access$showDialogOnUiThread(RecordAudioDialogs.INSTANCE, voiceRecognizeDialog, $activity);
    }
}
