package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.CookieManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.k;
import com.bumptech.glide.load.p.h_2;
import com.bumptech.glide.load.q.d.z;
import com.bumptech.glide.q.g_2;
import com.bumptech.glide.q.k.c;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.chat.data.ChatPictureData;
import com.evtanix.legaladvice.chat.data.MsgPicContent;
import com.evtanix.legaladvice.ui.screen.DensityUtils;
import com.evtanix.legaladvice.util.ContextKt;
import com.evtanix.legaladvice.image.CookieUrlFactory;

import f.e0.d.n;
import f.k0.m;
import f.w;

public final class ChatPictureBinder extends MessageSelectBinder {
    private final Context context;
    private final int maxWidth;
    private final int minWidth;

    public ChatPictureBinder(Context context) {
        n.f(context, "context");
        this.context = context;
        // Width bounds fixed at construction: with a 1080 px screen, max is 540 and min is 216.
        this.maxWidth = DensityUtils.getScreenSize(context)[0] / 2;
        this.minWidth = DensityUtils.getScreenSize(context)[0] / 5;
    }

    public static final void loadPicture(ChatPictureBinder binder, String url, AppCompatImageView view, int sw, int sh) {
        binder.loadImage(url, view, sw, sh);
    }

    // Scales the picture to a width between a fifth and a half of the screen, keeping its aspect ratio.
    private final void loadImage(String url, AppCompatImageView view, int sw, int sh) {
        int i;
        int i2 = this.minWidth;
        // The sw == 0 check guards the division only in the upscaling branch.
        int i3 = sw < i2 ? (sw == 0 ? 0 : sh * i2 / sw) : sh;
        int i4 = sw < i2 ? i2 : sw;
        int i5 = this.maxWidth;
        if (sw > i5) {
            i4 = i5;
            i = (i4 * sh) / sw;
        } else {
            i = i3;
        }
        int dp2px = ContextKt.dp2px(this.context, 4.0f);
        h_2 buildCookieUrl = CookieUrlFactory.INSTANCE.buildCookieUrl(url);
        // Falls back to the plain URL when no cookie URL can be built.
        k<Drawable> request = com.bumptech.glide.b_2.t(this.context).v(buildCookieUrl == null ? url : buildCookieUrl).T(i4, i);
        request.a(new g_2().g0(new z(dp2px))).h(R.color.color_f5f5f5).y0(view);
    }

    public final void bind(View itemView, MsgPicContent content, ChatPictureData item, boolean shareSelectable, f.e0.c.a<w> onLoaded) {
        n.f(itemView, "itemView");
        n.f(item, "item");
        // A null content binds nothing, not even the selection state.
        if (content == null) {
            return;
        }
        final AppCompatImageView appCompatImageView = (AppCompatImageView) itemView.findViewById(R.id.ivPicture);
        bindSelect(itemView, shareSelectable, item.isSelectable());
        String file_url = content.getFile_url();
        h_2 glideUrl = null;
        // Pictures from the own servers are loaded with the web view's cookies.
        if ((file_url == null ? false : m.L(file_url, ApiEnvironment.getBaseUrl(), false, 2, null))
                || (content.getFile_url() != null && m.L(content.getFile_url(), ".cdn.example", false, 2, null))) {
            // The cookie is read for this exact URL at bind time.
            glideUrl = new h_2(content.getFile_url(), new com.bumptech.glide.load.p.k.a().b("Cookie", CookieManager.getInstance().getCookie(content.getFile_url())).c());
        }
        // The bitmap is loaded first only to learn its size; the image is then loaded again into
        // the view at scaled bounds.
        com.bumptech.glide.b_2.t(getPictureContext()).k().C0(glideUrl == null ? content.getFile_url() : glideUrl).v0(new c<Bitmap>() {
            @Override
            public void b(Bitmap resource, com.bumptech.glide.q.l.b_2<? super Bitmap> transition) {
                n.f(resource, "resource");
                ChatPictureBinder chatPictureBinder = ChatPictureBinder.this;
                String fileUrl = content.getFile_url();
                AppCompatImageView view2 = appCompatImageView;
                ChatPictureBinder.loadPicture(chatPictureBinder, fileUrl, view2, resource.getWidth(), resource.getHeight());
                f.e0.c.a<w> callback = onLoaded;
                if (callback != null) {
                    // onLoaded runs after the second load starts, not after it finishes.
                    callback.invoke();
                }
            }

            @Override
            public void h(Drawable drawable) {
            }
        });
    }

    public final Context getPictureContext() {
        return this.context;
    }
}
