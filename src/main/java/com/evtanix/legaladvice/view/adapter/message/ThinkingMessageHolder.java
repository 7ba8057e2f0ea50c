/*
 * Renders the streamed thinking panel of a chat message: a foldable container that gains a title
 * card or a text node as each SSE event arrives, plus a header view that opens and closes it. Type
 * 5 events add a loading title card. Type 6 events replace those loading cards with a finished
 * card whose item list can fold. updateContent appends a text node or rewrites the last one.
 * Alongside the views, thinkingItems records what was shown as type 1 (text) and type 2 (finished
 * card) entries; collectThinkingItems returns them and setThinkingData can replay them through
 * bindThinkingData. currentState holds the kind of the last node added, so text must come through
 * updateContent and titles through handleThinkingData for that record to stay in step with the
 * views.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.MsgCardLawCaseThinkingData;
import com.evtanix.legaladvice.chat.data.MsgCardLawCaseThinkingListData;
import com.evtanix.legaladvice.chat.data.SseThinkingData;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.common.utils.EventBusHelper;
import com.evtanix.legaladvice.util2.JsonUtils;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.view.adapter.message.chat.ChatMessageItem;
import com.evtanix.legaladvice.widget.message.NewTopTitleView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 思考过程消息 Holder，负责渲染 SSE 阶段的“思考中”内容。
 * <p>
 * 包括标题、折叠、文本消息节点等动态显示逻辑，确保在流式阶段逐条插入消息卡片。
 */
public class ThinkingMessageHolder extends ChatMessageItem {
    /**
     * Holds title cards and text nodes in arrival order; its visibility follows expanded, and
     * every append or lookup goes through it, so most methods do nothing when bind found no such
     * view.
     */
    private LinearLayout deepLayout;
    private NewTopTitleView titleView;
    /**
     * Whether the panel is open: starts false, is flipped by the header callback, is closed once
     * by autoCollapse and is set back to true by resetState.
     */
    private boolean expanded;
    /**
     * Makes autoCollapse act at most once until resetState clears it.
     */
    private boolean autoCollapsed;
    /**
     * Ordered record of shown content: type 5 entries are added while a title loads and later
     * filtered out, type 1 holds text and type 2 holds the JSON of a finished card.
     */
    private final ArrayList<SseThinkingData> thinkingItems = new ArrayList<>();
    /**
     * Entry that collectThinkingItems recorded for the text node still being streamed; it is
     * replaced when that node is recorded again.
     */
    private SseThinkingData liveTextItem;

    /**
     * Kinds of the last node appended; 5 and 6 equal the SSE event types they come from, so the
     * same values are compared against both the state and incoming event types.
     */
    private static final int THINKING_STATE_IDLE = 0;
    private static final int THINKING_STATE_TITLE = 5;
    private static final int THINKING_STATE_TITLE_LIST = 6;
    private static final int THINKING_STATE_CONTENT = 7;

    /**
     * Decides whether updateContent rewrites the last text node or adds a new one, and whether
     * saveLastContent has streamed text to record.
     */
    private Integer currentState = THINKING_STATE_IDLE;

    @Override
    public void bind(@NonNull View view, @NonNull Context context, AppCompatImageView shareIcon) {
        super.bind(view, context, shareIcon);
        titleView = view.findViewById(R.id.newTopTitle);
        deepLayout = view.findViewById(R.id.deepView);
        if (deepLayout != null) {
            deepLayout.setVisibility(View.GONE);
        }
        if (titleView != null) {
            // Each tap flips expanded, reapplies container visibility and the header arrow, and
            // logs an event.
            titleView.setExpandCallBack(() -> {
                expanded = !expanded;
                refreshExpandView();
                EventBusHelper.INSTANCE.logEvent(new ValueHolder(9));
                return Unit.INSTANCE;
            });
        }
        // Applies the initial closed state, since expanded starts false.
        refreshExpandView();
    }

