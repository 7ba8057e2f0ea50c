/*
 * Displays a legal sketch in a dialog: title, an optional first tag, a description, tabbed content
 * and an optional link, all built from a LawSketchAllInfo passed in the arguments. bindData uses
 * the embedded LawSketchInfo when there is one. Otherwise it fetches one through LegalApi by type
 * and sketch id. Either path ends in bindInfo, or in the no-data image when nothing usable
 * arrives. bindInfo fills the header views and rebuilds the tabs list, which InfoTabAdapter and
 * TabViewHolder render as a horizontal strip. The selected tab index is shared state: clicking a
 * tab updates it and rebinds every row, and the selected row writes its content into the single
 * shared infoView.
 */
package com.evtanix.legaladvice.view.dialog.message;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.chat.data.LawSketchAllInfo;
import com.evtanix.legaladvice.chat.data.LawSketchInfo;
import com.evtanix.legaladvice.chat.data.TabInfo;
import com.evtanix.legaladvice.chat.data.TagInfo;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.view.dialog.BaseDialog;
import com.evtanix.legaladvice.widget.richtext.LinkSpanBuilder;
import com.evtanix.legaladvice.widget.richtext.RichTextItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * Create instances through Companion.newInstance so the "info" argument is set; without it
 * bindData returns early and the content container stays hidden.
 */
public final class ChatLawInfoDialog extends BaseDialog {
    public static final Companion Companion = new Companion(null);
    /**
     * Backing list for InfoTabAdapter, cleared and refilled by each bindTabs call; after bindTabs
     * it holds at least one entry, because an empty or null tab_list yields one synthesized tab.
     */
    private final List<TabInfo> tabs = new ArrayList();
    private final InfoTabAdapter adapter = new InfoTabAdapter();
    /**
     * Position in tabs of the selected tab, starting at 0; bindTabs does not reset it.
     */
    private int selectedIndex;
    /**
     * Content container, set to GONE in createContentView and shown once bindInfo runs or a
     * no-data branch is chosen.
     */
    private LinearLayout allLayout;
    private AppCompatTextView tagView;
    private AppCompatTextView titleView;
    private AppCompatTextView descView;
    private RecyclerView tabRecyclerView;
    private AppCompatTextView infoView;
    private AppCompatImageView expandView;
    private AppCompatImageView noDataView;

    @Override
    public void bindData(View view) {
        // Missing arguments, or an "info" value that is not a LawSketchAllInfo, leave the dialog
        // with its content hidden.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        Parcelable parcelable = arguments.getParcelable("info");
        LawSketchAllInfo lawSketchAllInfo;
        if (parcelable instanceof LawSketchAllInfo) {
            lawSketchAllInfo = (LawSketchAllInfo) parcelable;
        } else {
            lawSketchAllInfo = null;
        }
        if (lawSketchAllInfo == null) {
            return;
        }
        LawSketchInfo lawSketchInfo = lawSketchAllInfo.getInfo();
        // unit stays null only when the sketch carried no inline info, and that null is what sends
        // control to the network load.
        Unit unit = null;
        if (lawSketchInfo != null) {
            bindInfo(lawSketchInfo);
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            loadSketch(lawSketchAllInfo.getType(), lawSketchAllInfo.getSketchId());
        }
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Views are looked up by id and are null if the layout lacks them, so every later use in
        // this class is null-checked.
        View inflate = layoutInflater.inflate(R.layout.dialog_card_law_info, viewGroup, false);
        this.titleView = (AppCompatTextView) inflate.findViewById(R.id.tvTitle);
        this.tagView = (AppCompatTextView) inflate.findViewById(R.id.tvTag);
        this.descView = (AppCompatTextView) inflate.findViewById(R.id.tvDesc);
        this.allLayout = (LinearLayout) inflate.findViewById(R.id.llAll);
        this.expandView = (AppCompatImageView) inflate.findViewById(R.id.tvExpand);
        this.infoView = (AppCompatTextView) inflate.findViewById(R.id.tvInfo);
        this.noDataView = (AppCompatImageView) inflate.findViewById(R.id.ivNoData);
        // Content stays hidden until bindInfo or a no-data branch reveals it, so half-filled views
        // do not show while a request is pending.
        LinearLayout allLayout = this.allLayout;
        if (allLayout != null) {
            allLayout.setVisibility(View.GONE);
        }
        this.tabRecyclerView = (RecyclerView) inflate.findViewById(R.id.rvTab);
        RecyclerView tabRecyclerView2 = this.tabRecyclerView;
        if (tabRecyclerView2 != null) {
            // Tabs scroll horizontally and are not reversed.
            tabRecyclerView2.setLayoutManager(new LinearLayoutManager(getHostContext(), RecyclerView.HORIZONTAL, false));
        }
        RecyclerView tabRecyclerView3 = this.tabRecyclerView;
        if (tabRecyclerView3 != null) {
            tabRecyclerView3.setAdapter(this.adapter);
        }
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowParams(-1, -2, 80, R.style.share_dialog_animation);
    }

