/*
 * Shows reference law articles as one flat list split into titled groups, with the current group's
 * title pinned as a sticky header. setData loads the groups, and getItemCount counts the rows of
 * every group. Each bind resolves its flat position through locateItem to the group, the law card
 * and its index within that group. Rows are MsgLawHolder views and headers show the group title,
 * whose hash gives the header id.
 */
package com.evtanix.legaladvice.view.adapter.refer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.MsgCardAboutLaw;
import com.evtanix.legaladvice.chat.data.ShowLawsInfoReferData;
import com.evtanix.legaladvice.chat.convert.LawSearchPopupHelper;
import com.evtanix.legaladvice.view.adapter.about.MsgLawHolder;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

/**
 * desc : 参考法条列表adapter，按分组标题吸顶
 */
public final class AllReferLawsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    //数据源
    private ArrayList<ShowLawsInfoReferData> items = new ArrayList<>();


    /**
     * Adds group sizes one group at a time and stops at the first group whose running end exceeds
     * position; relPos is position minus the rows of all earlier groups. Example: sizes 2 and 4,
     * position 2. After the first group the total is 2 and 2 < 2 fails; after the second it is 6,
     * so relPos = 2 - (6 - 4) = 0. Null and empty groups are skipped. Returns null for positions
     * at or beyond the total row count.
     */
    private Triple<ShowLawsInfoReferData, MsgCardAboutLaw, Integer> locateItem(int position) {
        int index = 0;
        for (ShowLawsInfoReferData item : items) {
            if (item.getDatas() != null && !item.getDatas().isEmpty()) {
                index += item.getDatas().size();
                if (position < index) {
                    int relPos = position - (index - item.getDatas().size());
                    return new Triple<>(item, item.getDatas().get(relPos), relPos);

                }
            }
        }
        return null;
    }

    @Override
    public long getHeaderId(int position) {
        Triple<ShowLawsInfoReferData, MsgCardAboutLaw, Integer> item = locateItem(position);
        // -1 marks an unresolved position; masked title ids are never negative, so they never
        // clash with it.
        if (item == null) return -1;
        String title = item.getFirst().getTitle();
        // The mask keeps the low 27 bits, so a hash of -2 becomes 0x7fffffe. A null title yields
        // 0, as an empty title does.
        return (title != null ? title.hashCode() : 0) & 0x7ffffffL;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(@Nullable ViewGroup parent) {
        // All headers share this one layout and holder class.
        View view = LayoutInflater.from(parent == null ? null : parent.getContext()).inflate(R.layout.item_header_refer_detail, parent, false);
        return new ReferLawsHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Triple<ShowLawsInfoReferData, MsgCardAboutLaw, Integer> item = locateItem(position);
        // With no group at this position the header stays in the layout but is not drawn.
        if (item == null) {
            if (viewHolder != null && viewHolder.itemView != null) {
                viewHolder.itemView.setVisibility(View.INVISIBLE);
            }
            return;
        }
        ShowLawsInfoReferData item1 = item.getFirst();

        // Reset to visible because this holder may be reused after the invisible branch above.
        if (viewHolder != null && viewHolder.itemView != null) {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }

        if (viewHolder instanceof ReferLawsHeaderViewHolder) {
            ReferLawsHeaderViewHolder headerViewHolder = (ReferLawsHeaderViewHolder) viewHolder;
            String title = item1.getTitle();
            // Null titles are turned into an empty string before binding.
            headerViewHolder.bindTitle(title == null ? "" : title);
        }
    }

    /**
     * Wraps the title text view of one group header.
     */
    public final class ReferLawsHeaderViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView titleView;

        public ReferLawsHeaderViewHolder(View headItemView) {
            super(headItemView);
            this.titleView = headItemView.findViewById(R.id.tvTabTitle);
        }

        public final void bindTitle(String title) {
            // Non-empty titles are shown through the DocReferLoader helper. An empty one is set
            // directly so that reused headers lose their old text.
            if (title.length() > 0) {
                LawSearchPopupHelper.DocReferLoader.INSTANCE.showTitle(titleView, title);
            } else {
                titleView.setText(title);
            }
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later structural changes to the caller's
     * list do not affect it. A null list empties the adapter. Because regrouping can move every
     * flat position, all rows are refreshed.
     */
    public final void setData(List<ShowLawsInfoReferData> data) {
        items.clear();
        items.addAll(data == null ? new ArrayList<>() : data);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Adds up each group's size, with null lists counting as zero; locateItem relies on the
        // same total.
        int size = 0;
        for (ShowLawsInfoReferData item : items) {
            List<MsgCardAboutLaw> datas = item.getDatas();
            size += (datas == null ? 0 : datas.size());
        }
        return size;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Triple<ShowLawsInfoReferData, MsgCardAboutLaw, Integer> item = locateItem(position);
        // An unmatched position keeps its slot in the layout but hides the row.
        if (item == null) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        MsgCardAboutLaw mcal = item.getSecond();
        int relPos = item.getThird();
        // Visible again for reuse after the branch above. The cast below is valid because
        // onCreateViewHolder only returns MsgLawHolder.
        holder.itemView.setVisibility(View.VISIBLE);

        //法条数据
        ((MsgLawHolder) holder).bind(mcal, relPos);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 法条内容
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_law, parent, false);
        // There is a single view type, so viewType is ignored.
        return new MsgLawHolder(itemView, false);
    }


}
