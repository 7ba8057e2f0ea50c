package com.evtanix.legaladvice.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

import com.evtanix.legaladvice.callback3.ActivityResultRegistry;
import com.evtanix.legaladvice.util2.ToastUtils;

/**
 * Asks the system for the photo to recognise, from the source the photo sheet (SelectPhotoDialog)
 * offers; the result reaches the sheet's handler through the top activity's result registry.
 */
public final class RecognizeHelper {
    public static final RecognizeHelper INSTANCE = new RecognizeHelper();
    /** Request codes of the camera and the album, as SelectPhotoDialog's menu ids list them. */
    private static final int TAKE_PHOTO = 110;
    private static final int ALBUM = 111;

    private RecognizeHelper() {
    }

    /** source 0 takes a photo with the camera, any other picks one from the album. */
    public final void selectPhotoSource(int source, ActivityResultRegistry.ActivityResultHandler callback) {
        Activity activity = ActivityStack.getTopActivity();
        if (activity == null) {
            return;
        }
        int requestCode = source == 0 ? TAKE_PHOTO : ALBUM;
        if (callback != null && activity instanceof ActivityResultRegistry) {
            ((ActivityResultRegistry) activity).registerCallback(requestCode, callback);
        }
        Intent intent = source == 0 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_PICK).setType("image/*");
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("没有可用的相机或相册");
        }
    }
}
