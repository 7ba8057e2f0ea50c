package com.evtanix.legaladvice.common.cache;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.evtanix.legaladvice.core.thread.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Watches the media store for new images while at least one activity is registered, and reports
 * each new image whose path names a screenshot (added within the last 10 s) to ScreenShotManager.
 */
public final class ScreenShotMonitor {

    private static final ScreenShotMonitor INSTANCE = new ScreenShotMonitor();
    private static final long MAX_AGE_SECONDS = 10;

    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ContentResolver resolver;
    private ContentObserver observer;
    private String lastPath;

    private ScreenShotMonitor() {
    }

    public static ScreenShotMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void register(WeakReference<? extends Activity> reference) {
        Activity activity = reference == null ? null : reference.get();
        if (activity == null) {
            return;
        }
        removeDead(activity);
        activities.add(new WeakReference<>(activity));
        if (observer == null) {
            resolver = activity.getApplicationContext().getContentResolver();
            observer = new ContentObserver(mainHandler) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    ThreadUtils.execute(() -> checkLatestImage());
                }
            };
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        }
    }

    public synchronized void unregister(WeakReference<? extends Activity> reference) {
        removeDead(reference == null ? null : reference.get());
        if (activities.isEmpty() && observer != null) {
            resolver.unregisterContentObserver(observer);
            observer = null;
        }
    }

    /** Drops collected references and those of the given activity. */
    private void removeDead(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity registered = it.next().get();
            if (registered == null || registered == activity) {
                it.remove();
            }
        }
    }

    private void checkLatestImage() {
        ContentResolver contentResolver = resolver;
        if (contentResolver == null) {
            return;
        }
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        String path = null;
        long added = 0;
        try (Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
                added = cursor.getLong(1);
            }
        } catch (Exception e) {
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        if (path == null || now - added > MAX_AGE_SECONDS
                || !path.toLowerCase(Locale.ROOT).contains("screenshot") || path.equals(lastPath)) {
            return;
        }
        lastPath = path;
        final String shotPath = path;
        mainHandler.post(() -> ScreenShotManager.notifyScreenShot(shotPath));
    }
}
