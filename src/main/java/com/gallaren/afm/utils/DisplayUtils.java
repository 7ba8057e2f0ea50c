package com.gallaren.afm.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Size conversion on the system display metrics, and a blocking image load for the markdown
 * image fetcher.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Loads the image at url, scaled to width x height (a size of 0 or less keeps the image's
     * own), blocking the calling thread; must not run on the main thread.
     */
    public static Drawable loadDrawable(Context context, String url, int width, int height,
                                        @Nullable RequestOptions options)
            throws IOException, InterruptedException {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (options != null) {
            request = request.apply(options);
        }
        try {
            return request.submit(width > 0 ? width : Target.SIZE_ORIGINAL,
                    height > 0 ? height : Target.SIZE_ORIGINAL).get();
        } catch (ExecutionException e) {
            throw new IOException("loading " + url + " failed", e.getCause());
        }
    }
}
