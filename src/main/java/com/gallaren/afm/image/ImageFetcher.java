/*
 * Loads images for http and https addresses synchronously. The URL is turned into a Drawable
 * through DisplayUtils.loadDrawable at the requested width and height, then wrapped in an
 * ImageResult. The Context is held only weakly, so the fetcher does not keep it alive, and once it
 * has been collected every load fails.
 */
package com.gallaren.afm.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.gallaren.afm.utils.DisplayUtils;

import lib.markdown.core.image.ImageResult;
import lib.markdown.core.image.ReadinessWait;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;

public class ImageFetcher extends ReadinessWait {
    private WeakReference<Context> contextRef;

    /**
     * Package-private, so code outside the package goes through create.
     */
    ImageFetcher(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @NonNull
    public static ImageFetcher create(Context context) {
        return new ImageFetcher(context);
    }

    @NonNull
    @Override
    public ImageResult loadImageSync(@NonNull String url,
                                     @NonNull Uri uri,
                                     int width,
                                     int height) {

        try {
            Drawable imageDrawable = null;
            Context context = this.contextRef.get();

            // If the Context has been collected, no load is tried and imageDrawable stays null,
            // which the next check turns into a failure.
            if (context != null) {
                imageDrawable = DisplayUtils.loadDrawable(context, url, width, height, null);
            }

            if (imageDrawable == null) {
                throw new IOException("loadImageSync: null, url: " + url);
            }

            return ImageResult.of(imageDrawable);

        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("Exception obtaining network resource: " + url, e);
        }
    }

    @Override
    @NonNull
    public Collection<String> getSchemes() {
        // Only these two schemes are claimed, so other URI schemes are not sent to this fetcher.
        return Arrays.asList("http", "https");
    }
}
