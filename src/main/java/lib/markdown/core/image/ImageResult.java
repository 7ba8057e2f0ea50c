package lib.markdown.core.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A loaded markdown image.
 */
public class ImageResult {
    private final Drawable drawable;

    private ImageResult(@NonNull Drawable drawable) {
        this.drawable = drawable;
    }

    @NonNull
    public static ImageResult of(@NonNull Drawable drawable) {
        return new ImageResult(drawable);
    }
}
