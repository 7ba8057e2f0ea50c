/*
 * Glide-backed image loading for the picker SDK's ImageEngine, plus extra helpers that add an
 * error drawable, rounded corners or a bordered circle crop. Every request shows one shared
 * transparent placeholder while loading and is tied to the ImageView's context. The nested
 * CircleBorderTransformation crops to a circle and strokes a border on top, and it keys Glide's
 * caches by its border width and color.
 */
package com.evtanix.legaladvice.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.evtanix.legaladvice.LegalApplication;

import sdk.picker.android.core.engine.ImageEngine;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideImageLoader implements ImageEngine {

    /**
     * One transparent drawable is shared by all requests, so the view looks empty rather than
     * showing a stale image while a load is in progress.
     */
    private static final Drawable PLACEHOLDER = new ColorDrawable(Color.TRANSPARENT);


    @Override
    public void loadImage(ImageView imageView, String urlString) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext())
                .load(urlString)
                .placeholder(PLACEHOLDER);
        requestBuilder.into(imageView);
    }

    /**
     * Builds the same request as loadImage(ImageView, String), with no sizing or cropping specific
     * to grid cells.
     */
    @Override
    public void loadGridImage(ImageView imageView, String urlString) {
        RequestBuilder<Drawable> requestBuilder = null;
        requestBuilder = Glide.with(imageView.getContext())
                .load(urlString)
                .placeholder(PLACEHOLDER);

        requestBuilder.into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Clearing needs an application context. If the application instance is not yet available,
        // the call does nothing.
        if (LegalApplication.getApplicationInstance() != null) {
            Glide.get(LegalApplication.getApplicationInstance()).clearMemory();
        }
    }

    /**
     * placeHolder is shown only when the load fails. While loading, the shared transparent
     * drawable is shown instead.
     */
    public void loadImage(ImageView imageView, String url, Drawable placeHolder) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext()).load(url)
                .error(placeHolder)
                .placeholder(PLACEHOLDER);
        requestBuilder.into(imageView);
    }

    /**
     * cornersDp is handed to RoundedCorners unchanged, and RoundedCorners treats it as a radius in
     * pixels. No dp conversion happens here.
     */
    public void loadRoundedImage(ImageView imageView, String url, int cornersDp, Drawable placeHolder) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext())
                .load(url)
                .error(placeHolder)
                .transform(new RoundedCorners(cornersDp))
                .placeholder(PLACEHOLDER);
        requestBuilder.into(imageView);
    }

    /**
     * The border is drawn inside the cropped circle, so a wider border covers more of the image's
     * outer ring rather than enlarging the view.
     */
    public void loadCircleImage(ImageView imageView, String url, float borderWidth, @ColorInt int borderColor, Drawable placeHolder) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext())
                .load(url)
                .error(placeHolder)
                .transform(new CircleBorderTransformation(borderWidth, borderColor))
                .placeholder(PLACEHOLDER);
        requestBuilder.into(imageView);
    }

    /**
     * Extends CircleCrop, so the parent does the circular crop and this class only paints the
     * border over it. Glide reuses cached results by comparing transformations, which is why
     * equals, hashCode and updateDiskCacheKey all depend on the same two fields.
     */
    private static class CircleBorderTransformation extends CircleCrop {

        private static final String ID = "com.evtanix.legaladvice.image.GlideImageLoader.CircleBorderTransformation";
        /**
         * The class ID is encoded once with Glide's key charset, so every disk cache key for this
         * transformation starts with the same bytes.
         */
        private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

        private final float borderWidth;
        private final int borderColor;

        /**
         * Two instances are equal only when width and color both match, so Glide can share a
         * cached result between them. Float.compare treats NaN as equal to NaN, which keeps equals
         * consistent with the bit-based hash.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CircleBorderTransformation)) {
                return false;
            }
            CircleBorderTransformation other = (CircleBorderTransformation) o;
            return Float.compare(borderWidth, other.borderWidth) == 0 && borderColor == other.borderColor;
        }

        @Override
        public int hashCode() {
            int result = ID.hashCode();
            result = 31 * result + Float.floatToIntBits(borderWidth);
            result = 31 * result + borderColor;
            return result;
        }

        /**
         * Writes the ID, then 8 bytes: 4 for the float width and 4 for the int color. Images with
         * different borders therefore get distinct disk cache entries.
         */
        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
            messageDigest.update(ByteBuffer.allocate(8).putFloat(borderWidth).putInt(borderColor).array());
        }

        public CircleBorderTransformation(float borderWidth, @ColorInt int borderColor) {
            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool,
                           @NonNull Bitmap toTransform, int outWidth, int outHeight) {


            // The parent returns the circle-cropped image at outWidth by outHeight, and it may
            // hand back the original bitmap unchanged.
            Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
            // The result is a new ARGB_8888 bitmap so that the transparent corners outside the
            // circle keep their alpha.
            Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            Paint bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);

            Paint borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);

            // 圆心坐标
            float cx = outWidth / 2.0f;
            float cy = outHeight / 2.0f;
            // Half the stroke width is taken off because the stroke is centered on the path. For a
            // 100x80 output with a 4px border: cx=50, cy=40, radius=40-2=38, so the stroke runs
            // from 36 to 40 and its outer edge touches the top and bottom edges without being
            // clipped.
            float radius = Math.min(cx, cy) - borderWidth / 2f;

            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            canvas.drawCircle(cx, cy, radius, borderPaint);
            // The intermediate crop is recycled only when it is a separate bitmap. Recycling
            // toTransform would destroy the input that Glide still owns.
            if (!bitmap.equals(toTransform)) {
                bitmap.recycle();
            }
            return result;
        }
    }
}
