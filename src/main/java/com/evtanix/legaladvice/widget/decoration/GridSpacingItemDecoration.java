/*
 * Gives each grid item offsets so that a fixed spacing is split evenly across columns. The column
 * is the adapter position modulo spanCount. Vertical mode puts a full gap at the outer edges and
 * adds top spacing only to the first row. The other mode leaves the outer edges at zero and adds
 * top spacing only from the second row on.
 */
package com.evtanix.legaladvice.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private boolean includeEdge;
    private int spacing;
    private int spanCount;
    private boolean vertical;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean vertical, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.vertical = vertical;
        this.includeEdge = includeEdge;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With includeEdge set, item 0 keeps empty offsets and every later item is placed as if it
        // were one position further on. With spanCount 2, position 1 becomes 2 and lands in column
        // 0.
        if (this.includeEdge && position == 0) {
            return;
        }
        if (this.includeEdge) {
            position++;
        }
        int column = position % this.spanCount;
        if (this.vertical) {
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right of 30/10, 20/20
            // and 10/30, so every gap, the edges included, adds up to 30.
            outRect.left = this.spacing - ((column * this.spacing) / this.spanCount);
            outRect.right = ((column + 1) * this.spacing) / this.spanCount;
            if (position < this.spanCount) {
                outRect.top = this.spacing;
            }
            outRect.bottom = this.spacing;
            return;
        }
        // With spanCount 3 and spacing 30, the columns get left/right of 0/20, 10/10 and 20/0, so
        // inner gaps add up to 30 and the outer edges stay at 0.
        outRect.left = (column * this.spacing) / this.spanCount;
        outRect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);
        if (position >= this.spanCount) {
            outRect.top = this.spacing;
        }
    }
}
