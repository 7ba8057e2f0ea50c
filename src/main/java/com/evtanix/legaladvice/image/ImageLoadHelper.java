package com.evtanix.legaladvice.image;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.bumptech.glide.load.o.j_2;
import com.bumptech.glide.load.p.h_2;
import com.bumptech.glide.load.p.k;
import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.widget.transform.ImageTransformation;

public class ImageLoadHelper {

    public static void loadImageWithCookies(ImageView imageView, String url,
                                            int placeHolderOverride, int errorOverride,
                                            int fallbackOverride) {
        if (imageView == null) {
            return;
        }

        // An empty URL shows the fallback resource. If the application instance is null, execution
        // continues and url.contains would throw on a null url.
        if (TextUtils.isEmpty(url) && LegalApplication.getApplicationInstance() != null) {
            com.bumptech.glide.b_2.t(LegalApplication.getApplicationInstance()).u(fallbackOverride).y0(imageView);
            return;
        }

        h_2 cookieUrl = null;

        // Only image-host URLs carry the WebView cookie header. Other URLs load without cookies.
        if (url.contains(".images.example")) {
            cookieUrl = new h_2(url, new k.a()
                    .b("Cookie", CookieManager.getInstance().getCookie(url))
                    .c());
        }

        if (LegalApplication.getApplicationInstance() != null) {
            com.bumptech.glide.b_2.t(LegalApplication.getApplicationInstance())
                    .v(cookieUrl != null ? cookieUrl : url)
                    .e0(false)
                    .V(imageView.getDrawable())
                    .h(fallbackOverride)
                    .c()
                    .g0(new ImageTransformation(placeHolderOverride, errorOverride))
                    .f(j_2.a_5)
                    .y0(imageView);
        }
    }

}
