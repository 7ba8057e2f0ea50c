package com.evtanix.legaladvice.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.evtanix.legaladvice.LegalApplication;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * File, memory and URL-encoding helpers.
 */
public class FileUtil2 {

    /** Characters left as they are when a URL or file name is encoded. */
    private static final String URL_SAFE_CHARS = "-_.!~*'()@:/?&=#%+,;$[]";
    private static final Pattern PERCENT_ESCAPE = Pattern.compile("%[0-9a-fA-F]{2}");

    private FileUtil2() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // closing is best effort
        }
    }

    /** A new file of that name in the app's cache directory (created, emptied if it existed). */
    public static File createFile(Context context, String name) throws IOException {
        File file = new File(getCacheDir(context), name);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    /** The external cache directory, or the internal one when no external storage is mounted. */
    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The path of the app-specific external directory of that type (e.g. Downloads). */
    public static String getExternalDirPath(String type) {
        File dir = LegalApplication.getApplicationInstance().getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(LegalApplication.getApplicationInstance().getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** A file of that name in the app-specific external directory of that type. */
    public static File getExternalFilesDir(String type, String fileName) {
        return new File(getExternalDirPath(type), fileName);
    }

    /** The memory still available to the device, in bytes. */
    public static long getAvailableMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return Runtime.getRuntime().maxMemory();
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }

    /** Percent-encodes what a URL or file name may not hold as it is (spaces, non-ASCII …). */
    public static String encodeString(String text) {
        if (text == null) {
            return null;
        }
        return Uri.encode(text, URL_SAFE_CHARS);
    }

    /** True when the text holds percent escapes that decode to something else. */
    public static boolean isUrlEncode(String text) {
        if (text == null || !PERCENT_ESCAPE.matcher(text).find()) {
            return false;
        }
        return !text.equals(Uri.decode(text));
    }

    /** The text of a file in the app's assets, or "" when it can't be read. */
    public static String getJsContent(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /** A short haptic tick of the given length, where the device has a vibrator. */
    public static void delay(Context context, long millis) {
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(millis);
            }
        } catch (SecurityException e) {
            // no VIBRATE permission: no tick
        }
    }
}
