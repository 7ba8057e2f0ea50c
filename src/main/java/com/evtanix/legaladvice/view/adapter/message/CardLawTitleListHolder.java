/*
 * Shows a chat card that lists law titles. initViews stores the context, sets up the list, its
 * divider and adapter, routes item clicks to each item's scheme, and applies the select state.
 * bindListData then fills the adapter or shows the empty layout, and configures the bottom bar,
 * where only the last message keeps the regenerate option. The context and adapter that
 * bindListData uses come from initViews, so that call comes first.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback;
import com.evtanix.legaladvice.chat.data.CardLawListItem;
import com.evtanix.legaladvice.chat.data.CardLawListMessage;
import com.evtanix.legaladvice.chat.data.ChatCardLawTitleListData;
import com.evtanix.legaladvice.chat.data.MsgBottomConfig;
import com.evtanix.legaladvice.logging.Logger;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.widget.decoration.HeightItemDecoration;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CardLawTitleListHolder extends MessageSelectBinder {
    private LinearLayout emptyLayout;
    private RecyclerView recycleView;
    private MsgCardLawTitleContentAdapter adapter;
    private Context context;
    private String sourceTag;
    private ChatCardLawTitleListData listData;

    private static void openItemScheme(final CardLawTitleListHolder holder, final ChatConfirmCallback actionListener, final View v, final CardLawListItem item) {
        // Opens the clicked item's scheme url with the card's action listener and code 8.
        SchemeRouter.openScheme(holder.context, item.getScheme_url(), actionListener, null, 8, null);
    }

    @Override
    public void onShareClick() {
        // Sharing this card only logs analytics events.
        Logger.logEvent(new ValueHolder(11, Boolean.TRUE));
        EventLogger.logEvent("Fazhi_da_fazhiCommu_dialogCom_shareDialog", null, 2, null);
    }

    public final void bindListData(final ChatCardLawTitleListData item, final boolean isLast, final String sourceTag, final Function0<Unit> dismissCallback, final ChatConfirmCallback actionListener) {
        final CardLawListMessage data = item.getData();
        final MsgBottomConfig messageConfig = item.getMessage_component();
        listData = item;
        this.sourceTag = sourceTag;
        // A card without data leaves the list and empty layout as they were.
        if (null != data) {
            if (!AppUtils2.isEmptyCollection(data.getItems())) {
                if (null != adapter) {
                    adapter.setItems(data.getItems());
                }

                ViewGroup layout = recycleView;
                if (null != layout) {
                    layout.setVisibility(View.VISIBLE);
                }

                layout = emptyLayout;
                if (null != layout) {
                    layout.setVisibility(View.GONE);
                }
            } else {
                ViewGroup layout = recycleView;
                if (null != layout) {
                    layout.setVisibility(View.GONE);
                }

                layout = emptyLayout;
                if (null != layout) {
                    layout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Older messages lose the regenerate button before the bottom bar is configured.
        if (!isLast && messageConfig != null) {
            messageConfig.setRegenerate_show_flag(false);
        }

        updateBottomConfig(item.getMessage_id(), messageConfig, context, dismissCallback);
    }

    public final void initViews(final View view, final Context context, final boolean selectable, final boolean selected, final ChatConfirmCallback actionListener) {
        this.context = context;
        emptyLayout = view.findViewById(R.id.llEmpty);
        recycleView = view.findViewById(R.id.recycle);
        setBottomConfigView(view.findViewById(R.id.ctlBotmConfig));
        RecyclerView reclyView = recycleView;
        if (null != reclyView) {
            reclyView.setLayoutManager(new LinearLayoutManager(context));
        }

        reclyView = recycleView;
        // Views may be set up again, and the count check keeps dividers from stacking.
        if (null != reclyView && reclyView.getItemDecorationCount() == 0) {
            reclyView.addItemDecoration(new HeightItemDecoration(this.context, Color.parseColor("#1F000000"), 0.5f, 0.0f));
        }

        adapter = new MsgCardLawTitleContentAdapter(context);
        MsgCardLawTitleContentAdapter lawAdapter = adapter;
        if (null != lawAdapter) {
            // Each item click goes to openItemScheme with the listener given to initViews.
            lawAdapter.setOnItemClickListener((itemView, item) -> {openItemScheme(this, actionListener, itemView, item);});
        }

        reclyView = recycleView;
        if (null != reclyView) {
            reclyView.setAdapter(adapter);
        }

        // Applies the selectable and selected state to this card's view.
        bindSelect(view, selectable, selected);
    }
}
