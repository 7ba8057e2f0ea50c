/*
 * Starts voice input. requestRecordAudioPermission asks for RECORD_AUDIO with a titled explanation
 * and hands the result to RecordAudioPermissionCallback, which builds a VoiceRecognizeDialog and
 * comes back through access$showDialogOnUiThread. The dialog starts listening and is shown on the
 * UI thread. Dismissing it cancels the recording on the SpeechRecognizerUtil singleton and
 * releases the dialog.
 */
package com.evtanix.legaladvice.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.permission.PermissionType;
import com.evtanix.legaladvice.permission.PermissionUtils;
import com.evtanix.legaladvice.widget.dialog.voice.VoiceRecognizeDialog;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class RecordAudioDialogs {
    public static final RecordAudioDialogs INSTANCE = new RecordAudioDialogs();

    private RecordAudioDialogs() {
    }

    /**
     * Package-visible bridge that lets RecordAudioPermissionCallback reach the private
     * showDialogOnUiThread.
     */
    public static final void access$showDialogOnUiThread(RecordAudioDialogs dialogs, VoiceRecognizeDialog dialog, Activity activity) {
        dialogs.showDialogOnUiThread(dialog, activity);
    }

    public final void requestRecordAudioPermission(Activity activity,
                                                   Function2<? super Boolean, ? super String, Unit> messageCallback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(messageCallback, "messageCallback");
        PermissionType[] permissionTypes = {PermissionType.RECORD_AUDIO};
        // The same activity supplies the resources for both dialog strings and is kept by the
        // callback to show the voice dialog later.
        PermissionUtils.requestPermissions(activity,
                new RecordAudioPermissionCallback(activity, messageCallback),
                activity.getResources().getString(R.string.record_audio_permission_dialog_title_text),
                activity.getResources().getString(R.string.record_audio_permission_dialog_content_text),
                permissionTypes);
    }

    private final void showDialogOnUiThread(final VoiceRecognizeDialog dialog, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                showDialogNow(dialog);
            }
        });
    }

    private static final void showDialogNow(final VoiceRecognizeDialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                onDialogDismissed(dialog, dialogInterface);
            }
        });
        // The dismiss listener is attached before show, so any dismissal ends the recording,
        // including the outside-touch cancel enabled here. Listening begins before the dialog
        // becomes visible.
        dialog.setCanceledOnTouchOutside(true);
        dialog.beginListening();
        dialog.show();
    }

    private static final void onDialogDismissed(VoiceRecognizeDialog dialog, DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        SpeechRecognizerUtil.getInstance().cancelRecording();
        dialog.release();
        dialog.dismiss();
    }
}