    /**
     * 处理单条思考事件，根据类型添加加载中或已完成的标题卡片。
     */
    public void handleThinkingData(@NonNull SseThinkingData data) {
        // Content is title JSON; an event whose content does not yield a card is dropped before
        // anything is recorded or drawn.
        MsgCardLawCaseThinkingData titleData = parseTitleData(data.getContent());
        if (titleData == null) {
            return;
        }
        LinearLayout container = deepLayout;
        if (container == null) {
            return;
        }
        // The text streamed so far is committed to thinkingItems before the title is added,
        // because once currentState leaves CONTENT the next updateContent starts a new node.
        saveLastContent(container);
        Integer type = data.getType();
        if (type != null) {
            if (type == THINKING_STATE_TITLE) {
                addTitleCard(titleData, data.getType());
                currentState = THINKING_STATE_TITLE;
                // This loading entry only lasts until collectThinkingItems filters type 5 out.
                thinkingItems.add(data);
            } else if (type == THINKING_STATE_TITLE_LIST) {
                addCollapsibleCard(container, titleData, data);
            }
        }
        centerInRecycler();
    }

    /**
     * 更新文本内容，在状态为 CONTENT 时直接刷新最新文本节点，否则创建新文本节点。
     */
    public void updateContent(@Nullable String content) {
        // While text is streaming, each call carries the full text to show, so it replaces the
        // last node's text rather than appending to it: content "A" and then "AB" leaves one node
        // reading "AB".
        if (currentState != null && currentState == THINKING_STATE_CONTENT) {
            LinearLayout container = deepLayout;
            if (container != null && container.getChildCount() > 0) {
                View newView = container.getChildAt(container.getChildCount() - 1);
                if (newView instanceof LinearLayout) {
                    ((AppCompatTextView) newView.findViewById(R.id.tvThinkingContent)).setText(content);
                }
            }
        } else if (content != null) {
            // The first text after a title or an idle start opens a new node; a null content in
            // this case adds nothing.
            addContentText(content);
            currentState = THINKING_STATE_CONTENT;
        }
        centerInRecycler();
    }

    public void setTitleLoading(boolean loading) {
        if (titleView != null) {
            titleView.setThinkingVisible(loading);
        }
    }

    /**
     * 初次批量渲染思考数据，会根据展开状态决定是否展示。
     */
    public void setThinkingData(@Nullable List<SseThinkingData> data) {
        // A null or empty list hides both the panel and the title.
        if (data != null && !data.isEmpty()) {
            if (deepLayout != null) {
                deepLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
            }
            // Rebuilds the views only; thinkingItems and currentState are left as they were.
            bindThinkingData(data);
            if (titleView != null) {
                titleView.showTitle(true, expanded);
            }
        } else {
            if (deepLayout != null) {
                deepLayout.setVisibility(View.GONE);
            }
            if (titleView != null) {
                titleView.showTitle(false, expanded);
            }
        }
    }

    public void autoCollapse() {
        // Runs once per reset and only while the panel is open; while the share icon is visible
        // the panel stays open.
        if (!autoCollapsed && expanded) {
            View iv = getShareIcon();
            boolean showContent = (iv != null && iv.getVisibility() == View.VISIBLE);
            if (!showContent) {
                autoCollapsed = true;
                expanded = false;
                refreshExpandView();
                // Commits the last streamed text first, so the title is shown only when something
                // was recorded.
                collectThinkingItems();
                NewTopTitleView view = titleView;
                if (view != null) {
                    view.showTitle(!thinkingItems.isEmpty(), expanded);
                }
            }
        }
    }

    public NewTopTitleView getTitleView() {
        return titleView;
    }

