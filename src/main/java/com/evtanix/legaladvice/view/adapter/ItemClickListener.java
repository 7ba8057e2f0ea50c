package com.evtanix.legaladvice.view.adapter;

import android.view.View;

/**
 * Click on one list item: the view that was tapped and the item's data.
 */
public interface ItemClickListener<T> {
    void onItemClick(View view, T data);
}
