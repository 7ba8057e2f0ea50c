// Stand-in for OpenImageLib's OpenImage entry (the library is not served by the registries reached here):
// the builder members the app calls; show() opens a full-screen dialog with the clicked image.
package com.flyjingfish.openimagelib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.flyjingfish.openimagelib.beans.OpenImageUrl;
import com.flyjingfish.openimagelib.enums.MediaType;
import com.flyjingfish.openimagelib.listener.SourceImageViewIdGet;

import java.util.ArrayList;
import java.util.List;

public class OpenImage {
    private final Context context;
    private final List<OpenImageUrl> urls = new ArrayList<>();
    private int clickPosition;
    private ImageView.ScaleType srcScaleType = ImageView.ScaleType.FIT_CENTER;
    private boolean autoScrollScanPosition;
    private boolean showDownload;
    private long openPageAnimTimeMs;
    private RecyclerView recyclerView;
    private SourceImageViewIdGet<? extends OpenImageUrl> sourceImageViewIdGet;

    private OpenImage(Context context) {
        this.context = context;
    }

    public static OpenImage with(Context context) {
        return new OpenImage(context);
    }

    public OpenImage setClickRecyclerView(RecyclerView recyclerView, SourceImageViewIdGet<? extends OpenImageUrl> idGet) {
        this.recyclerView = recyclerView;
        this.sourceImageViewIdGet = idGet;
        return this;
    }

    public OpenImage setShowDownload() {
        this.showDownload = true;
        return this;
    }

    public OpenImage setAutoScrollScanPosition(boolean autoScroll) {
        this.autoScrollScanPosition = autoScroll;
        return this;
    }

    public OpenImage setSrcImageViewScaleType(ImageView.ScaleType scaleType, boolean autoSetScaleType) {
        this.srcScaleType = scaleType;
        return this;
    }

    public OpenImage setImageUrlList(List<? extends OpenImageUrl> list) {
        urls.clear();
        if (list != null) urls.addAll(list);
        return this;
    }

    public OpenImage setClickPosition(int position) {
        this.clickPosition = position;
        return this;
    }

    public OpenImage setOpenPageAnimTimeMs(long timeMs) {
        this.openPageAnimTimeMs = timeMs;
        return this;
    }

    /** Shows the clicked item when it is an image; anything else opens nothing. */
    public void show() {
        if (context == null || clickPosition < 0 || clickPosition >= urls.size()) return;
        OpenImageUrl item = urls.get(clickPosition);
        if (item == null || item.getType() != MediaType.IMAGE || item.getImageUrl() == null) return;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackground(new ColorDrawable(Color.BLACK));
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(context).load(item.getImageUrl()).into(imageView);
        dialog.show();
    }
}
