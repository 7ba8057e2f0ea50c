/*
 * Shows reference cards for a chat answer in a RecyclerView: updateData copies a list of
 * CardLawTabListItem into the adapter's own list and stores a keyword, onCreateViewHolder inflates
 * one card layout per row, and ItemHolder.bind fills it. A card with a source shows a source row
 * with name, refer count and icon; without a source it shows the content text instead. Cards with
 * a scheme URL become clickable, and their click handler reads the keyword and listener fields
 * when the tap happens, so later calls to updateData or setItemClickListener affect cards already
 * on screen.
 */
package com.evtanix.legaladvice.view.adapter.about;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.chat.data.CardLawTabListItem;
import com.evtanix.legaladvice.image.GlideImageLoader;
import com.evtanix.legaladvice.util.AppUtils;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ClickGuard;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.view.adapter.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public final class MsgReferenceCaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ItemClickListener<CardLawTabListItem> itemClickListener;
    /**
     * The adapter's own copy of the rows; the caller's list is copied into it, so later changes to
     * that list do not reach the adapter without another updateData call.
     */
    private final ArrayList<CardLawTabListItem> dataList = new ArrayList<>();
    /**
     * Sent as the analytics value on card clicks; it starts empty, updateData may set it to null,
     * and the click handler maps null back to an empty string.
     */
    private String keyword = "";

    public MsgReferenceCaseAdapter(@NonNull Context context) {
        this.context = context;
    }

    public final void setItemClickListener(ItemClickListener<CardLawTabListItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * A null list keeps the current rows but still replaces the keyword and redraws every row; a
     * non-null list, even an empty one, replaces all rows.
     */
    public final void updateData(List<CardLawTabListItem> list, String keyword) {
        if (list != null) {
            dataList.clear();
            dataList.addAll(list);
        }
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CardLawTabListItem item = dataList.get(position);
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).bind(item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(this.context).inflate(R.layout.item_list_reference_case, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Holds the views of one reference card, looked up once; bind rewrites them for each row the
     * RecyclerView recycles this holder into.
     */
    public final class ItemHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView titleView;
        private final RelativeLayout sourceLayout;
        private final AppCompatTextView contentView;
        private final AppCompatTextView sourceNameView;
        private final AppCompatTextView referCountView;
        private final AppCompatImageView iconView;
        private final RelativeLayout cardLayout;

        public ItemHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.tvTitle);
            sourceLayout = view.findViewById(R.id.rlSource);
            contentView = view.findViewById(R.id.tvContent);
            sourceNameView = view.findViewById(R.id.tvSourceName);
            referCountView = view.findViewById(R.id.tvReferCount);
            iconView = view.findViewById(R.id.ivSource);
            cardLayout = view.findViewById(R.id.clLawTabListContent);
        }

        public final void bind(CardLawTabListItem info) {


            if (!AppUtils2.isBlankString(info.getTitle())) {
                titleView.setText(info.getTitle());
            }
            // A non-blank source selects the source-row layout and hides the content text;
            // otherwise the content text is shown if present and the source row is hidden.
            if (!AppUtils2.isBlankString(info.getSource())) {
                sourceLayout.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                sourceNameView.setText(info.getSource());
                String referer = info.getRefer();
                // The params are taken only when there is a refer value and they are
                // RelativeLayout params; otherwise referParams stays null and every width change
                // below is skipped.
                RelativeLayout.LayoutParams referParams =
                        referer != null && referCountView.getLayoutParams() instanceof RelativeLayout.LayoutParams
                                ? (RelativeLayout.LayoutParams) referCountView.getLayoutParams() : null;
                if (referer != null) {
                    referCountView.setVisibility(View.VISIBLE);
                }
                // Width follows the text length: a refer of "12" (two characters) gets 15dp, while
                // "5" or an empty string gets 13dp, converted to pixels for the item's context.
                if (referer != null && referer.length() > 1) {
                    if (referParams != null) {
                        referParams.width = DensityUtils.dp2px(itemView.getContext(), 15.0f);
                    }
                } else {
                    if (referParams != null) {
                        referParams.width = DensityUtils.dp2px(itemView.getContext(), 13.0f);
                    }
                }
                if (referParams != null) {
                    // Setting the params again makes the view apply the changed width.
                    referCountView.setLayoutParams(referParams);
                }
                // A null refer hides the count view, so a recycled holder does not keep showing a
                // previous row's count.
                if (referer != null) {
                    referCountView.setText(info.getRefer());
                } else {
                    referCountView.setVisibility(View.GONE);
                }

                // Loads the source icon with a 2dp corner radius and passes the default source
                // drawable along as the fallback image.
                new GlideImageLoader().loadRoundedImage(iconView, info.getIcon(), DensityUtils.dp2px(context, 2), ViewUtils.getDrawable(R.drawable.ic_law_source_default));
            } else {
                if (!AppUtils2.isBlankString(info.getContent())) {
                    contentView.setText(info.getContent());
                    contentView.setVisibility(View.VISIBLE);
                } else {
                    contentView.setVisibility(View.GONE);
                }
                sourceLayout.setVisibility(View.GONE);
            }

            // Only cards with a scheme URL get a click handler; the others are marked not
            // clickable.
            if (!AppUtils2.isBlankString(info.getScheme_url())) {
                cardLayout.setClickable(true);
                cardLayout.setOnClickListener((View v) -> {
                    // Nothing runs when ClickGuard.checkClickInterval returns false; otherwise the
                    // click is logged with the current keyword and handed to the listener with the
                    // bound item.
                    if (ClickGuard.checkClickInterval()) {
                        EventLogger.logClick("Fazhi_da_fazhiCommu_answer_reference", keyword != null ? keyword : "");

                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(itemView, info);
                        }
                        // Runs even when no listener is set, so every accepted click counts toward
                        // the market dialog.
                        AppUtils.increaseMarketDialogCount();
                    }
                });
            } else {
                cardLayout.setClickable(false);
            }
        }

    }
}
