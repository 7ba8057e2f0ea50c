/*
 * Resizes an Activity's content view when the soft keyboard appears or disappears, and tells an
 * optional listener. A global-layout listener records the content height on the first layout. On
 * every layout it then compares the bottom of the window's visible frame with the root view height
 * to decide whether the keyboard is showing.
 */
package com.evtanix.legaladvice.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightProvider {
    private KeyboardListener listener;
    private View contentView;
    /**
     * True until the first layout pass, which records fullHeight as the height to restore when the
     * keyboard hides.
     */
    private boolean firstLayout = true;
    /**
     * Starts at 0, so the first layout with a real visible frame is always handled.
     */
    private int lastVisibleBottom;
    private int fullHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    public KeyboardHeightProvider(Activity activity) {
        // Takes the first child of the android.R.id.content FrameLayout; with no child the
        // provider registers nothing.
        FrameLayout contentRoot = activity.findViewById(android.R.id.content);
        contentView = contentRoot.getChildAt(0);
        if (contentView == null) {
            return;
        }
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                handleLayoutChange();
            }
        });
        // The parent is the content FrameLayout, so the layout params are
        // FrameLayout.LayoutParams, and handleLayoutChange writes height on this object.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * The instance is not returned. It stays reachable through the view-tree listener, but no
     * KeyboardListener can be set on it.
     */
    public static void attach(Activity activity) {
        new KeyboardHeightProvider(activity);
    }

    private int getVisibleDisplayBottom() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    private void handleLayoutChange() {
        int visibleBottom = getVisibleDisplayBottom();
        if (visibleBottom != lastVisibleBottom) {
            int screenHeight = contentView.getRootView().getHeight();
            int heightDiff = screenHeight - visibleBottom;

            // The keyboard is taken as shown when more than a quarter of the root height is
            // hidden. Example: a root of 2400 and a visible bottom of 1500 give 900 > 600, so the
            // content height becomes 1500. A visible bottom of 2300 gives 100 and restores
            // fullHeight.
            if (heightDiff > screenHeight / 4) {
                // 键盘弹出
                contentLayoutParams.height = screenHeight - heightDiff;
                if (listener != null) {
                    listener.onKeyboardShown();
                }
            } else {
                // 键盘收起
                contentLayoutParams.height = fullHeight;
                if (listener != null) {
                    listener.onKeyboardHidden();
                }
            }
            // The check against lastVisibleBottom keeps a repeat layout with the same visible
            // frame from resizing again.
            contentView.requestLayout();
            lastVisibleBottom = visibleBottom;
        }
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }
}
