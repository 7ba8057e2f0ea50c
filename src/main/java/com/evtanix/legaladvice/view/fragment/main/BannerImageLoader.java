/*
 * Three-argument function that MineFragment hands to FzBannerView to draw each banner item. For
 * every call it loads the item's icon into the given image view through GlideImageLoader, using
 * the shape_8dp_f5f5f5 drawable as placeholder.
 */
package com.evtanix.legaladvice.view.fragment.main;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.MainTopAdverting;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.image.GlideImageLoader;

import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

final class BannerImageLoader extends Lambda<Unit> implements Function3<AppCompatImageView, MainTopAdverting, Integer, Unit> {

    /**
     * Single shared instance that MineFragment.updateBanner passes to setBannerData.
     */
    public static final BannerImageLoader instance = new BannerImageLoader();

    BannerImageLoader() {
        // The value passed is the function arity and must match the three parameters of invoke.
        super(3);
    }

    @Override
    public Unit invoke(AppCompatImageView appCompatImageView, MainTopAdverting data, Integer index) {
        GlideImageLoader imageLoader = new GlideImageLoader();
        String imgPath = data.getIcon();
        // A null icon becomes an empty path, so the loader always gets a string.
        if(imgPath == null) imgPath = "";
        final Drawable placeholderDrawable = ViewUtils.getDrawable(R.drawable.shape_8dp_f5f5f5);
        imageLoader.loadImage(appCompatImageView, imgPath, placeholderDrawable);
        return Unit.INSTANCE;
    }
}
