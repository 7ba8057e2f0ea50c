package com.evtanix.legaladvice.widget.markdown;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Text selection for a message text: a long press is reported to the listener (with the touch
 * point and the bottom of its line); showSelectView selects the whole text, highlighted, with a
 * "复制" (copy) button that hands the selection to onTextSelected.
 */
public final class MarkdownPopup {

    /** Told of the selection's events. */
    public interface TextSelectListener {
        void onTouchEvent(View view, MotionEvent event);

        void onClick(View view, CharSequence text);

        void onLongClick(View view, int touchY, int lineBottom);

        void onTextSelected(CharSequence text);

        void onScrolling();

        void onDismiss();

        void onDismissCustomPop();

        void onReset();

        void onSelectAllShowCustomPop();
    }

    private final TextView textView;
    private final Builder config;
    private TextSelectListener listener;
    private PopupWindow copyPopup;
    private BackgroundColorSpan selectionSpan;
    private int bottomLimit;
    private int lastTouchY;

    @SuppressLint("ClickableViewAccessibility")
    private MarkdownPopup(Builder builder) {
        this.textView = builder.textView;
        this.config = builder;
        textView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchY = (int) event.getY();
            }
            if (listener != null) {
                listener.onTouchEvent(v, event);
            }
            return false;
        });
        textView.setOnLongClickListener(v -> {
            if (listener != null) {
                int line = textView.getLayout() == null ? 0 : textView.getLayout().getLineForVertical(lastTouchY);
                int lineBottom = textView.getLayout() == null ? lastTouchY : textView.getLayout().getLineBottom(line);
                listener.onLongClick(v, lastTouchY, lineBottom);
            }
            return true;
        });
        textView.setOnClickListener(v -> {
            if (selectionSpan != null) {
                hideSelectView();
            } else if (listener != null) {
                listener.onClick(v, textView.getText());
            }
        });
    }

    public void setSelectListener(TextSelectListener listener) {
        this.listener = listener;
    }

    /** The lowest y (px from the bottom of the window) the copy button may use. */
    public void setBottomLimit(int bottomLimit) {
        this.bottomLimit = bottomLimit;
    }

    /** Selects the whole text and shows the copy button near touchY (view coordinates). */
    public void showSelectView(int touchY, int lineBottom) {
        hideSelectView();
        CharSequence text = textView.getText();
        if (text == null || text.length() == 0) {
            return;
        }
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        selectionSpan = new BackgroundColorSpan(config.selectedColor);
        spannable.setSpan(selectionSpan, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (spannable != text) {
            textView.setText(spannable, TextView.BufferType.SPANNABLE);
        }
        TextView copyButton = new TextView(textView.getContext());
        copyButton.setText("复制");
        copyButton.setTextColor(Color.WHITE);
        copyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = Math.round(8 * textView.getResources().getDisplayMetrics().density);
        copyButton.setPadding(padding * 2, padding, padding * 2, padding);
        copyButton.setBackgroundColor(config.handleColor);
        copyButton.setOnClickListener(v -> {
            CharSequence selected = textView.getText();
            if (listener != null) {
                listener.onTextSelected(selected == null ? null : selected.toString());
            }
        });
        copyPopup = new PopupWindow(copyButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (config.popAnimationStyle != 0) {
            copyPopup.setAnimationStyle(config.popAnimationStyle);
        }
        int[] location = new int[2];
        textView.getLocationInWindow(location);
        int windowHeight = textView.getRootView().getHeight();
        int wantedY = Math.max(config.topSafeHeight, location[1] + touchY - 3 * padding);
        int lowest = windowHeight - Math.max(bottomLimit, config.bottomSafeHeight) - 6 * padding;
        final int y = lowest > config.topSafeHeight ? Math.min(wantedY, lowest) : wantedY;
        textView.postDelayed(() -> {
            if (copyPopup != null && textView.getWindowToken() != null) {
                copyPopup.showAtLocation(textView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
                if (listener != null) {
                    listener.onSelectAllShowCustomPop();
                }
            }
        }, config.showDelay);
    }

    /** Clears the selection and closes the copy button. */
    public void hideSelectView() {
        CharSequence text = textView.getText();
        if (selectionSpan != null && text instanceof Spannable) {
            ((Spannable) text).removeSpan(selectionSpan);
        }
        boolean wasShown = selectionSpan != null;
        selectionSpan = null;
        if (copyPopup != null) {
            copyPopup.dismiss();
            copyPopup = null;
            if (listener != null) {
                listener.onDismissCustomPop();
            }
        }
        if (wasShown && listener != null) {
            listener.onDismiss();
        }
    }

    public static final class Builder {
        private final TextView textView;
        private int handleColor = Color.parseColor("#396AF6");
        private float handleSize = 10f;
        private int selectedColor = Color.parseColor("#33396AF6");
        private int showDelay;
        private int scrollDelay;
        private int popAnimationStyle;
        private int topSafeHeight;
        private int bottomSafeHeight;

        public Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder setHandleColor(int color) {
            this.handleColor = color;
            return this;
        }

        public Builder setHandleSize(float size) {
            this.handleSize = size;
            return this;
        }

        public Builder setSelectedColor(int color) {
            this.selectedColor = color;
            return this;
        }

        public Builder setShowDelay(int delayMs) {
            this.showDelay = delayMs;
            return this;
        }

        public Builder setScrollDelay(int delayMs) {
            this.scrollDelay = delayMs;
            return this;
        }

        public Builder setPopAnimationStyle(int style) {
            this.popAnimationStyle = style;
            return this;
        }

        public Builder setTopSafeHeight(int height) {
            this.topSafeHeight = height;
            return this;
        }

        public Builder setBottomSafeHeight(int height) {
            this.bottomSafeHeight = height;
            return this;
        }

        public MarkdownPopup build() {
            return new MarkdownPopup(this);
        }
    }
}
