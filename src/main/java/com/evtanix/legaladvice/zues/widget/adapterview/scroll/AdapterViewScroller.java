package com.evtanix.legaladvice.zues.widget.adapterview.scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Scrolling helpers for lists. */
public final class AdapterViewScroller {

    private AdapterViewScroller() {
    }

    /**
     * Scrolls the list so that its focused row (or else its last row in view) sits in the middle of
     * the list.
     */
    public static void scrollToCenter(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getChildCount() == 0) {
            return;
        }
        View row = recyclerView.getFocusedChild();
        if (row == null) {
            row = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        }
        int rowCenter = (row.getTop() + row.getBottom()) / 2;
        int listCenter = recyclerView.getHeight() / 2;
        recyclerView.smoothScrollBy(0, rowCenter - listCenter);
    }
}