    /**
     * 汇总思考事件，并移除仍处于加载中的条目。
     */
    public List<SseThinkingData> collectThinkingItems() {
        // If text is still streaming, the last node's current text becomes the live entry and
        // replaces the previous live entry, so repeated calls do not stack copies: two calls while
        // the node reads "AB" leave a single "AB" entry.
        LinearLayout container = deepLayout;
        if (container != null && container.getChildCount() > 0) {
            View newView = container.getChildAt(container.getChildCount() - 1);
            if (newView instanceof LinearLayout) {
                CharSequence text = ((AppCompatTextView) newView.findViewById(R.id.tvThinkingContent)).getText();
                boolean hasText = (text != null && text.length() != 0);
                if (hasText && currentState != null && currentState == THINKING_STATE_CONTENT) {
                    dropLiveTextItem();
                    liveTextItem = new SseThinkingData(1, text.toString());
                    thinkingItems.add(liveTextItem);
                }
            }
        }
        // Drops every loading (type 5) entry; the list returned is the holder's own field, so
        // later events keep changing it.
        CollectionsKt.removeAll(thinkingItems, ThinkingTypeFilter.INSTANCE);
        return thinkingItems;
    }

    /**
     * 根据数据源重新构造标题卡片与文本。
     */
    private void bindThinkingData(@NonNull List<SseThinkingData> data) {
        // Replays stored entries: type 1 becomes a text node, type 2 becomes a finished card drawn
        // as type 6, and any other type or a null type is skipped.
        if (deepLayout != null) {
            deepLayout.removeAllViews();
        }
        for (SseThinkingData sseThinkingData : data) {
            Integer type = sseThinkingData.getType();
            if (type != null) {
                int typeValue = type;
                if (typeValue != 1) {
                    if (typeValue != 2) {
                        continue;
                    }
                    MsgCardLawCaseThinkingData titleData = parseTitleData(sseThinkingData.getContent());
                    addTitleCard(titleData, 6);
                } else {
                    String content = sseThinkingData.getContent();
                    // Missing text becomes an empty node rather than being skipped.
                    if (content == null) {
                        content = "";
                    }
                    addContentText(content);
                }
            }
        }
    }

    /**
     * 清空思考面板，重置折叠状态。
     */
    @SuppressLint("SetTextI18n")
    public void clearThinking() {
        TextView contentView = getContentView();
        if (contentView != null) {
            contentView.setText("");
        }
        // resetState ends with expanded true, so after clearing, the empty panel is shown open.
        resetState();
    }

    /**
     * Only place where expanded is pushed to the container and the header arrow; callers change
     * the flag first and then call this.
     */
    private void refreshExpandView() {
        View container = deepLayout;
        if (container != null) {
            int visibility = expanded ? View.VISIBLE : View.GONE;
            container.setVisibility(visibility);
        }
        NewTopTitleView title = titleView;
        if (title != null) {
            title.setExpandIcon(expanded);
        }
    }

    private void addTitleCard(@Nullable MsgCardLawCaseThinkingData data, @Nullable Integer type) {
        View view = createTitleView();
        bindThinkingTitle(data, view, type);
        LinearLayout container = deepLayout;
        if (container != null) {
            container.addView(view);
        }
    }

    private void addContentText(String content) {
        // deepLayout is passed only so the node gets matching layout params; the node is attached
        // below, and only if the container exists.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.header_thinking_content, deepLayout, false);
        ((AppCompatTextView) layout.findViewById(R.id.tvThinkingContent)).setText(content);
        LinearLayout container = deepLayout;
        if (container != null) {
            container.addView(layout);
        }
    }

