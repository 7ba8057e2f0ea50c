package com.evtanix.legaladvice.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Image files: where they are written, how they are shrunk, and the path behind a Uri.
 */
public class FileUtils {

    private FileUtils() {
    }

    /** A file of that name in the app-specific external directory of that type (e.g. Documents). */
    public static File getPublicFile(String type, String fileName) {
        return FileUtil2.getExternalFilesDir(type, fileName);
    }

    /**
     * The bitmap as JPEG, at the highest quality (in steps of 10) whose size is at most maxKb
     * kilobytes; quality 10 when none is.
     */
    public static ByteArrayOutputStream compressBitmap(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bitmap == null) {
            return out;
        }
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out;
    }

    /** The file path behind a file or media Uri, or null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && context != null) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /** The crop frame's width-to-height ratio. */
    public static float createAspectRatio(int width, int height) {
        return height == 0 ? 0f : (float) width / height;
    }
}
