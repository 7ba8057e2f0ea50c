/*
 * Loading indicator made of an animated GIF and a text label, hidden until setLoading(true) is
 * called. Construction inflates the layout, reads an optional tip string from XML, applies it to
 * the label, and then hides the block. While the block is visible, setLoadingText can replace the
 * label; calls made while it is hidden are dropped.
 */
package com.evtanix.legaladvice.widget.message;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import pl.droidsonroids.gif.GifImageView;

public final class SseLoadingView extends LinearLayout {
    public SseLoadingView(Context context) {
        this(context, null, 0, 6, null);
    }

    public SseLoadingView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public SseLoadingView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        View view;
        // A null inflater leaves every child field null, and each method below then does nothing.
        LayoutInflater from = LayoutInflater.from(context);
        if (from == null) {
            view = null;
        } else {
            view = from.inflate(R.layout.item_sse_loadingview, this, true);
        }
        // The tip must be read first so bindViews can apply it to the label.
        readAttributes(attributeSet);
        bindViews(view);
    }

    public SseLoadingView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    private LinearLayout loadingLayout;

    private GifImageView loadingGif;

    private AppCompatTextView loadingText;

    /**
     * Label text from the first styleable attribute; it is null when absent, which leaves the
     * layout's own text in place.
     */
    private String loadingTip;

    private void readAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.SseLoadingView);
            this.loadingTip = obtainStyledAttributes.getString(0);
            obtainStyledAttributes.recycle();
        }
    }

    private void bindViews(View view) {
        this.loadingLayout = view == null ? null : (LinearLayout) view.findViewById(R.id.loadinglayout);
        this.loadingGif = view == null ? null : (GifImageView) view.findViewById(R.id.loading_view);
        this.loadingText = view != null ? (AppCompatTextView) view.findViewById(R.id.tvlaoding) : null;
        // TextUtils.isEmpty treats null and "" alike, so an unset or empty attribute keeps the
        // inflated text.
        if (!TextUtils.isEmpty(this.loadingTip)) {
            AppCompatTextView appCompatTextView = this.loadingText;
            if (appCompatTextView != null) {
                appCompatTextView.setText(this.loadingTip);
            }
        }
        LinearLayout linearLayout = this.loadingLayout;
        if (linearLayout != null) {
            linearLayout.setVisibility(8);
        }
    }


    /**
     * Takes effect only while the loading block is visible; text set while it is hidden is
     * discarded rather than stored, so call setLoading(true) first.
     */
    public final void setLoadingText(String str) {
        boolean z;
        LinearLayout linearLayout = this.loadingLayout;
        if (linearLayout == null) {
            z = false;
        } else {
            z = linearLayout.getVisibility() == 0;
        }
        if (z) {
            AppCompatTextView appCompatTextView = this.loadingText;
            if (appCompatTextView == null) {
                return;
            }
            appCompatTextView.setText(str);
        }
    }

    /**
     * Sets the container and the GIF together, so the GIF's own visibility matches the container
     * after every call.
     */
    public final void setLoading(boolean z) {
        LinearLayout linearLayout = this.loadingLayout;
        if (linearLayout != null) {
            linearLayout.setVisibility(z ? 0 : 8);
        }
        GifImageView gifImageView = this.loadingGif;
        if (gifImageView == null) {
            return;
        }
        gifImageView.setVisibility(z ? 0 : 8);
    }
}
