/*
 * Adds a fixed gap after each item of a linear RecyclerView: to the right when orientation is 0
 * (horizontal), and below otherwise. When includeEdge is true, the item at layout position 0 also
 * gets the same gap before it.
 */
package com.evtanix.legaladvice.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ListSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private boolean includeEdge = false;
    private int orientation = LinearLayoutManager.VERTICAL;
    private int spacing;

    public ListSpacesItemDecoration(int space) {
        this.spacing = space;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int currentOrientation = this.orientation;
        if (currentOrientation == 0) {
            outRect.right = this.spacing;
        } else {
            outRect.bottom = this.spacing;
        }
        // Only the first item in layout order gets a leading gap, and only when includeEdge is
        // true. Every other item returns here with its trailing gap alone.
        if (!this.includeEdge || parent.getChildLayoutPosition(view) != 0) {
            return;
        }
        if (currentOrientation == 0) {
            outRect.left = this.spacing;
        } else {
            outRect.top = this.spacing;
        }
    }
}
