// Stand-in for com.timehop.stickyheadersrecyclerview (the served 0.4.3 is built on the old
// com.android.support RecyclerView, not AndroidX): the members the app's adapters implement.
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** An adapter whose rows are grouped under headers; rows with the same header id share one header. */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    /** The header id of the row at position; a negative id means the row has no header. */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
