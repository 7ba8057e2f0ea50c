/*
 * Feeds a RecyclerView list of reference cards that mix three kinds of entries: laws, cases and
 * web pages. Each item's type string is mapped to an int view type. onCreateViewHolder inflates
 * the matching layout and holder for that int, and onBindViewHolder casts the holder back and
 * passes it the item when the item's class matches. An unknown type string maps to -1, which gives
 * an empty placeholder row with no binding. The adapter keeps its own list, and setData replaces
 * its contents wholesale.
 */
package com.evtanix.legaladvice.view.adapter.about;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.BaseAboutReferData;
import com.evtanix.legaladvice.chat.data.MsgCardAboutCase;
import com.evtanix.legaladvice.chat.data.MsgCardAboutLaw;
import com.evtanix.legaladvice.chat.data.MsgCardAboutLawSearch;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class MsgAboutReferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LAW_INFO = "LAW_INFO"; //法律法规 item 类型, 数据定义 : MsgCardAboutLaw

    private static final String CASE_INFO = "CASE_INFO"; //相关法条／案例item类型,数据定义:MsgCardAboutCase

    private static final String WEB_INFO = "WEB_INFO"; //相关网页 item 类型, 数据定义 : MsgCardAboutLawSearch

    /**
     * View type ints returned by getItemViewType; onCreateViewHolder and onBindViewHolder must map
     * each int to the same holder class, or the casts during binding fail.
     */
    private static final int LAW_INFO_TYPE = 0;
    private static final int CASE_INFO_TYPE = 1;
    private static final int WEB_INFO_TYPE = 2;
    /**
     * The adapter's own list of entries; setData refills it in place and never swaps the
     * reference.
     */
    @NotNull
    private final List<BaseAboutReferData> items = new ArrayList<>();

    /**
     * A null list is ignored and the current rows stay. Any non-null list, even an empty one,
     * replaces all rows and redraws them with notifyDataSetChanged.
     */
    public final void setData(@Nullable List<? extends BaseAboutReferData> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        String type = items.get(position).getType();
        int result = -1;
        // Switches on the hash of the type string, then confirms with equals in each case, so a
        // different string with the same hash still ends at -1.
        switch (type.hashCode()) {
            case -808050595:
                if (type.equals(CASE_INFO)) {
                    result = CASE_INFO_TYPE;
                }
                break;
            case -551481013:
                if (type.equals(LAW_INFO)) {
                    result = LAW_INFO_TYPE;
                }
                break;
            case 93398745:
                if (type.equals(WEB_INFO)) {
                    result = WEB_INFO_TYPE;
                }
                break;
            default:
                break;
        }
        // Returns -1 for any unmatched type; the default branch of onCreateViewHolder turns that
        // into the empty placeholder row.
        return result;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        BaseAboutReferData item;
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case LAW_INFO_TYPE:
                item = items.get(position);
                // The instanceof check skips binding when the type string and the item class
                // disagree, so the row keeps whatever it showed before.
                if (item instanceof MsgCardAboutLaw) {
                    ((MsgLawHolder) holder).bind((MsgCardAboutLaw) item, position);
                }
                break;
            case CASE_INFO_TYPE:
                item = items.get(position);
                if (item instanceof MsgCardAboutCase) {
                    ((MsgCaseHolder) holder).bind((MsgCardAboutCase) item, position);
                }
                break;
            case WEB_INFO_TYPE:
                item = items.get(position);
                if (item instanceof MsgCardAboutLawSearch) {
                    ((MsgReferWebHolder) holder).bind((MsgCardAboutLawSearch) item);
                }

                break;
            default:
                break;
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case LAW_INFO_TYPE:
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_law, parent, false);
                // Passing true as the enabled flag lets the holder log expand and collapse events.
                holder = new MsgLawHolder(inflate, true);
                break;
            case CASE_INFO_TYPE:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_case, parent, false);
                holder = new MsgCaseHolder(inflate, true);
                break;
            case WEB_INFO_TYPE:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_reference_case, parent, false);
                holder = new MsgReferWebHolder(view);
                break;
            default:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_default_empty, parent, false);
                holder = new MsgAboutDefaultHolder(inflate);
                break;
        }
        return holder;
    }
}
