package com.evtanix.legaladvice.zues.widget.adapterview;

import android.view.View;

/** Told of a tap on the row at a position of a list. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