    private View createTitleView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.header_thinking_title_list, deepLayout, false);
        return view;
    }

    private void bindThinkingTitle(MsgCardLawCaseThinkingData data, View view, Integer type) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        GifImageView loadingView = view.findViewById(R.id.gifLoadingData);
        Drawable imageDrawable = loadingView.getDrawable();
        // The image may be missing or not a GIF, so the start and stop calls below are guarded.
        GifDrawable gifDrawable = imageDrawable instanceof GifDrawable ? (GifDrawable) imageDrawable : null;
        AppCompatImageView searchIcon = view.findViewById(R.id.ivThinkingDataSearch);
        AppCompatTextView tvTitleView = view.findViewById(R.id.tvThinkingDataTitle);
        LinearLayout listLayout = view.findViewById(R.id.llThinkingDataList);
        // Type 5 shows a looping spinner and hides the search icon; type 6 stops the spinner,
        // shows the search icon and lets the title fold the card; any other type leaves the card
        // header as inflated.
        if (type == null || type != THINKING_STATE_TITLE) {
            if (type != null && type == THINKING_STATE_TITLE_LIST) {
                if (gifDrawable != null) {
                    gifDrawable.stop();
                }
                loadingView.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                tvTitleView.setText(data == null ? null : data.getThinking_title());
                if (data != null) {
                    // The fold state lives on data, so the listener flips it there and redraws
                    // from it.
                    tvTitleView.setOnClickListener(v -> {
                        data.setShowExpand(!data.getShowExpand());
                        applyExpandState(data.getShowExpand(), tvTitleView, listLayout);
                    });
                    applyExpandState(data.getShowExpand(), tvTitleView, listLayout);
                }
            }
        } else {
            loadingView.setVisibility(View.VISIBLE);
            if (gifDrawable != null) {
                // A loop count of 0 is the GIF library's setting for looping without end.
                gifDrawable.setLoopCount(0);
            }
            if (gifDrawable != null) {
                gifDrawable.start();
            }
            searchIcon.setVisibility(View.GONE);
            tvTitleView.setText(data == null ? null : data.getThinking_title());
        }
        boolean hasItems = false;
        if (data != null) {
            List<MsgCardLawCaseThinkingListData> cards = data.getItems();
            if (cards != null && !cards.isEmpty()) {
                hasItems = true;
            }
        }
        // With no items the arrow is removed and the list hidden, overriding the fold state
        // applied above for type 6.
        if (!hasItems) {
            resetExpandState(tvTitleView, listLayout);
        } else {
            for (final MsgCardLawCaseThinkingListData answer : data.getItems()) {
                TextView itemText = new AppCompatTextView(context);
                itemText.setTextSize(14.0f);
                itemText.setIncludeFontPadding(false);
                itemText.setText(answer.getTitle());
                CharSequence schemeUrl = answer.getScheme_url();
                boolean noScheme = (schemeUrl == null || schemeUrl.length() == 0);
                // Items with a scheme link get a link color and open it on tap; items without one
                // get another color and no click handler.
                if (!noScheme) {
                    itemText.setTextColor(Color.parseColor("#396AF6"));
                    itemText.setOnClickListener(v -> SchemeRouter.openScheme(context, answer.getScheme_url(), null, null, 12, null));
                } else {
                    itemText.setTextColor(Color.parseColor("#80000000"));
                }
                // Layout params are read after addView because only then does the parent supply
                // LinearLayout params, which is what allows the 10 dp bottom margin to be set.
                listLayout.addView(itemText);
                ViewGroup.LayoutParams layoutParams = itemText.getLayoutParams();
                LinearLayout.LayoutParams params = layoutParams instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) layoutParams : null;
                if (params != null) {
                    params.bottomMargin = DensityUtils.dp2px(context, 10.0f);
                }
                itemText.setLayoutParams(params);
            }
        }
    }

    private void resetExpandState(@NonNull AppCompatTextView titleView, @NonNull LinearLayout listLayout) {
        ViewUtils.setCompoundDrawables(titleView, null, null, null, null);
        listLayout.setVisibility(View.GONE);
    }

    private void applyExpandState(boolean toExpand, @NonNull AppCompatTextView titleView, @NonNull LinearLayout listLayout) {
        ViewUtils.setCompoundDrawables(titleView, null, null, (toExpand ? ViewUtils.getDrawable(R.drawable.ic_deep_show_up) : ViewUtils.getDrawable(R.drawable.ic_deep_show_down)), null);
        // 0 and 8 are View.VISIBLE and View.GONE.
        listLayout.setVisibility(toExpand ? 0 : 8);
    }

    @Nullable
    private MsgCardLawCaseThinkingData parseTitleData(String content) {
        return JsonUtils.fromJson(content, MsgCardLawCaseThinkingData.class);
    }

    private void addCollapsibleCard(@NonNull ViewGroup container, @Nullable MsgCardLawCaseThinkingData data, @NonNull SseThinkingData eventData) {
        // A finished card supersedes the loading cards, which are removed first so the new card
        // takes their place at the end.
        removeHiddenCards(container);
        addTitleCard(data, eventData.getType());
        currentState = THINKING_STATE_TITLE_LIST;
        // Recorded as type 2 with the raw JSON, the form bindThinkingData replays.
        thinkingItems.add(new SseThinkingData(2, eventData.getContent()));
    }

    /**
     * Acts only when the last node is text that is still being streamed.
     */
    private void saveLastContent(@NonNull ViewGroup container) {
        if (container.getChildCount() > 0) {
            Integer cs = currentState;
            if (cs != null && cs == THINKING_STATE_CONTENT) {
                View lastChild = container.getChildAt(container.getChildCount() - 1);
                LinearLayout layout = (LinearLayout) (lastChild instanceof LinearLayout ? lastChild : null);
                if (layout != null) {
                    AppCompatTextView content = layout.findViewById(R.id.tvThinkingContent);
                    // Any live entry from collectThinkingItems is removed first so the same text
                    // is not recorded twice; the committed entry is not tracked as live, so later
                    // collects leave it alone.
                    dropLiveTextItem();
                    recordTextItem(content);
                }
            }
        }
    }

    /**
     * 从后往前移除搜索图标未显示（仍在加载中）的标题卡片。
     */
    private void removeHiddenCards(@NonNull ViewGroup container) {
        // Walks children from last to first so a removal does not shift the ones still to visit;
        // RelativeLayout children count as title cards, and a hidden search icon marks one as
        // still loading. Children [loading, text, loading] lose indices 2 and 0, leaving the text
        // node.
        int index = container.getChildCount() - 1;
        if (index >= 0) {
            while (true) {
                int loopIndex = index - 1;
                View view = container.getChildAt(index);
                RelativeLayout card = view instanceof RelativeLayout ? (RelativeLayout) view : null;
                if (card != null) {
                    View searchIcon = card.findViewById(R.id.ivThinkingDataSearch);
                    boolean searchVisible = false;
                    if (searchIcon.getVisibility() == View.VISIBLE) {
                        searchVisible = true;
                    }
                    if (!searchVisible) {
                        container.removeViewAt(index);
                    }
                }
                if (loopIndex < 0) {
                    return;
                }
                index = loopIndex;
            }
        }
    }

    /**
     * Returns the holder to an open panel with no nodes and no recorded items, ready for a new
     * stream.
     */
    private void resetState() {
        View container = deepLayout;
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        LinearLayout layout = deepLayout;
        if (layout != null) {
            layout.removeAllViews();
        }
        thinkingItems.clear();
        liveTextItem = null;
        currentState = THINKING_STATE_IDLE;
        // Reset opens the panel, unlike the closed start that bind applies.
        expanded = true;
        autoCollapsed = false;
        refreshExpandView();
    }

    private void dropLiveTextItem() {
        SseThinkingData item = liveTextItem;
        liveTextItem = null;
        if (item != null) {
            // Removes by identity, so other entries with the same text stay.
            CollectionsKt.removeAll(thinkingItems, it -> it == item);
        }
    }

    private void recordTextItem(@NonNull AppCompatTextView textView) {
        CharSequence text = textView.getText();
        if (text != null) {
            String content = text.toString();
            if (content != null) {
                // Empty text is not recorded.
                boolean hasText = true;
                if (content.length() <= 0) {
                    hasText = false;
                }
                if (hasText) {
                    thinkingItems.add(new SseThinkingData(1, content));
                }
            }
        }
    }
}
