/*
 * Link span that keeps its URL, a color, a bold flag and a font family taken from the link object
 * when it is built, and passes these to styleApplier whenever the text is styled. It also records
 * the vertical extent of the lines it is drawn on, through the LineBackgroundSpan callback, and
 * exposes that extent through getLineTop and getLineBottom. A click goes to the listener first,
 * and the default URLSpan action runs only when the listener does not handle it.
 */
package com.gallaren.afm.markdown.span;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LineBackgroundSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.gallaren.afm.listener.LinkClickListener;
import com.gallaren.afm.span.LinkSpan;
import com.gallaren.afm.span.SpanSerializer;
import com.gallaren.afm.utils.ColorParser;

import e.a.a.r;
import e.a.a.v.i_2;
import e.a.a.v.j_2;

import java.util.HashMap;
import java.util.Map;

public class LinkClickSpan extends URLSpan implements LinkSpan, LineBackgroundSpan {
    private final j_2 styleApplier;

    private final String url;
    /**
     * A value of -1 means no line has been drawn yet. The first drawBackground call replaces it,
     * so it keeps the top of the first line drawn.
     */
    private int lineTop = -1;
    /**
     * Starts at 0 and only grows, keeping the largest line bottom seen.
     */
    private int lineBottom;
    private final int color;
    private final boolean bold;
    private final String fontFamily;
    private final LinkClickListener clickHandler;

    public LinkClickSpan(String url,
                  r link,
                  j_2 styleApplier,
                  LinkClickListener clickHandler
    ) {
        super(url);
        this.styleApplier = styleApplier;
        this.url = url;
        this.clickHandler = clickHandler;
        this.color = ColorParser.parseColor(i_2.h.a(link), 0);
        // The flag is true only when the value equals "bold" exactly.
        this.bold = TextUtils.equals((String) i_2.j.a(link), "bold");
        this.fontFamily = i_2.i.a(link);
    }

    @Override
    public int getLineBottom() {
        return lineBottom;
    }

    @Override
    public int getLineTop() {
        return lineTop;
    }

    @Override
    public void drawBackground(@NonNull Canvas c, @NonNull Paint p, int left, int right, int top, int baseline, int bottom, @NonNull CharSequence text, int start, int end, int lineNumber) {
        // Nothing is painted here; the callback only records lineTop and lineBottom.
        if (lineTop == -1) {
            lineTop = top;
        }
        if (bottom > lineBottom) {
            lineBottom = bottom;
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void onClick(View widget) {
        // When no listener is set, handled stays false, so the default URLSpan click runs.
        boolean handled = false;
        if (clickHandler != null) {
            // The listener gets the URL under "link" and the fixed source "link". A true return
            // skips super.onClick.
            Map<String, Object> args = new HashMap<>(2);
            args.put("link", url);
            args.put("source", "link");
            handled = clickHandler.onLinkClick(args);
        }
        if (!handled) {
            super.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Clears any background color that another span set on the paint, before the stored color,
        // weight and font are applied.
        ds.bgColor = Color.TRANSPARENT;
        styleApplier.h(ds, color, bold, fontFamily);
    }

    @Override
    public String serialize() {
        return SpanSerializer.serialize(this);
    }

    @Override
    public String getType() {
        return "link";
    }
}
