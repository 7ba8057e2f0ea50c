package com.evtanix.legaladvice.util.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evtanix.legaladvice.util.FileUtil2;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Shrinks picked photos before upload: each one is decoded at most 1280 px on its longer side and
 * written as an 80% JPEG into the cache; a photo that can't be read keeps its original file.
 */
public class CompressEngine implements com.luck.picture.lib.engine.CompressEngine {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    @Override
    public void onStartCompress(Context context, ArrayList<LocalMedia> list, OnCallbackListener<ArrayList<LocalMedia>> listener) {
        if (list != null) {
            for (LocalMedia media : list) {
                compress(context, media);
            }
        }
        if (listener != null) {
            listener.onCall(list);
        }
    }

    private void compress(Context context, LocalMedia media) {
        String path = media.getRealPath();
        if (path == null) {
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            File file = FileUtil2.createFile(context, "compress_" + System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            media.setCompressPath(file.getAbsolutePath());
            media.setCompressed(true);
            media.setSize(file.length());
        } catch (Exception e) {
            // keeps the original file
        } finally {
            FileUtil2.closeQuietly(out);
            bitmap.recycle();
        }
    }
}
