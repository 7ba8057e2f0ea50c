package com.evtanix.legaladvice.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows its first lines with an "展开" (open) mark, and its whole text with a "收起"
 * (close) mark once opened. The line count is measured against the collapsed width.
 */
public class ExpandableTextView extends AppCompatTextView {

    /** Told when the text is opened or closed by a tap. */
    public interface OpenCloseCallback {
        void onOpen();

        void onClose();
    }

    /** Styles the shown text (before the open/close mark is added). */
    public interface CharSequenceToSpannableHandler {
        SpannableStringBuilder handle(CharSequence text);
    }

    private static final int COLLAPSED_LINES = 3;
    private static final String ELLIPSIS = "…";
    private static final String OPEN_SUFFIX = " 展开";
    private static final String CLOSE_SUFFIX = " 收起";

    private int collapsedWidth;
    private int openSuffixColor = Color.BLUE;
    private int closeSuffixColor = Color.BLUE;
    private CharSequenceToSpannableHandler spannableHandler;
    private OpenCloseCallback openCloseCallback;
    private String collapsedSource = "";
    private String fullText = "";
    private boolean opened;

    public ExpandableTextView(@NonNull Context context) {
        this(context, null);
    }

    public ExpandableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    public void setCollapsedWidth(int width) {
        this.collapsedWidth = width;
    }

    public void setOpenSuffixColor(int color) {
        this.openSuffixColor = color;
    }

    public void setCloseSuffixColor(int color) {
        this.closeSuffixColor = color;
    }

    public void setCharSequenceToSpannableHandler(CharSequenceToSpannableHandler handler) {
        this.spannableHandler = handler;
    }

    public void setOpenAndCloseCallback(OpenCloseCallback callback) {
        this.openCloseCallback = callback;
    }

    /**
     * collapsed is the text shown closed; full is shown when opened (the collapsed text when
     * empty).
     */
    public void setExpandableText(String collapsed, String full) {
        this.collapsedSource = collapsed == null ? "" : collapsed;
        this.fullText = TextUtils.isEmpty(full) ? this.collapsedSource : full;
        this.opened = false;
        render();
    }

    private void render() {
        if (opened) {
            SpannableStringBuilder text = styled(fullText);
            appendMark(text, CLOSE_SUFFIX, closeSuffixColor, false);
            setText(text);
            return;
        }
        int width = collapsedWidth > 0 ? collapsedWidth : getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            setText(styled(collapsedSource));
            return;
        }
        StaticLayout layout = layoutFor(collapsedSource, width);
        if (layout.getLineCount() <= COLLAPSED_LINES && TextUtils.equals(collapsedSource, fullText)) {
            setText(styled(collapsedSource));
            return;
        }
        int end = layout.getLineCount() <= COLLAPSED_LINES ? collapsedSource.length()
                : layout.getLineEnd(COLLAPSED_LINES - 1);
        String shown = collapsedSource.substring(0, end);
        // Shortens the last line until the ellipsis and the open mark fit in the line count.
        while (shown.length() > 0
                && layoutFor(shown + ELLIPSIS + OPEN_SUFFIX, width).getLineCount() > COLLAPSED_LINES) {
            shown = shown.substring(0, shown.length() - 1);
        }
        SpannableStringBuilder text = styled(shown);
        if (shown.length() < collapsedSource.length()) {
            text.append(ELLIPSIS);
        }
        appendMark(text, OPEN_SUFFIX, openSuffixColor, true);
        setText(text);
    }

    private StaticLayout layoutFor(CharSequence text, int width) {
        TextPaint paint = getPaint();
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
    }

    private SpannableStringBuilder styled(CharSequence text) {
        return spannableHandler != null ? spannableHandler.handle(text) : new SpannableStringBuilder(text);
    }

    private void appendMark(SpannableStringBuilder text, String mark, final int color, final boolean open) {
        int start = text.length();
        text.append(mark);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                opened = open;
                render();
                if (openCloseCallback != null) {
                    if (open) {
                        openCloseCallback.onOpen();
                    } else {
                        openCloseCallback.onClose();
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
