/*
 * Saves images into the device photo album and reports the result as 0 for success and 1 for
 * failure, the codes that getSaveResultMessage turns into text. downloadImageWithPermission checks
 * for a current Activity and a non-empty URL and asks for storage permission. It then fetches the
 * URL into a timestamped file under the app's external DCIM files directory, decodes it, can stack
 * a resource image above it, and passes the bitmap to saveToAlbum. saveToAlbum writes a JPEG
 * through MediaStore on Android 10 and later, and straight into the public DCIM folder before
 * that. saveImageToAlbum does the same for a local file path and reports a Boolean.
 */
package com.evtanix.legaladvice.util;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.http.callback.DownloadCallback;
import com.evtanix.legaladvice.permission.PermissionCallback;
import com.evtanix.legaladvice.permission.PermissionType;
import com.evtanix.legaladvice.permission.PermissionUtils;
import com.evtanix.legaladvice.widget.web.IntCallback;
import com.evtanix.permission.requester.PermissionResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageSaver {
    public static final ImageSaver INSTANCE = new ImageSaver();

    private ImageSaver() {
    }

    /**
     * Reports code 1 when no context is given, when the transfer fails, or when the fetched file
     * does not decode into a live bitmap.
     */
    private void downloadImageToFile(Context context, String url, boolean showQrCode, IntCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.accept(1);
            }
            return;
        }
        File preFile = createImageFile();
        // LegalApi.uploadFile fetches url into preFile here, and onSuccess receives the resulting
        // File.
        LegalApi.getInstance().uploadFile(url, preFile, new DownloadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(File file) {
                // decodeFile returns null for a missing or unreadable image, which is reported as
                // failure.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null && !bitmap.isRecycled()) {
                    saveBitmapAndNotify(bitmap, showQrCode, context, callback);
                } else {
                    if (callback != null) {
                        callback.accept(1);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, Throwable error) {
                if (callback != null) {
                    callback.accept(1);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * With showQrCode, the bitmap passed on is the composed one from addWatermark (with
     * showWatermark true), not the original. The boolean from saveToAlbum is mapped to 0 or 1.
     */
    private void saveBitmapAndNotify(Bitmap bitmap, boolean showQrCode, Context context, IntCallback callback) {
        Bitmap saveBitmap = bitmap;
        if (showQrCode) {
            saveBitmap = addWatermark(bitmap, true);
        }
        boolean result = saveToAlbum(context, saveBitmap);
        if (result) {
            if (callback != null) {
                callback.accept(0);
            }
        } else {
            if (callback != null) {
                callback.accept(1);
            }
        }
    }


    /**
     * A null bitmap, for example from a failed decode or from addWatermark with no Application,
     * returns false before any storage is touched. Below Android 10 (Q) a file is written
     * directly; from Q on the image goes through MediaStore.
     */
    public static boolean saveToAlbum(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        boolean result = false;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            result = INSTANCE.saveToExternalStorage(context, bitmap);
        } else {
            result = INSTANCE.saveToMediaStore(context, bitmap);
        }
        return result;
    }


    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean saveToMediaStore(Context context, Bitmap bitmap) {
        Uri contentUri;
        // Uses the external images collection when external storage is mounted and the internal
        // one otherwise.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        }
        ContentValues values = buildImageValues(context);
        // insert returns null when the provider refuses the row, and nothing has been written in
        // that case.
        Uri uri = context.getContentResolver()
                .insert(contentUri, values);

        if (uri == null) {
            return false;
        }
        boolean result = false;
        OutputStream outputStream = null;
        try {
            outputStream = context.getContentResolver()
                    .openOutputStream(uri);
            // Writes a JPEG at quality 100. The row was inserted with IS_PENDING set to 1, so
            // other apps do not see a half-written image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            // Clearing the values and setting IS_PENDING back to 0 publishes the finished image to
            // other apps.
            values.clear();
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
            // 更新图片信息
            context.getContentResolver()
                    .update(uri, values, null, null);
            result = true;
        } catch (Exception e) {
            // On any exception the pending row is deleted, so no empty entry is left in the album.
            context.getContentResolver()
                    .delete(uri, null, null);
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private boolean saveToExternalStorage(Context context, Bitmap bitmap) {
        boolean result = false;
        // The target is DCIM/<package name>/<current millis>.jpg in public external storage, and
        // the folder is created if needed.
        File dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(dirFile, context.getPackageName() + File.separator + System.currentTimeMillis() + ".jpg");
        OutputStream outputStream = null;
        try {
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            }
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            // On this path the result is whatever compress reports. The MediaStore path instead
            // sets true after its update succeeds.
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            // The bitmap is recycled after writing, so callers cannot use it again once this path
            // returns.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The media scanner is asked to index the file so that it shows up in gallery apps; the
        // callback only logs.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, (path, uri) -> {
            Log.d("SaveUtils", "saveImgToAlbum: " + path + " " + uri);
        });
        return result;
    }

    /**
     * Returns a new bitmap as wide as the source, with a resource image scaled to that width drawn
     * at the top. With showWatermark the canvas is taller by that image's height and the source is
     * drawn below it. Without it the canvas keeps the source size and the resource image is drawn
     * over the top of the source. Returns null when there is no Application. Example: a 1080x1920
     * source and a 200x100 resource give a 1080x540 top image and a 1080x2460 result, with the
     * source starting at y=540.
     */
    public final Bitmap addWatermark(Bitmap sourceBitmap, boolean showWatermark) {
        Bitmap bitmap = null;
        if (LegalApplication.Companion.getApplication() != null) {
            Application application = LegalApplication.Companion.getApplication();
            Bitmap originalQrCodeBitmap = BitmapFactory.decodeResource(application == null ? null : application.getResources(), R.drawable.ic_back_black);
            int scaledQrWidth = sourceBitmap.getWidth();
            // Keeps the resource's aspect ratio. Integer division truncates, e.g. 1080*100/200 =
            // 540.
            int scaledQrHeight = scaledQrWidth * originalQrCodeBitmap.getHeight() / originalQrCodeBitmap.getWidth();
            Bitmap qrCodeBitmap = scaleBitmap(originalQrCodeBitmap, scaledQrWidth, scaledQrHeight);
            int newHeight = sourceBitmap.getHeight();
            if (showWatermark) {
                newHeight = sourceBitmap.getHeight() + qrCodeBitmap.getHeight();
            }
            bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), newHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // 绘制背景
            canvas.drawColor(Color.WHITE);
            int drawY = 0;
            if (showWatermark) {
                drawY = qrCodeBitmap.getHeight();
            }

            canvas.drawBitmap(sourceBitmap, 0, drawY, null);
            canvas.drawBitmap(qrCodeBitmap, 0, 0, null);

            canvas.save();
            canvas.restore();
        }
        return bitmap;
    }

    /**
     * Names the file by the current millis plus .jpg, so two calls in the same millisecond get the
     * same name.
     */
    public final File createImageFile() {
        String fileName = System.currentTimeMillis() + ".jpg";
        File preFile = FileUtil2.getExternalFilesDir(Environment.DIRECTORY_DCIM, fileName);
        return preFile;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public final ContentValues buildImageValues(Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + context.getPackageName());
        // 待办模式，只有我们的应用才能访问
        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());

        return values;
    }

    /**
     * Asks for storage permission first, and decodes and saves the file only when all requested
     * permissions are granted. call receives false when permission is denied, when saving fails,
     * or when decoding or saving throws; an unreadable file decodes to null and also gives false.
     * When call is null the file is decoded but saveToAlbum is not called.
     */
    public static void saveImageToAlbum(Context context, String imageFilePath, @Nullable Function1<? super Boolean, Unit> call) {
        Log.d("SaveUtils", "saveImgToAlbum() imageFile = [" + imageFilePath + "]");
        PermissionType[] permissionTypes = {PermissionType.EXTERNAL_STORAGE};
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onResult(PermissionResult permissionResult) {
                if (permissionResult.isAllGranted()) {
                    try {
                        final Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
                        if (call != null) {
                            call.invoke(saveToAlbum(context, bitmap));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (call != null) {
                            call.invoke(false);
                        }
                    }
                } else {
                    if (call != null) {
                        call.invoke(false);
                    }
                }
            }
        };
        String dialogTitleText = context.getString(R.string.storage_permission_dialog_title_text);
        String dialogContentText = context.getString(R.string.storage_permission_dialog_content_text);
        PermissionUtils.requestPermissions(context, callback, dialogTitleText, dialogContentText, permissionTypes);
    }

    /**
     * Takes the top Activity from ActivityStack both to request permission and as the context for
     * the later save. A missing Activity, an empty URL or a denied permission reports 1 at once.
     */
    public final void downloadImageWithPermission(String url, boolean showQrCode, IntCallback callback) {
        Activity activity = ActivityStack.getCurrentActivity();
        if (activity == null) {
            if (callback != null) {
                callback.accept(1);
            }
            return;
        }

        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.accept(1);
            }
            return;
        }
        PermissionType[] permissionTypes = {PermissionType.EXTERNAL_STORAGE};

        PermissionCallback callbackResult = new PermissionCallback() {
            @Override
            public void onResult(PermissionResult permissionResult) {
                if (permissionResult.isAllGranted()) {
                    downloadImageToFile(activity, url, showQrCode, callback);
                } else {
                    if (callback != null) {
                        callback.accept(1);
                    }
                }
            }
        };
        String dialogTitleText = activity.getResources()
                .getString(R.string.storage_permission_dialog_title_text);
        String dialogContentText = activity.getResources()
                .getString(R.string.storage_permission_dialog_content_text);
        PermissionUtils.requestPermissions(activity, callbackResult, dialogTitleText, dialogContentText, permissionTypes);

    }

    /**
     * Scales to maxWidth by maxHeight (within rounding) with filtering. The local width holds the
     * source height and height holds the source width, so the x factor is maxWidth over the source
     * width and the y factor is maxHeight over the source height. For example, 200x100 to 1080x540
     * scales both axes by 5.4.
     */
    public final Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getHeight();
        int height = bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale((float) maxWidth / height, (float) maxHeight / width);
        return Bitmap.createBitmap(bitmap, 0, 0, height, width, matrix, true);
    }

    /**
     * Maps 0 to the success text, and 1 or any other code to the retry failure text.
     */
    public final String getSaveResultMessage(int resultCode) {
        String message = "保存失败，请重试";
        switch (resultCode) {
            case 0:
                message = "保存图片成功";
                break;
            case 1:
                message = "保存失败，请重试";
                break;
            default:
                break;
        }
        return message;
    }
}
