/*
 * Shows reference cases as one flat scrolling list split into titled groups, with each group's
 * title pinned as a sticky header. setData replaces the groups, and getItemCount adds up the sizes
 * of all groups. Every bind call maps its flat position back to a group and an index inside it
 * through locateItem. Rows are MsgCaseHolder views given a case card and its index within the
 * group, while headers show the group title. Header ids come from the title, so adjacent positions
 * whose groups share a title get the same id.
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
import com.evtanix.legaladvice.chat.data.MsgCardAboutCase;
import com.evtanix.legaladvice.chat.data.ShowCaseInfoReferData;
import com.evtanix.legaladvice.chat.convert.LawSearchPopupHelper;
import com.evtanix.legaladvice.view.adapter.about.MsgCaseHolder;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

/**
 * desc : 参考案例列表adapter，按分组标题吸顶
 */
public final class AllReferCaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    //数据源
    private ArrayList<ShowCaseInfoReferData> items = new ArrayList<>();


    /**
     * Walks the groups in order, keeping a running total of rows, and returns the first group
     * whose end passes position, along with the case card and its index inside that group. Groups
     * with null or empty lists add nothing. Example: group sizes 3 and 2, position 4. After the
     * first group the total is 3 and 4 < 3 fails; after the second it is 5, so relPos = 4 - (5 -
     * 2) = 1. Returns null when position is at or past the total.
     */
    private Triple<ShowCaseInfoReferData, MsgCardAboutCase, Integer> locateItem(int position) {
        int index = 0;
        for (ShowCaseInfoReferData item : items) {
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
        Triple<ShowCaseInfoReferData, MsgCardAboutCase, Integer> item = locateItem(position);
        // Positions that resolve to no group get -1; real ids are masked to be non-negative, so
        // they never equal it.
        if (item == null) return -1;
        String title = item.getFirst().getTitle();
        // Keeps only the low 27 bits of the title hash, so a hash of -1 becomes 0x7ffffff. A null
        // title maps to 0, the same id as an empty title.
        return (title != null ? title.hashCode() : 0) & 0x7ffffffL;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(@Nullable ViewGroup parent) {
        // Every header uses this one layout and holder type.
        View view = LayoutInflater.from(parent == null ? null : parent.getContext()).inflate(R.layout.item_header_refer_detail, parent, false);
        return new ReferCaseHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Triple<ShowCaseInfoReferData, MsgCardAboutCase, Integer> item = locateItem(position);
        // An unresolved position hides the header but keeps its space.
        if (item == null) {
            if (viewHolder != null && viewHolder.itemView != null) {
                viewHolder.itemView.setVisibility(View.INVISIBLE);
            }
            return;
        }
        ShowCaseInfoReferData item1 = item.getFirst();

        // Visibility is restored because a recycled header may have been hidden by the branch
        // above.
        if (viewHolder != null && viewHolder.itemView != null) {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }

        if (viewHolder instanceof ReferCaseHeaderViewHolder) {
            ReferCaseHeaderViewHolder headerViewHolder = (ReferCaseHeaderViewHolder) viewHolder;
            String title = item1.getTitle();
            // A null title is passed as an empty string, which bindTitle sets directly.
            headerViewHolder.bindTitle(title == null ? "" : title);
        }
    }

    /**
     * Holds the single title text view of a group header.
     */
    public final class ReferCaseHeaderViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView titleView;

        public ReferCaseHeaderViewHolder(View headItemView) {
            super(headItemView);
            this.titleView = headItemView.findViewById(R.id.tvTabTitle);
        }

        public final void bindTitle(String title) {
            // Non-empty titles are displayed through the DocReferLoader helper. An empty title is
            // set directly, which clears any text left from an earlier bind.
            if (title.length() > 0) {
                LawSearchPopupHelper.DocReferLoader.INSTANCE.showTitle(titleView, title);
            } else {
                titleView.setText(title);
            }
        }
    }

    /**
     * Copies the groups into the adapter's own list, so later additions or removals on the
     * caller's list do not reach it, though the group objects are shared. A null list empties the
     * adapter. A full notify is used because any change to the groups can shift every flat
     * position.
     */
    public final void setData(List<ShowCaseInfoReferData> data) {
        items.clear();
        items.addAll(data == null ? new ArrayList<>() : data);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Must agree with locateItem, so every position below this sum resolves to a row; null
        // lists count as zero.
        int size = 0;
        for (ShowCaseInfoReferData item : items) {
            List<MsgCardAboutCase> datas = item.getDatas();
            size += (datas == null ? 0 : datas.size());
        }
        return size;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Triple<ShowCaseInfoReferData, MsgCardAboutCase, Integer> item = locateItem(position);
        // A position with no case hides the row but keeps its space.
        if (item == null) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        MsgCardAboutCase mcac = item.getSecond();
        int relPos = item.getThird();
        // The row is made visible again because a recycled row may have been hidden above. The
        // cast below holds because onCreateViewHolder only creates MsgCaseHolder rows.
        holder.itemView.setVisibility(View.VISIBLE);

        ((MsgCaseHolder) holder).bind(mcac, relPos);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_case, parent, false);
        // There is one view type only, so viewType is not read.
        return new MsgCaseHolder(itemView, false);
    }


}
