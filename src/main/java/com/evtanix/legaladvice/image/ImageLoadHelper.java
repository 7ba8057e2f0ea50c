/*
 * Loads an image into an ImageView through Glide, using the application context, full disk caching
 * and a custom transformation. A cookie header from the WebView's CookieManager is attached when
 * the URL is on the matching image host. When the URL is empty, only the fallback resource is
 * shown. The view's current drawable serves as the placeholder, so the old image stays visible
 * until the new one arrives.
 */
package com.evtanix.legaladvice.image;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.widget.transform.ImageTransformation;

public class ImageLoadHelper {

    public static void loadImageWithCookies(ImageView imageView, String url,
                                            int placeHolderOverride, int errorOverride,
                                            int fallbackOverride) {
        if (imageView == null) {
            return;
        }

        // Both the empty-URL branch and the main load require the application instance. Without it
        // the method does nothing, and the view keeps whatever it shows.
        if (TextUtils.isEmpty(url) && LegalApplication.getApplicationInstance() != null) {
            Glide.with(LegalApplication.getApplicationInstance()).load(fallbackOverride).into(imageView);
            return;
        }

        GlideUrl cookieUrl = null;

        // The host check is a plain substring match anywhere in the URL and is case-sensitive.
        // Other URLs are loaded as bare strings with no cookies.
        if (url.contains(".images.example")) {
            cookieUrl = new GlideUrl(url, new LazyHeaders.Builder()
                    .addHeader("Cookie", CookieManager.getInstance().getCookie(url))
                    .build());
        }

        // DiskCacheStrategy.ALL caches both the original download and the transformed result.
        // placeHolderOverride and errorOverride are passed only to ImageTransformation, while
        // fallbackOverride is what Glide shows for a null model.
        if (LegalApplication.getApplicationInstance() != null) {
            Glide.with(LegalApplication.getApplicationInstance())
                    .load(cookieUrl != null ? cookieUrl : url)
                    .skipMemoryCache(false)
                    .placeholder(imageView.getDrawable())
                    .fallback(fallbackOverride)
                    .centerCrop()
                    .transform(new ImageTransformation(placeHolderOverride, errorOverride))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

}
