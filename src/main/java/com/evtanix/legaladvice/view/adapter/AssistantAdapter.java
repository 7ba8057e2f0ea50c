/*
 * Renders a mixed list of AssistantShowInfo entries in a RecyclerView as either title rows or
 * image/text cards. getItemViewType maps an entry's type 0 to a title row and 1 to a card,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder checks both the holder
 * class and the payload class before filling it. The entry list is kept as the caller passed it
 * and may be null, which counts as empty. Card clicks go through ClickUtils.isValidClick and then
 * to the listener set with setItemClickListener, which is read at click time.
 */
package com.evtanix.legaladvice.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.AssistantInfo;
import com.evtanix.legaladvice.bean.AssistantShowInfo;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util.StringUtils;
import com.evtanix.legaladvice.image.GlideImageLoader;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

public final class AssistantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Companion companion = new Companion(null);

    private final Context context;
    /**
     * The caller's list reference is stored, not copied. For a type 1 entry getObj must be an
     * AssistantInfo, and for type 0 it must be a String; any other payload leaves the row unbound.
     */
    private final List<AssistantShowInfo> items;

    /**
     * Read inside the click lambda, not at bind time, so a listener set or replaced after binding
     * still gets clicks; while null, clicks do nothing.
     */
    private ItemClickListener<AssistantInfo> itemClickListener;

    public AssistantAdapter(Context context, List<AssistantShowInfo> infoList) {
        this.context = context;
        this.items = infoList;
    }

    public final void setItemClickListener(ItemClickListener<AssistantInfo> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        List<AssistantShowInfo> list = items;
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        List<AssistantShowInfo> list = items;
        // Entries with a null or unknown type fall through to RecyclerView's default view type of
        // 0. For example, type 5 yields 0, so a title row is inflated, but onBindViewHolder
        // matches neither branch and leaves it unfilled.
        AssistantShowInfo item = list == null ? null : list.get(position);
        Integer type = item == null ? null : item.getType();
        if (type != null && type == 1) {
            return 1;
        }
        if (type != null && type == 0) {
            return 0;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<AssistantShowInfo> list = items;
        AssistantShowInfo item = list == null ? null : list.get(position);
        // A null entry binds nothing, and the holder keeps whatever it showed before.
        if (item == null) {
            return;
        }

        Integer type = item.getType();
        // Both the holder class and the payload class must match; on a mismatch the method returns
        // without touching the view.
        if (type == null || type != 0) {
            if (type != null && type == 1) {
                if ((holder instanceof ItemHolder)) {
                    Object infoObj = item.getObj();
                    if (infoObj == null || !(infoObj instanceof AssistantInfo)) {
                        return;
                    }
                    ((ItemHolder) holder).bind((AssistantInfo) infoObj);
                }
            }
        } else {
            if ((holder instanceof TitleHolder)) {
                Object infoObj = item.getObj();
                if (infoObj == null || !(infoObj instanceof String)) {
                    return;
                }
                ((TitleHolder) holder).setTitle((String) infoObj);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflates with the adapter's own context, not the parent's, so a null context would fail
        // here.
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;
        View view = null;
        // Every view type except 1 gets the title layout, and this includes the 0 that
        // getItemViewType falls back to.
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.item_assitant_grid, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "view");
                holder = new ItemHolder(view);
                break;
            case 0:
                view = inflater.inflate(R.layout.item_assitant_title, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "view");
                holder = new TitleHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.item_assitant_title, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "view");
                holder = new TitleHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Views are looked up once in the constructor and reused each time the holder is rebound.
     */
    public final class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * The whole row view, which receives the click listener and is passed to the listener as
         * the clicked view.
         */
        private final View containerView;

        private ImageView iconView;
        private TextView titleView;
        private TextView contentView;
        private ImageView picView;
        private ConstraintLayout cardView;

        public ItemHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            containerView = view;
            iconView = (ImageView) view.findViewById(R.id.ivIcon);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            contentView = (TextView) view.findViewById(R.id.tvContent);
            picView = (ImageView) view.findViewById(R.id.ivPic);
            cardView = (ConstraintLayout) view.findViewById(R.id.clCard);
        }


        /**
         * Shows either the picture or the card, never both, and then sets or clears the row's
         * click handling from the same info object.
         */
        public final void bind(AssistantInfo info) {
            Intrinsics.checkNotNullParameter(info, "info");

            // a non-blank background image replaces the whole card
            String bgImg = info.getBg_img();
            if (bgImg != null && !StringsKt.isBlank(bgImg)) {
                cardView.setVisibility(View.GONE);
                picView.setVisibility(View.VISIBLE);

                GlideImageLoader imageLoader = new GlideImageLoader();
                // The corner radius is DensityUtils.dpToPx(context, 10); when context is null, the
                // plain value 10 is passed instead.
                imageLoader.loadRoundedImage(picView, info.getBg_img(),
                        context == null ? 10 : DensityUtils.dpToPx(context, 10.0F), null);
            } else {
                picView.setVisibility(View.GONE);
                cardView.setVisibility(View.VISIBLE);

                // Title, content and icon are each written only when non-empty, so an empty field
                // keeps the text or image the view held from an earlier bind.
                if (!StringUtils.isEmpty(info.getTitle())) {
                    titleView.setText(info.getTitle());
                }
                if (!StringUtils.isEmpty(info.getContent())) {
                    contentView.setText(info.getContent());
                }
                if (!StringUtils.isEmpty(info.getIcon())) {
                    // A new loader is created for each call; no loader is kept on the holder.
                    GlideImageLoader imageLoader = new GlideImageLoader();
                    imageLoader.loadImage(iconView, info.getIcon());
                }
            }

            // The click listener is attached only for cards with a scheme URL; it is removed
            // when a later card lacks one.
            if (!StringUtils.isEmpty(info.getScheme_url())) {
                containerView.setOnClickListener((view) -> {
                    if (ClickUtils.isValidClick(0L, 1, null)) {
                        // The listener is fetched from the adapter at click time, and info is the
                        // object captured when this bind ran.
                        ItemClickListener<AssistantInfo> listener = itemClickListener;
                        if (listener == null) {
                            return;
                        }
                        listener.onItemClick(containerView, info);
                    }
                });
            } else {
                // Clearing the listener means a recycled row that showed a clickable card stops
                // responding.
                containerView.setOnClickListener(null);
            }
        }
    }

    /**
     * Holds only the title TextView, looked up once in the constructor.
     */
    public final class TitleHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            titleView = (TextView) view.findViewById(R.id.tvTitle);
        }

        public final void setTitle(String title) {
            Intrinsics.checkNotNullParameter(title, "title");
            // An empty title leaves the previous text in place. onBindViewHolder only calls this
            // with a String payload, so the null check above passes on that path.
            if (!StringUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    /**
     * Has no members; the public marker constructor just delegates to the private no-argument one.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
