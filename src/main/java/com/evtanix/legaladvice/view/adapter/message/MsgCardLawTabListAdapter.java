/*
 * Shows law reference items in one row layout, each with a title, content, an optional source line
 * and an optional click action. updateData copies the given items into the adapter's own list,
 * stores pageSource and redraws every row. On bind, the source line also decides how many content
 * lines fit. A click on a row with a scheme URL is filtered by ClickUtils.isValidClick, logged
 * with the current pageSource, and then passed to the item listener.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.chat.data.CardLawTabListItem;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.util.StringUtils;
import com.evtanix.legaladvice.image.GlideImageLoader;
import com.evtanix.legaladvice.view.adapter.ItemClickListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class MsgCardLawTabListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Owned by the adapter. updateData copies entries into it, so later changes to the caller's
     * list are not seen until updateData runs again.
     */
    private final ArrayList<CardLawTabListItem> items = new ArrayList<>();

    private ItemClickListener<CardLawTabListItem> itemClickListener;
    /**
     * Starts empty and is replaced, possibly with null, by every updateData call. Click lambdas
     * read it when fired, so rows bound earlier log the latest value.
     */
    private String pageSource = "";

    public MsgCardLawTabListAdapter(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final void setItemClickListener(ItemClickListener<CardLawTabListItem> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void updateData(List<CardLawTabListItem> list, String pageSource) {
        // A null list keeps the current items, but pageSource is still replaced and the list
        // redrawn. For example, updateData(null, "x") keeps the rows and logs "x" on later clicks.
        if (list != null) {
            this.items.clear();
            this.items.addAll(list);
        }

        this.pageSource = pageSource;
        // Redraws every row, because no per-item change information is worked out.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        CardLawTabListItem item = items.get(position);
        // onCreateViewHolder only ever returns ItemHolder, so this check passes for holders this
        // adapter created.
        if ((holder instanceof ItemHolder)) {
            ((ItemHolder) holder).bind(item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_list_msg_law_card_tab_content, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ItemHolder(view);
    }

    public final class ItemHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView titleView;
        private final AppCompatTextView contentView;
        private final RelativeLayout sourceLayout;
        private final AppCompatTextView sourceNameView;
        private final AppCompatImageView sourceIconView;
        private final LinearLayout contentLayout;

        public ItemHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");

            // Each view type is inferred from the field it is assigned to, so a layout view of a
            // different class fails here with a cast error.
            titleView = view.findViewById(R.id.tvTitle);
            contentView = view.findViewById(R.id.tvContent);
            sourceLayout = view.findViewById(R.id.rlSource);
            sourceNameView = view.findViewById(R.id.tvSourceName);
            sourceIconView = view.findViewById(R.id.ivSource);
            contentLayout = view.findViewById(R.id.clLawTabListContent);
        }

        public final void bind(CardLawTabListItem info) {
            Intrinsics.checkNotNullParameter(info, "info");

            if (!StringUtils.isEmpty(info.getTitle())) {
                titleView.setText(info.getTitle());
            }
            if (!StringUtils.isEmpty(info.getContent())) {
                contentView.setText(info.getContent());
            }
            // With a source line shown, content is limited to 2 lines; without one, it gets 3.
            // Both branches set the limit, so a recycled row never keeps the previous item's
            // value.
            if (!StringUtils.isEmpty(info.getSource())) {
                contentView.setMaxLines(2);
                sourceLayout.setVisibility(View.VISIBLE);
                sourceNameView.setText(info.getSource());
                GlideImageLoader imageLoader = new GlideImageLoader();
                // The icon uses a rounding value of 2 and passes the ic_law_source_default
                // drawable as the last argument.
                imageLoader.loadRoundedImage(sourceIconView, info.getIcon(),
                        2, ViewUtils.getDrawable(R.drawable.ic_law_source_default));
            } else {
                contentView.setMaxLines(3);
                sourceLayout.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(info.getScheme_url())) {
                contentLayout.setClickable(true);
                // The listener sits on the content area, but the item callback receives the whole
                // itemView.
                contentLayout.setOnClickListener((view) -> {
                    if (ClickUtils.isValidClick(0L, 1, null)) {
                        // Tracking comes before the item callback; a null pageSource is sent as an
                        // empty string.
                        EventLogger.logClick("Fazhi_da_fazhiCommu_answer_reference", pageSource == null ? "" : pageSource);
                        // Looked up at click time, so a listener set after binding is used; with
                        // no listener the click is only logged.
                        ItemClickListener<CardLawTabListItem> listener = itemClickListener;
                        if (listener != null) {
                            listener.onItemClick(itemView, info);
                        }
                    }
                });
            } else {
                // Only clickability is turned off here, and any listener from an earlier bind
                // stays attached. A later bind with a scheme URL replaces that listener and makes
                // the area clickable again.
                contentLayout.setClickable(false);
            }
        }
    }
}
