/*
 * Shows a picture message in two Glide passes. bind first decodes the picture as a bitmap only to
 * learn its size. When that succeeds, loadImage loads it again into the image view at a width
 * clamped between a fifth and half of the screen, with rounded corners. Pictures whose URL
 * contains the API base URL or a fixed CDN host get the web view's cookie attached. The size probe
 * is kept as a tag on the image view, so a reused row cancels the earlier probe and ignores its
 * late result.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.CookieManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.chat.data.ChatPictureData;
import com.evtanix.legaladvice.chat.data.MsgPicContent;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util.ContextKt;
import com.evtanix.legaladvice.image.CookieUrlFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ChatPictureBinder extends MessageSelectBinder {
    private final Context context;
    private final int maxWidth;
    private final int minWidth;

    public ChatPictureBinder(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // Both bounds come from the screen width read once at construction. For example, a 1080 px
        // wide screen gives a maximum of 540 and a minimum of 216.
        this.maxWidth = DensityUtils.getScreenSize(context)[0] / 2;
        this.minWidth = DensityUtils.getScreenSize(context)[0] / 5;
    }

    /**
     * Static entry used by the size-probe target to reach the private loader.
     */
    public static final void loadPicture(ChatPictureBinder binder, String url, AppCompatImageView view, int sw, int sh) {
        binder.loadImage(url, view, sw, sh);
    }

    // Scales the picture to a width between a fifth and a half of the screen, keeping its aspect ratio.
    private final void loadImage(String url, AppCompatImageView view, int sw, int sh) {
        int i;
        int i2 = this.minWidth;
        // With min 216 and max 540: a 100x50 picture is narrower than min, so it becomes 216 wide
        // and 50*216/100 = 108 high. A 1000x500 picture exceeds max, so it becomes 540 wide and
        // 540*500/1000 = 270 high. A 300x200 picture keeps its size. A zero width gives height 0,
        // which avoids dividing by zero.
        int i3 = sw < i2 ? (sw == 0 ? 0 : sh * i2 / sw) : sh;
        int i4 = sw < i2 ? i2 : sw;
        int i5 = this.maxWidth;
        if (sw > i5) {
            i4 = i5;
            i = (i4 * sh) / sw;
        } else {
            i = i3;
        }
        // Corner radius of 4 dp, converted to pixels for RoundedCorners.
        int dp2px = ContextKt.dp2px(this.context, 4.0f);
        GlideUrl buildCookieUrl = CookieUrlFactory.INSTANCE.buildCookieUrl(url);
        // The URL built by CookieUrlFactory is used when it returns one; otherwise the raw url
        // string is loaded.
        RequestBuilder<Drawable> request = Glide.with(this.context).load(buildCookieUrl == null ? url : buildCookieUrl).override(i4, i);
        request.apply(new RequestOptions().transform(new RoundedCorners(dp2px))).placeholder(R.color.color_f5f5f5).into(view);
    }

    public final void bind(View itemView, MsgPicContent content, ChatPictureData item, boolean shareSelectable, Function0<Unit> onLoaded) {
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        Intrinsics.checkNotNullParameter(item, "item");
        // Null content returns before anything is touched, so the view keeps its old image and
        // onLoaded is never called.
        if (content == null) {
            return;
        }
        final AppCompatImageView appCompatImageView = (AppCompatImageView) itemView.findViewById(R.id.ivPicture);
        bindSelect(itemView, shareSelectable, item.isSelectable());
        String file_url = content.getFile_url();
        GlideUrl glideUrl = null;
        // Pictures from the own servers are loaded with the web view's cookies.
        if ((file_url == null ? false : StringsKt.contains(file_url, ApiEnvironment.getBaseUrl(), false))
                || (content.getFile_url() != null && StringsKt.contains(content.getFile_url(), ".cdn.example", false))) {
            // The cookie is read for the picture URL from the web view's CookieManager and sent as
            // a request header.
            glideUrl = new GlideUrl(content.getFile_url(), new LazyHeaders.Builder().addHeader("Cookie", CookieManager.getInstance().getCookie(content.getFile_url())).build());
        }
        Object previousTarget = appCompatImageView.getTag(R.id.ivPicture);
        if (previousTarget instanceof CustomTarget) {
            // Clearing the previous probe stops an earlier message's load on this reused view.
            Glide.with(getPictureContext()).clear((CustomTarget<?>) previousTarget);
        }
        CustomTarget<Bitmap> sizeTarget = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Intrinsics.checkNotNullParameter(resource, "resource");
                // Only the target currently tagged on the view may go on, so a result that arrives
                // after the row was bound to another message is dropped.
                if (appCompatImageView.getTag(R.id.ivPicture) != this) {
                    return;
                }
                ChatPictureBinder chatPictureBinder = ChatPictureBinder.this;
                String fileUrl = content.getFile_url();
                AppCompatImageView view2 = appCompatImageView;
                // The decoded bitmap's real width and height drive the sizing in loadImage.
                ChatPictureBinder.loadPicture(chatPictureBinder, fileUrl, view2, resource.getWidth(), resource.getHeight());
                Function0<Unit> callback = onLoaded;
                if (callback != null) {
                    // onLoaded runs once the sized load has been started, not when it finishes.
                    callback.invoke();
                }
            }

            @Override
            public void onLoadCleared(Drawable drawable) {
            }
        };
        // The tag is set before the load starts, so a result delivered at once from Glide's memory
        // cache still passes the tag check.
        appCompatImageView.setTag(R.id.ivPicture, sizeTarget);
        Glide.with(getPictureContext()).asBitmap().load(glideUrl == null ? content.getFile_url() : glideUrl).into(sizeTarget);
    }

    public final Context getPictureContext() {
        return this.context;
    }
}
