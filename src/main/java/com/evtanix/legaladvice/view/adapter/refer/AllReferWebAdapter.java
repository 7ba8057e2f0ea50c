/*
 * Shows reference web pages as one flat list split into titled groups, with each group's title
 * kept as a sticky header. setData replaces the groups, and getItemCount sums their sizes.
 * locateItem turns a flat position into the group, the page entry and its index inside the group.
 * onBindViewHolder uses that index to set the row's top margin before handing the entry to a
 * ReferWebHolder. The header holder type is the adapter's header type parameter, so header binding
 * needs no cast.
 */
package com.evtanix.legaladvice.view.adapter.refer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.ShowWebInfoReferData;
import com.evtanix.legaladvice.chat.data.WebInfoReferData;
import com.evtanix.legaladvice.chat.convert.LawSearchPopupHelper;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

/**
 * desc : 参考网页列表adapter，按分组标题吸顶
 */
public final class AllReferWebAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<AllReferWebAdapter.ReferLawsHeaderViewHolder> {
    //数据源
    private ArrayList<ShowWebInfoReferData> items = new ArrayList<>();


    /**
     * Keeps a running total of group sizes and returns the first group whose total passes
     * position, with the entry and relPos = position minus the rows of earlier groups. Only null
     * lists are skipped. An empty group leaves the total unchanged, and any position below it
     * would already have matched an earlier group, so an empty group is never returned. Example:
     * sizes 1, 0 and 3, position 2. The totals are 1, 1 and then 4, so the third group matches
     * with relPos = 2 - (4 - 3) = 1. Returns null past the end.
     */
    private Triple<ShowWebInfoReferData, WebInfoReferData, Integer> locateItem(int position) {
        int index = 0;
        for (ShowWebInfoReferData item : items) {
            if (item.getDatas() == null) {
                continue;
            }
            index += item.getDatas().size();
            if (position < index) {
                int relPos = position - (index - item.getDatas().size());
                return new Triple<>(item, item.getDatas().get(relPos), relPos);
            }
        }
        return null;
    }

    @Override
    public long getHeaderId(int position) {
        Triple<ShowWebInfoReferData, WebInfoReferData, Integer> item = locateItem(position);
        // -1 stands for no group; masked ids are non-negative, so they never equal it.
        if (item == null) return -1L;
        String title = item.getFirst().getTitle();
        // Keeps the low 27 bits of the title hash, so a hash of -1 becomes 0x7ffffff. A null title
        // and an empty title both give 0.
        return (title != null ? title.hashCode() : 0) & 0x7ffffffL;
    }


    /**
     * Copies the groups into the adapter's own list, so later changes to the caller's list
     * structure do not affect it. A null list empties the adapter. All rows are refreshed because
     * flat positions depend on every group.
     */
    public final void setData(List<ShowWebInfoReferData> data) {
        items.clear();
        items.addAll(data == null ? new ArrayList<>() : data);
        notifyDataSetChanged();
    }


    @Override
    public void onBindHeaderViewHolder(ReferLawsHeaderViewHolder viewHolder, int position) {
        Triple<ShowWebInfoReferData, WebInfoReferData, Integer> item = locateItem(position);
        // An unresolved position hides the header while keeping its space.
        if (item == null) {
            if (viewHolder != null && viewHolder.itemView != null) {
                viewHolder.itemView.setVisibility(View.INVISIBLE);
            }
            return;
        }
        ShowWebInfoReferData item1 = item.getFirst();

        // Restored because a reused header may have been hidden above.
        if (viewHolder != null && viewHolder.itemView != null) {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }

        if (viewHolder != null) {
            String title = item1.getTitle();
            // A null title becomes an empty string, which bindTitle sets directly.
            viewHolder.bindTitle(title == null ? "" : title);
        }
    }


    /**
     * Holds the title text view of a group header.
     */
    public final class ReferLawsHeaderViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView titleView;

        public ReferLawsHeaderViewHolder(View headItemView) {
            super(headItemView);
            this.titleView = headItemView.findViewById(R.id.tvTabTitle);
        }

        public final void bindTitle(String title) {
            // Non-empty titles go through the DocReferLoader helper. An empty title is set plainly
            // so reused headers lose their old text.
            if (title.length() > 0) {
                LawSearchPopupHelper.DocReferLoader.INSTANCE.showTitle(titleView, title);
            } else {
                titleView.setText(title);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null lists count as zero, which keeps this total in step with locateItem.
        int size = 0;
        for (ShowWebInfoReferData item : items) {
            List<WebInfoReferData> datas = item.getDatas();
            size += (datas == null ? 0 : datas.size());
        }
        return size;
    }

    @NonNull
    @Override
    public ReferLawsHeaderViewHolder onCreateHeaderViewHolder(@Nullable ViewGroup parent) {
        // All headers are inflated from the same layout.
        View view = LayoutInflater.from(parent == null ? null : parent.getContext()).inflate(R.layout.item_header_refer_detail, parent, false);
        return new ReferLawsHeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Triple<ShowWebInfoReferData, WebInfoReferData, Integer> item = locateItem(position);
        // A position with no entry keeps its row's space but hides it.
        if (item == null) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        WebInfoReferData mcal = item.getSecond();
        int relPos = item.getThird();
        // Made visible again because a recycled row may have been hidden by the branch above.
        holder.itemView.setVisibility(View.VISIBLE);
        // 分组内第一项不留顶部间距，其余项留12dp
        boolean isFirst = relPos == 0;
        Context context = holder.itemView.getContext();
        ViewGroup.LayoutParams layoutParams = ((LinearLayout) holder.itemView.findViewById(R.id.llWebLayout)).getLayoutParams();
        // The margin changes only when llWebLayout's params are RecyclerView.LayoutParams, as they
        // are for a direct child of the RecyclerView. Otherwise both branches below do nothing.
        RecyclerView.LayoutParams leftParams = layoutParams instanceof RecyclerView.LayoutParams ? (RecyclerView.LayoutParams) layoutParams : null;
        if (isFirst) {
            if (leftParams != null) {
                leftParams.topMargin = 0;
            }
        } else {
            if (leftParams != null) {
                leftParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.content_12dp);
            }
        }

        ((ReferWebHolder) holder).bind(mcal);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refer_web_info, parent, false);
        // Only ReferWebHolder rows are created, which the cast in onBindViewHolder relies on.
        return new ReferWebHolder(itemView);
    }

}
