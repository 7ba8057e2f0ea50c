/*
 * Supplies a Paint whose CLEAR transfer mode makes filled shapes erase pixels to transparent.
 * MaskRenderer hands INSTANCE to a lazy holder, which builds that Paint once per renderer.
 */
package com.evtanix.legaladvice.scan.renderer;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import kotlin.jvm.internal.Lambda;

/**
 * The factory for separately creating Paint for clear paint.
 */
final class ClearPaintFactory extends Lambda<Paint> implements kotlin.jvm.functions.Function0<Paint> {

    public static final ClearPaintFactory INSTANCE = new ClearPaintFactory();

    @Override
    public final Paint invoke() {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        return paint;
    }

    ClearPaintFactory() {
        // Arity 0 matches the no-argument invoke of Function0.
        super(0);
    }
}
