/*
 * Singleton helper that shrinks a bitmap by a uniform scale factor.
 */
package web.monitor.whitescreen;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapScaler {
    public static final BitmapScaler INSTANCE = new BitmapScaler();

    public final Bitmap scaleBitmap(Bitmap bitmap, int width, int height, float scale) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Takes the region of the given width and height from (0,0) and scales it with filtering;
        // 540 by 800 at 0.1 gives 54 by 80.
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        Intrinsics.checkNotNullExpressionValue(scaledBitmap, "Bitmap.createBitmap(bitm\u2026th, height, matrix, true)");
        return scaledBitmap;
    }

    private BitmapScaler() {
        super();
    }
}