    /**
     * A null or empty sketch id skips the request and shows the no-data image at once; a null type
     * is sent as 0. The callback binds a non-null result, and otherwise shows a failure toast plus
     * the no-data image.
     */
    private final void loadSketch(Integer num, String str) {
        if (str == null || str.length() == 0) {
            LinearLayout allLayout = this.allLayout;
            if (allLayout != null) {
                allLayout.setVisibility(View.VISIBLE);
            }
            AppCompatImageView appCompatImageView = this.noDataView;
            if (appCompatImageView != null) {
                appCompatImageView.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }

        LegalApi.getInstance().getSketchInfo(num != null ? num.intValue() : 0, str, new DataCallback<LawSketchInfo>() {

            @Override
            protected void onData(JSONObject jSONObject, LawSketchInfo lawSketchInfo) {
                Unit unit = null;
                if (lawSketchInfo != null) {
                    bindInfo(lawSketchInfo);
                    unit = Unit.INSTANCE;
                }
                // A successful response whose payload is null is handled the same way as
                // onFailure.
                if (unit == null) {
                    ToastUtils.show(ViewUtils.getString(R.string.str_get_failure));
                    LinearLayout allLayout = ChatLawInfoDialog.this.allLayout;
                    if (allLayout != null) {
                        allLayout.setVisibility(View.VISIBLE);
                    }
                    AppCompatImageView appCompatImageView = noDataView;
                    if (appCompatImageView != null) {
                        appCompatImageView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int i, String str) {
                // The base callback handling runs first, then the same toast and no-data display
                // as a null payload.
                super.onFailure(i, str);
                ToastUtils.show(ViewUtils.getString(R.string.str_get_failure));
                LinearLayout allLayout = ChatLawInfoDialog.this.allLayout;
                if (allLayout != null) {
                    allLayout.setVisibility(View.VISIBLE);
                }
                AppCompatImageView appCompatImageView = noDataView;
                if (appCompatImageView != null) {
                    appCompatImageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reveals the content, hides the no-data image, then fills the title and tag, the description,
     * the tabs and the expand button, in that order. A blank description hides its view rather
     * than showing empty text.
     */
    private final void bindInfo(LawSketchInfo lawSketchInfo) {
        LinearLayout allLayout2 = this.allLayout;
        if (allLayout2 != null) {
            allLayout2.setVisibility(View.VISIBLE);
        }
        AppCompatImageView appCompatImageView = this.noDataView;
        if (appCompatImageView != null) {
            appCompatImageView.setVisibility(View.GONE);
        }
        bindTitleAndTag(lawSketchInfo);
        if (AppUtils2.isBlankString(lawSketchInfo.getDesc())) {
            AppCompatTextView appCompatTextView = this.descView;
            if (appCompatTextView != null) {
                appCompatTextView.setVisibility(View.GONE);
            }
        } else {
            AppCompatTextView appCompatTextView2 = this.descView;
            if (appCompatTextView2 != null) {
                appCompatTextView2.setVisibility(View.VISIBLE);
            }
            AppCompatTextView appCompatTextView3 = this.descView;
            if (appCompatTextView3 != null) {
                appCompatTextView3.setText(lawSketchInfo.getDesc());
            }
        }
        bindTabs(lawSketchInfo);
        String schemeUrl = lawSketchInfo.getScheme_url();
        // With no usable scheme_url, the expand button is hidden and the early return skips
        // attaching a click listener.
        if (schemeUrl == null || StringsKt.isBlank(schemeUrl)) {
            AppCompatImageView appCompatImageView2 = this.expandView;
            if (appCompatImageView2 != null) {
                appCompatImageView2.setVisibility(View.GONE);
                return;
            }
            return;
        }
        AppCompatImageView appCompatImageView3 = this.expandView;
        if (appCompatImageView3 != null) {
            appCompatImageView3.setVisibility(View.VISIBLE);
        }
        AppCompatImageView appCompatImageView4 = this.expandView;
        if (appCompatImageView4 != null) {
            // The listener captures this lawSketchInfo, so a later bindInfo call replaces it with
            // the newer sketch's link.
            appCompatImageView4.setOnClickListener(view -> onExpandClick(this, lawSketchInfo, view));
        }
    }

    /**
     * Opens the captured sketch's scheme_url through SchemeRouter and then dismisses this dialog,
     * so the user leaves the dialog for the linked destination.
     */
    private static final void onExpandClick(ChatLawInfoDialog chatLawInfoDialog, LawSketchInfo lawSketchInfo, View view) {
        Intrinsics.checkNotNullParameter(chatLawInfoDialog, "this$0");
        Intrinsics.checkNotNullParameter(lawSketchInfo, "$info");
        SchemeRouter.openScheme(chatLawInfoDialog.getContext(), lawSketchInfo.getScheme_url(), null, null, 12, null);
        chatLawInfoDialog.dismissAllowingStateLoss();
    }

    /**
     * If tab_list is null or empty, builds one tab from sub_title and content, turning null into
     * ""; for example, sub_title null and content "X" give a single tab ("", "X"). Otherwise it
     * copies tab_list as is. Either way it then refreshes the whole adapter.
     */
    private final void bindTabs(LawSketchInfo lawSketchInfo) {
        this.tabs.clear();
        if (lawSketchInfo.getTab_list() == null || lawSketchInfo.getTab_list().isEmpty()) {
            List<TabInfo> list = this.tabs;
            String sub_title = lawSketchInfo.getSub_title();
            if (sub_title == null) {
                sub_title = "";
            }
            String content = lawSketchInfo.getContent();
            if (content == null) {
                content = "";
            }
            list.add(new TabInfo(sub_title, content));
        } else {
            this.tabs.addAll(lawSketchInfo.getTab_list());
        }
        this.adapter.notifyDataSetChanged();
    }

    private final void bindTitleAndTag(LawSketchInfo lawSketchInfo) {
        // z ends up true only when the tag view exists and is visible (visibility 0 is
        // View.VISIBLE), which means the title has to be indented past the tag.
        boolean z = true;
        // Only the first tag is shown. A malformed, empty or null font colour keeps the layout's
        // text colour.
        if (lawSketchInfo.getTags() == null || lawSketchInfo.getTags().isEmpty()) {
            AppCompatTextView appCompatTextView = this.tagView;
            if (appCompatTextView != null) {
                appCompatTextView.setVisibility(View.GONE);
            }
        } else {
            TagInfo tagInfo = lawSketchInfo.getTags().get(0);
            AppCompatTextView appCompatTextView2 = this.tagView;
            if (appCompatTextView2 != null) {
                appCompatTextView2.setVisibility(View.VISIBLE);
            }
            AppCompatTextView appCompatTextView3 = this.tagView;
            if (appCompatTextView3 != null) {
                try {
                    appCompatTextView3.setTextColor(Color.parseColor(tagInfo.getTag_font_color()));
                } catch (IllegalArgumentException | NullPointerException | IndexOutOfBoundsException e) {
                    // An unusable colour keeps the layout's text colour.
                }
            }
            // A null drawable from createRoundRectBackground leaves the tag's current background
            // in place.
            ShapeDrawable createRoundRectBackground = AppUtils2.createRoundRectBackground(tagInfo.getTag_background_color(), 2.0f, "#FFFFFF");
            if (createRoundRectBackground != null) {
                AppCompatTextView appCompatTextView4 = this.tagView;
                if (appCompatTextView4 != null) {
                    appCompatTextView4.setBackground(createRoundRectBackground);
                }
            }
            AppCompatTextView appCompatTextView5 = this.tagView;
            if (appCompatTextView5 != null) {
                appCompatTextView5.setText(tagInfo.getTag_name());
            }
        }
        // A blank title hides the title view. Otherwise the title is set directly, unless a
        // visible tag sits in front of it; in that case the text is set later by
        // applyIndentedTitle.
        if (AppUtils2.isBlankString(lawSketchInfo.getTitle())) {
            AppCompatTextView appCompatTextView6 = this.titleView;
            if (appCompatTextView6 != null) {
                appCompatTextView6.setVisibility(View.GONE);
            }
        } else {
            AppCompatTextView appCompatTextView7 = this.titleView;
            if (appCompatTextView7 != null) {
                appCompatTextView7.setVisibility(View.VISIBLE);
            }
            AppCompatTextView appCompatTextView8 = this.tagView;
            if (appCompatTextView8 == null || appCompatTextView8.getVisibility() != 0) {
                z = false;
            }
            if (z) {
                AppCompatTextView appCompatTextView9 = this.tagView;
                if (appCompatTextView9 != null) {
                    // the tag must be measured before the title can be indented past it
                    appCompatTextView9.post(() -> applyIndentedTitle(this, lawSketchInfo));
                    return;
                }
                return;
            }
            AppCompatTextView appCompatTextView10 = this.titleView;
            if (appCompatTextView10 != null) {
                appCompatTextView10.setText(lawSketchInfo.getTitle());
            }
        }
    }

    /**
     * Runs from a message posted to the tag view, after the tag has had a chance to be measured.
     * The title's indent is the tag's measured width plus 4 dp converted by dp2px. For example, a
     * 120 px tag with 4 dp converted to 12 px gives an indent of 132. With no tag view the indent
     * is the spacing alone.
     */
    private static final void applyIndentedTitle(ChatLawInfoDialog chatLawInfoDialog, LawSketchInfo lawSketchInfo) {
        Intrinsics.checkNotNullParameter(chatLawInfoDialog, "this$0");
        Intrinsics.checkNotNullParameter(lawSketchInfo, "$info");
        int i = 0;
        int spacing = DensityUtils.dp2px(chatLawInfoDialog.getHostContext(), 4.0f);
        AppCompatTextView appCompatTextView = chatLawInfoDialog.tagView;
        if (appCompatTextView != null) {
            i = appCompatTextView.getMeasuredWidth();
        }
        SpannableString createIndentedText = AppUtils2.createIndentedText(lawSketchInfo.getTitle(), spacing + i);
        AppCompatTextView appCompatTextView2 = chatLawInfoDialog.titleView;
        if (appCompatTextView2 != null) {
            appCompatTextView2.setText(createIndentedText);
        }
    }

    /**
     * Adapter over the dialog's tabs list. Every row it creates is a TabViewHolder, so the
     * instanceof check in onBindViewHolder passes for its own holders.
     */
    final class InfoTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public InfoTabAdapter() {
            Intrinsics.checkNotNullParameter(ChatLawInfoDialog.this, "this$0");
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            Intrinsics.checkNotNullParameter(viewHolder, "holder");
            if (viewHolder instanceof TabViewHolder) {
                ((TabViewHolder) viewHolder).bind(tabs.get(position), position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            View inflate = LayoutInflater.from(getHostContext()).inflate(R.layout.item_card_law_info, viewGroup, false);
            View view = inflate;
            Intrinsics.checkNotNullExpressionValue(inflate, "view");
            return new TabViewHolder(view);
        }
    }

    /**
     * Row for one tab. The row whose position equals selectedIndex also pushes its tab content
     * into the dialog's shared infoView, so infoView always reflects whichever selected row was
     * bound last.
     */
    final class TabViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView titleView;
        private final View selectView;

        public TabViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(ChatLawInfoDialog.this, "this$0");
            Intrinsics.checkNotNullParameter(view, "itemView");
            View findViewById = view.findViewById(R.id.tvTitle);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.tvTitle)");
            this.titleView = (AppCompatTextView) findViewById;
            View findViewById2 = view.findViewById(R.id.tvTabSelect);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.tvTabSelect)");
            this.selectView = findViewById2;
        }

        public final void bind(TabInfo tabInfo, int position) {
            Intrinsics.checkNotNullParameter(tabInfo, "data");
            View view = this.selectView;
            // The selection marker is shown only when there are two or more tabs and this row is
            // selected; INVISIBLE keeps the marker's space in the layout.
            boolean showSelect = tabs.size() != 1 && selectedIndex == position;
            view.setVisibility(showSelect ? View.VISIBLE : View.INVISIBLE);
            this.titleView.setText(tabInfo.getTab_title());
            if (ChatLawInfoDialog.this.selectedIndex == position) {
                this.titleView.setTextColor(Color.parseColor("#333333"));
                // Style 1 is Typeface.BOLD here, and style 0 below is Typeface.NORMAL.
                this.titleView.setTypeface(null, 1);
                // Content is parsed for link markup. If there are items, infoView is updated only
                // when appendSpans reports success, and otherwise keeps its previous text. If
                // there are none, the raw content is shown.
                ArrayList<RichTextItem> items = LinkSpanBuilder.parse(tabInfo.getTab_content());
                if (items.size() > 0) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    if (LinkSpanBuilder.appendSpans(ChatLawInfoDialog.this.getHostContext(), spannableStringBuilder, items, null)) {
                        AppCompatTextView infoView = ChatLawInfoDialog.this.infoView;
                        if (infoView != null) {
                            infoView.setText(spannableStringBuilder);
                        }
                    }
                } else {
                    AppCompatTextView infoView2 = ChatLawInfoDialog.this.infoView;
                    if (infoView2 != null) {
                        infoView2.setText(tabInfo.getTab_content());
                    }
                }
            } else {
                this.titleView.setTextColor(Color.parseColor("#85000000"));
                this.titleView.setTypeface(null, 0);
            }
            View view2 = this.itemView;
            Intrinsics.checkNotNullExpressionValue(view2, "itemView");
            // A click stores this row's bind-time position as selectedIndex and rebinds all rows,
            // which moves the marker, restyles the titles and refreshes infoView from the newly
            // selected tab.
            ClickUtils.setOnSafeClick(view2, new Function1<View, Unit>() {

                public final void onItemClick(View view) {
                    Intrinsics.checkNotNullParameter(view, "it");
                    ChatLawInfoDialog.this.selectedIndex = position;
                    ChatLawInfoDialog.this.adapter.notifyDataSetChanged();
                }

                @Override
                public Unit invoke(View view) {
                    onItemClick(view);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Stores allInfo under "info", the key bindData reads back.
         */
        public final ChatLawInfoDialog newInstance(LawSketchAllInfo lawSketchAllInfo) {
            Intrinsics.checkNotNullParameter(lawSketchAllInfo, "allInfo");
            ChatLawInfoDialog chatLawInfoDialog = new ChatLawInfoDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("info", lawSketchAllInfo);
            chatLawInfoDialog.setArguments(bundle);
            return chatLawInfoDialog;
        }
    }
}
