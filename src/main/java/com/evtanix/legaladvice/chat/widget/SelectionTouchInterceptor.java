package com.evtanix.legaladvice.chat.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * In the chat list's select mode a tap anywhere on a row selects or unselects that row: the tap
 * is taken from the row's own views and handed to onRowTap with the row's position. Outside
 * select mode touches pass through untouched.
 */
public final class SelectionTouchInterceptor implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final Function0<Boolean> isSelectMode;
    private final Function2<? super View, ? super Integer, Unit> onRowTap;
    private final GestureDetector gestureDetector;

    public SelectionTouchInterceptor(RecyclerView recyclerView, Function0<Boolean> isSelectMode,
                                     Function2<? super View, ? super Integer, Unit> onRowTap) {
        this.recyclerView = recyclerView;
        this.isSelectMode = isSelectMode;
        this.onRowTap = onRowTap;
        this.gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    private boolean selectMode() {
        Boolean mode = isSelectMode.invoke();
        return mode != null && mode;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!selectMode()) {
            return false;
        }
        if (gestureDetector.onTouchEvent(e)) {
            View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (row != null) {
                int position = recyclerView.getChildAdapterPosition(row);
                if (position != RecyclerView.NO_POSITION) {
                    onRowTap.invoke(row, position);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
