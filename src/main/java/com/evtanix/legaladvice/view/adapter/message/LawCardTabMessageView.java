/*
 * Renders one chat answer card that holds up to two tabs, each with its own text, status and up to
 * two reference groups, and switches between them on tap. initView must run first: it looks up
 * every child view from the item root, wires the tab, reference, link and mask handlers, and
 * starts the card in the loading state. bindData then stores the card, takes the first two tab
 * entries, fills the tab headers and bottom bar, and calls refreshTabs, which restyles the headers
 * and lets refreshContent choose what the selected tab shows from its tab_status. Reference slots
 * 1 and 2 belong to the first tab and slots 3 and 4 to the second, and showing one tab's slots
 * hides the other tab's. The selected tab index, the two tab entries and the message ids are
 * shared state that every later step reads.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallaren.afm.listener.LinkClickListener;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback;
import com.evtanix.legaladvice.chat.data.CardLawReferContent;
import com.evtanix.legaladvice.chat.data.CardLawTabList;
import com.evtanix.legaladvice.chat.data.CardLawTabListContent;
import com.evtanix.legaladvice.chat.data.CardLawTabListItem;
import com.evtanix.legaladvice.chat.data.ChatCardLawTabListData;
import com.evtanix.legaladvice.chat.data.MsgBottomConfig;
import com.evtanix.legaladvice.util.AppUtils;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ClickGuard;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.UploadLimits;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.image.GlideImageLoader;
import com.evtanix.legaladvice.view.adapter.about.MsgReferenceCaseAdapter;
import com.evtanix.legaladvice.widget.indicator.RecycleViewIndicator;
import com.evtanix.legaladvice.widget.richtext.LinkSpanBuilder;
import com.evtanix.legaladvice.widget.markdown.ChatMarkDownTextView;
import com.evtanix.legaladvice.widget.message.MessageBottomConfigView;
import com.evtanix.legaladvice.widget.message.SseLoadingView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Calls to bindSelect, setBottomConfigView, getBottomConfigView and updateBottomConfig go to the
 * inherited MessageSelectBinder API, which holds the share-select state and the bottom action bar
 * for this card.
 */
public final class LawCardTabMessageView extends MessageSelectBinder {
    /**
     * Single static instance; the Companion class has no members of its own.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Header views of the first tab: tabLayout1 is the tap target, tabIcon1 the optional icon and
     * tabIndicator1 the mark that updateTabStyles shows under the selected tab.
     */
    private AppCompatTextView tabTitle1;
    private LinearLayout tabLayout1;
    private AppCompatImageView tabIndicator1;
    private AppCompatImageView tabIcon1;

    /**
     * Header views of the second tab, with the same roles as the first tab's.
     */
    private AppCompatTextView tabTitle2;
    private LinearLayout tabLayout2;
    private AppCompatImageView tabIndicator2;
    private AppCompatImageView tabIcon2;

    /**
     * contentView shows the selected tab's text, either as markdown or as plain text with tappable
     * link spans. allContentLayout and maskLayout are switched by refreshContent so that one of
     * them is visible for a bound tab, and maskImage opens the unlock page when tapped while the
     * mask shows.
     */
    private ChatMarkDownTextView contentView;
    private LinearLayout allContentLayout;
    private RelativeLayout maskLayout;
    private AppCompatImageView maskImage;

    /**
     * Reference slot 1, the first group under the first tab. Each slot has a title, an optional
     * check-all link, a horizontal list with a page indicator, and an empty placeholder shown when
     * the group has no items.
     */
    private View referView1;
    private AppCompatTextView referTitle1;
    private AppCompatTextView referCheckAll1;
    private RecyclerView referRecycler1;
    private LinearLayout referEmpty1;
    private RecycleViewIndicator referIndicator1;
    private MsgReferenceCaseAdapter referAdapter1;

    /**
     * Reference slot 2, the second group under the first tab.
     */
    private View referView2;
    private AppCompatTextView referTitle2;
    private AppCompatTextView referCheckAll2;
    private RecyclerView referRecycler2;
    private LinearLayout referEmpty2;
    private RecycleViewIndicator referIndicator2;
    private MsgReferenceCaseAdapter referAdapter2;

    /**
     * Reference slot 3, the first group under the second tab; its title and check-all views are
     * held as titleView and moreView but play the same roles as in the other slots.
     */
    private View referView3;
    private AppCompatTextView titleView;
    private AppCompatTextView moreView;
    private RecyclerView referRecycler3;
    private LinearLayout referEmpty3;
    private RecycleViewIndicator referIndicator3;
    private MsgReferenceCaseAdapter referAdapter3;

    /**
     * Reference slot 4, the second group under the second tab.
     */
    private View referView4;
    private AppCompatTextView referTitle4;
    private AppCompatTextView referCheckAll4;
    private RecyclerView referRecycler4;
    private LinearLayout referEmpty4;
    private RecycleViewIndicator referIndicator4;
    private MsgReferenceCaseAdapter referAdapter4;

    /**
     * Shown only while the selected tab has status 3; hidden at setup and again at the start of
     * each refreshContent.
     */
    private View stopChatView;
    /**
     * Index of the selected tab, 0 for the first and 1 for the second. bindData resets it to 0 for
     * a new message id or when there is no second tab; only onTab2Click sets it to 1.
     */
    private int selectedTab;
    /**
     * Payload of the bound card; its history flag decides whether the tab click handlers may lock
     * switching.
     */
    private CardLawTabList tabListData;
    private ChatCardLawTabListData cardData;
    /**
     * The first two entries of the card's tab list; secondTab is null when the list has a single
     * entry.
     */
    private CardLawTabListContent firstTab;
    private CardLawTabListContent secondTab;
    /**
     * Id of the last bound message, compared in bindData to tell a new message from a rebind of
     * the same one.
     */
    private String messageId;
    /**
     * Question message id from the payload, sent with the benefit deduction in reportTabAnalysis;
     * an empty string is sent when it is null.
     */
    private String questionMsgId;
    private MsgBottomConfig bottomConfig;
    private ChatConfirmCallback chatCallback;
    /**
     * setLoading shows one of sseLoadingView and showLayout and hides the other.
     */
    private SseLoadingView sseLoadingView;
    private LinearLayout showLayout;
    private Context context;
    private View rootView;
    /**
     * Callback from bindData, invoked with true at the start of each refreshContent.
     */
    private Function1<? super Boolean, Unit> loadingChanged;
    private String sessionId;


    /**
     * Shows the first tab's references in slots 1 and 2 and hides slots 3 and 4, which belong to
     * the second tab.
     */
    private void bindFirstTabReferences(List<CardLawReferContent> referList) {
        View view = referView3;
        if (view != null) view.setVisibility(View.GONE);
        View view1 = referView4;
        if (view1 != null) view1.setVisibility(View.GONE);

        // A null list, as passed for status 3 and for the fallback, hides both of this tab's
        // slots.
        if (referList == null) {
            bindView1(false, null);
            bindView2(false, null);
            return;
        }

        // A non-null empty list changes neither slot 1 nor slot 2, so they keep their earlier
        // state.
        if (!referList.isEmpty()) {
            // Only the first two entries are shown. Example: a list of three groups fills slot 1
            // with entry 0 and slot 2 with entry 1 and drops entry 2; a list of one group fills
            // slot 1 and hides slot 2.
            if (referList.size() > 1) {
                bindView1(true, referList.get(0));
                bindView2(true, referList.get(1));
            } else {
                bindView1(true, referList.get(0));
                bindView2(false, null);
            }
        }
    }



    /**
     * Mirror of bindFirstTabReferences for the second tab: hides slots 1 and 2, then fills slots 3
     * and 4 from the first two entries under the same null, empty and single-entry rules.
     */
    private void bindSecondTabReferences(List<CardLawReferContent> referList) {
        View view = referView1;
        if (view != null) view.setVisibility(View.GONE);
        View view1 = referView2;
        if (view1 != null) view1.setVisibility(View.GONE);

        if (referList == null) {
            bindView3(false, null);
            bindView4(false, null);
            return;
        }

        if (!referList.isEmpty()) {
            if (referList.size() > 1) {
                bindView3(true, referList.get(0));
                bindView4(true, referList.get(1));
            } else {
                bindView3(true, referList.get(0));
                bindView4(false, null);
            }
        }
    }



    /**
     * Fills the two tab headers from firstTab and secondTab. A header whose tab entry is null is
     * set to GONE. A tab without an icon keeps its header but makes the icon INVISIBLE, so the
     * icon's space stays in the row.
     */
    private void updateTabHeaders() {

        CardLawTabListContent c1 = firstTab;
        boolean firstShown = false;

        if (c1 != null) {
            LinearLayout tl1 = tabLayout1;
            if (tl1 != null) {
                tl1.setVisibility(View.VISIBLE);
            }

            AppCompatTextView title1 = tabTitle1;
            if (title1 != null) {
                title1.setText(c1.getTab_name());
            }

            // Null and the empty string both count as no icon; any other name is mapped to a
            // drawable through ViewUtils.getIconRes.
            boolean noIcon = c1.getTab_icon() == null || c1.getTab_icon().length() == 0;

            if (noIcon) {
                AppCompatImageView icon1 = tabIcon1;
                if (icon1 != null) {
                    icon1.setVisibility(View.INVISIBLE);
                }
                firstShown = true;
            } else {
                AppCompatImageView icon1 = tabIcon1;
                if (icon1 != null) {
                    icon1.setVisibility(View.VISIBLE);
                }
                AppCompatImageView iconView1 = tabIcon1;
                if (iconView1 != null) {
                    iconView1.setImageResource(ViewUtils.getIconRes(c1.getTab_icon()));
                    // The shown flag is set only once the image is applied, so an icon tab whose
                    // icon view is null ends with its header hidden.
                    firstShown = true;
                }
            }
        }

        // Reached for a null first tab, or for an icon tab whose icon view is null.
        if (!firstShown) {
            LinearLayout tl1 = tabLayout1;
            if (tl1 != null) {
                tl1.setVisibility(View.GONE);
            }
        }

        // Same steps for the second tab; with a one-entry tab list secondTab is null and this
        // header is hidden.
        CardLawTabListContent c2 = secondTab;
        boolean secondShown = false;

        if (c2 != null) {
            LinearLayout tl2 = tabLayout2;
            if (tl2 != null) {
                tl2.setVisibility(View.VISIBLE);
            }

            AppCompatTextView title2 = tabTitle2;
            if (title2 != null) {
                title2.setText(c2.getTab_name());
            }

            boolean noIcon2 = c2.getTab_icon() == null || c2.getTab_icon().length() == 0;

            if (noIcon2) {
                AppCompatImageView icon2 = tabIcon2;
                if (icon2 != null) {
                    icon2.setVisibility(View.INVISIBLE);
                }
                secondShown = true;
            } else {
                AppCompatImageView icon2 = tabIcon2;
                if (icon2 != null) {
                    icon2.setVisibility(View.VISIBLE);
                }
                AppCompatImageView iconView2 = tabIcon2;
                if (iconView2 != null) {
                    iconView2.setImageResource(ViewUtils.getIconRes(c2.getTab_icon()));
                    secondShown = true;
                }
            }
        }

        if (!secondShown) {
            LinearLayout tl2 = tabLayout2;
            if (tl2 != null) {
                tl2.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Handles a tap on slot 1's check-all link: logs the click with the group title, or an empty
     * string when the title is null, opens the group's scheme URL with the chat callback, and
     * bumps the market dialog counter. The handlers for slots 2 to 4 below do the same for their
     * own groups.
     */
    private void onReferenceClick1(CardLawReferContent card, View view) {
        String refer = card.getTitle();
        if (refer == null) refer = "";
        EventLogger.logClick("Fazhi_da_fazhiCommu_answer_reference", refer);
        SchemeRouter.startSchemePage(context, card.getScheme_url(), chatCallback);
        AppUtils.increaseMarketDialogCount();
    }

    /**
     * Same as onReferenceClick1, wired to slot 3's moreView.
     */
    private void onReferenceClick3(CardLawReferContent card, View view) {
        String refer = card.getTitle();
        if (refer == null) refer = "";
        EventLogger.logClick("Fazhi_da_fazhiCommu_answer_reference", refer);
        SchemeRouter.startSchemePage(context, card.getScheme_url(), chatCallback);
        AppUtils.increaseMarketDialogCount();
    }

    private void onReferenceClick2(CardLawReferContent card, View view) {
        String refer = card.getTitle();
        if (refer == null) refer = "";
        EventLogger.logClick("Fazhi_da_fazhiCommu_answer_reference", refer);
        SchemeRouter.startSchemePage(context, card.getScheme_url(), chatCallback);
        AppUtils.increaseMarketDialogCount();
    }

    private void onReferenceClick4(CardLawReferContent card, View view) {
        String refer = card.getTitle();
        if (refer == null) refer = "";
        EventLogger.logClick("Fazhi_da_fazhiCommu_answer_reference", refer);
        SchemeRouter.startSchemePage(context, card.getScheme_url(), chatCallback);
        AppUtils.increaseMarketDialogCount();
    }

    /**
     * Selects the first tab. A tap on the tab already selected does nothing; otherwise, unless
     * locked, the switch is logged with index 0 and refreshTabs redraws the headers and content.
     */
    private void onTab1Click(View view) {
        if (selectedTab != 0) {
            // Switching is blocked while the other tab has status 1 in a non-history card
            boolean lock = secondTab != null
                    && Integer.valueOf(1).equals(secondTab.getTab_status())
                    && (tabListData != null && !tabListData.isHistory());

            if (!lock) {
                selectedTab = 0;
                EventLogger.logClick("Fazhi_da_fazhiCommu_answer_topTab", "0");
                refreshTabs();
            }
        }
    }

    /**
     * Selects the second tab; the lock mirrors onTab1Click but checks the first tab's status.
     * Example: in a live card whose first tab has status 1, a tap here is ignored, while in a
     * history card, or when no payload is bound, the same tap switches tabs.
     */
    private void onTab2Click(View view) {
        if (selectedTab != 1) {
            boolean lock = firstTab != null
                    && Integer.valueOf(1).equals(firstTab.getTab_status())
                    && (tabListData != null && !tabListData.isHistory());

            if (!lock) {
                selectedTab = 1;
                EventLogger.logClick("Fazhi_da_fazhiCommu_answer_topTab", "1");
                refreshTabs();
            }
        }
    }

    /**
     * Item tap in slot 1's list, routed from the adapter with the handler passed to initView;
     * opens the item's scheme URL. The three handlers below do the same for slots 3, 2 and 4.
     */
    private void onItemClick1(ChatConfirmCallback callback, View itemView, CardLawTabListItem listItem) {
        SchemeRouter.startSchemePage(context, listItem.getScheme_url(), callback);
    }

    private void onItemClick3(ChatConfirmCallback callback, View itemView, CardLawTabListItem listItem) {
        SchemeRouter.startSchemePage(context, listItem.getScheme_url(), callback);
    }

    private void onItemClick2(ChatConfirmCallback callback, View itemView, CardLawTabListItem listItem) {
        SchemeRouter.startSchemePage(context, listItem.getScheme_url(), callback);
    }

    private void onItemClick4(ChatConfirmCallback callback, View itemView, CardLawTabListItem listItem) {
        SchemeRouter.startSchemePage(context, listItem.getScheme_url(), callback);
    }

    /**
     * Copies the content view's current text, which is whatever the selected tab last rendered,
     * when AppUtils2.isEmpty reports it as non-empty.
     */
    @Override
    public void onCopyClick() {
        CharSequence contentText = contentView == null ? null : contentView.getText();
        String all = String.valueOf(contentText);
        if (!AppUtils2.isEmpty(all)) {
            AppUtils2.copyText(all);
        }
    }

    /**
     * Binds a card to the views found by initView, which must have run first because this method
     * passes the stored context on and draws into those views. The card, session id, message ids
     * and loading callback are stored before the early returns, so a card with no payload or no
     * tab list still updates them but leaves the headers, bottom bar and content as they were.
     */
    public void bindData(ChatCardLawTabListData data, boolean isLatestMessage, String sessionId, Function1<? super Boolean, Unit> loadingChanged) {
        Intrinsics.checkNotNullParameter(data, "item");
        CardLawTabList cardTabList = data.getData();
        cardData = data;
        this.sessionId = sessionId;
        tabListData = cardTabList;
        questionMsgId = cardTabList == null ? null : cardTabList.getQuestion_message_id();
        // A recycled view that receives a different message starts on the first tab, while
        // rebinding the same message keeps the user's tab; the compare must run before messageId
        // is overwritten.
        if (!Intrinsics.areEqual(messageId, data.getMessage_id())) selectedTab = 0;
        messageId = data.getMessage_id();
        this.loadingChanged = loadingChanged;
        if (cardTabList == null) return;

        List<CardLawTabListContent> tabList = cardTabList.getTab_list();
        if (tabList == null) return;

        // Only the first two entries of the tab list are used. The tabs are only assigned when the
        // list is non-empty; a single-entry list clears the second tab.
        if (!tabList.isEmpty()) {
            // An empty tab list skips this block, so firstTab and secondTab keep whatever an
            // earlier bind left in them.
            secondTab = tabList.size() > 1 ? tabList.get(1) : null;
            // Forcing index 0 makes a card with a single tab show that tab instead of taking
            // refreshContent's tab 1 branch, which returns at once for a null second tab.
            if (secondTab == null) selectedTab = 0;
            firstTab = tabList.get(0);
        }

        updateTabHeaders();

        // Older messages do not show the regenerate action: the flag is cleared on the card's own
        // config object before that object is stored and handed to updateBottomConfig.
        if (!isLatestMessage) {
            MsgBottomConfig cfg = data.getMessage_component();
            if (cfg != null) {
                cfg.setRegenerate_show_flag(false);
            }
        }

        bottomConfig = data.getMessage_component();
        // The bar is configured here; showTabContent and the fallback branches of refreshContent
        // then set the bottom view to GONE.
        updateBottomConfig(messageId, bottomConfig, context, null);
        // Draws the selected header style and the selected tab's content from the state stored
        // above.
        refreshTabs();
    }

    /**
     * loading true shows the indicator and hides showLayout; false does the reverse. Either view
     * may be absent and is then skipped.
     */
    private void setLoading(boolean loading) {
        SseLoadingView loadingView = sseLoadingView;
        if (loadingView != null) {
            loadingView.setLoading(loading);
        }

        LinearLayout layout = showLayout;
        if (layout != null) {
            layout.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Looks up every child view from the item root and wires the handlers, storing the context and
     * action handler that later binds use. The four reference slots are found inside list1 to
     * list4 with the same child ids, so a missing container leaves that slot's child fields null
     * and every later use is skipped by the null checks.
     */
    public void initView(View rootView, Context context, boolean isHistory, boolean isLastMessage, ChatConfirmCallback actionHandler) {
        Intrinsics.checkNotNullParameter(rootView, "view");
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.rootView = rootView;
        chatCallback = actionHandler;

        tabLayout1 = rootView.findViewById(R.id.llTab1);
        if (tabLayout1 != null) {
            // Tab taps go through onTab1Click and onTab2Click, which can refuse the switch.
            tabLayout1.setOnClickListener(view -> onTab1Click(view));
        }

        tabTitle1 = rootView.findViewById(R.id.tvTitle1);
        tabIcon1 = rootView.findViewById(R.id.ivTititle1);
        tabIndicator1 = rootView.findViewById(R.id.tvImg1);

        tabLayout2 = rootView.findViewById(R.id.llTab2);
        if (tabLayout2 != null) {
            tabLayout2.setOnClickListener(view -> onTab2Click(view));
        }

        tabTitle2 = rootView.findViewById(R.id.tvTitle2);
        tabIcon2 = rootView.findViewById(R.id.ivTititle2);
        tabIndicator2 = rootView.findViewById(R.id.tvImg2);

        contentView = rootView.findViewById(R.id.tvContent);

        referView1 = rootView.findViewById(R.id.list1);
        referTitle1 = referView1 == null ? null : referView1.findViewById(R.id.tvAllLawListTitle);
        referCheckAll1 = referView1 == null ? null : referView1.findViewById(R.id.tvCheckAll);

        referRecycler1 = referView1 == null ? null : referView1.findViewById(R.id.recyclerView);
        if (referRecycler1 != null) {
            // Each reference list scrolls horizontally; the indicator found below is bound to this
            // recycler and later given the group's item count.
            referRecycler1.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }

        referEmpty1 = referView1 == null ? null : referView1.findViewById(R.id.llEmpty);

        referAdapter1 = new MsgReferenceCaseAdapter(context);
        if (referAdapter1 != null) {
            // The lambda captures actionHandler from this call, so item taps use the handler
            // passed here rather than reading the chatCallback field.
            referAdapter1.setItemClickListener((view, item) -> onItemClick1(actionHandler, view, item));
        }

        if (referRecycler1 != null) {
            referRecycler1.setAdapter(referAdapter1);
        }

        referIndicator1 = referView1 == null ? null : (RecycleViewIndicator) referView1.findViewById(R.id.indicator);
        if (referIndicator1 != null) {
            referIndicator1.bindRecyclerView(referRecycler1);
        }

        referView2 = rootView.findViewById(R.id.list2);
        referTitle2 = referView2 == null ? null : referView2.findViewById(R.id.tvAllLawListTitle);
        referCheckAll2 = referView2 == null ? null : referView2.findViewById(R.id.tvCheckAll);

        referRecycler2 = referView2 == null ? null : referView2.findViewById(R.id.recyclerView);
        if (referRecycler2 != null) {
            referRecycler2.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }

        referEmpty2 = referView2 == null ? null : referView2.findViewById(R.id.llEmpty);

        referAdapter2 = new MsgReferenceCaseAdapter(context);
        if (referAdapter2 != null) {
            referAdapter2.setItemClickListener((view, item) -> onItemClick2(actionHandler, view, item));
        }

        if (referRecycler2 != null) {
            referRecycler2.setAdapter(referAdapter2);
        }

        referIndicator2 = referView2 == null ? null : (RecycleViewIndicator) referView2.findViewById(R.id.indicator);
        if (referIndicator2 != null) {
            referIndicator2.bindRecyclerView(referRecycler2);
        }

        referView3 = rootView.findViewById(R.id.list3);
        titleView = referView3 == null ? null : referView3.findViewById(R.id.tvAllLawListTitle);
        moreView = referView3 == null ? null : referView3.findViewById(R.id.tvCheckAll);

        referRecycler3 = referView3 == null ? null : referView3.findViewById(R.id.recyclerView);
        if (referRecycler3 != null) {
            referRecycler3.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }

        referEmpty3 = referView3 == null ? null : referView3.findViewById(R.id.llEmpty);

        referAdapter3 = new MsgReferenceCaseAdapter(context);
        if (referAdapter3 != null) {
            referAdapter3.setItemClickListener((view, item) -> onItemClick3(actionHandler, view, item));
        }

        if (referRecycler3 != null) {
            referRecycler3.setAdapter(referAdapter3);
        }

        referIndicator3 = referView3 == null ? null : (RecycleViewIndicator) referView3.findViewById(R.id.indicator);
        if (referIndicator3 != null) {
            referIndicator3.bindRecyclerView(referRecycler3);
        }

        referView4 = rootView.findViewById(R.id.list4);
        referTitle4 = referView4 == null ? null : referView4.findViewById(R.id.tvAllLawListTitle);
        referCheckAll4 = referView4 == null ? null : referView4.findViewById(R.id.tvCheckAll);

        referRecycler4 = referView4 == null ? null : referView4.findViewById(R.id.recyclerView);
        if (referRecycler4 != null) {
            referRecycler4.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }

        referEmpty4 = referView4 == null ? null : referView4.findViewById(R.id.llEmpty);

        referAdapter4 = new MsgReferenceCaseAdapter(context);
        if (referAdapter4 != null) {
            referAdapter4.setItemClickListener((view, item) -> onItemClick4(actionHandler, view, item));
        }

        if (referRecycler4 != null) {
            referRecycler4.setAdapter(referAdapter4);
        }

        referIndicator4 = referView4 == null ? null : (RecycleViewIndicator) referView4.findViewById(R.id.indicator);
        if (referIndicator4 != null) {
            referIndicator4.bindRecyclerView(referRecycler4);
        }

        // The bottom action view is handed to the inherited binder and hidden at setup.
        MessageBottomConfigView msgLawBtomConfig = rootView.findViewById(R.id.msgLawBtomConfig);
        setBottomConfigView(msgLawBtomConfig);

        View bottomLayout = getBottomConfigView();
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }

        sseLoadingView = rootView.findViewById(R.id.sseLoadingView);
        showLayout = rootView.findViewById(R.id.showLayout);

        // The card starts in the loading state. It stays there while the selected tab entry is
        // null, because refreshContent returns before changing it.
        setLoading(true);

        allContentLayout = rootView.findViewById(R.id.llAllContent);
        maskLayout = rootView.findViewById(R.id.rlMask);
        maskImage = rootView.findViewById(R.id.ivTabMask);

        if (maskImage != null) {
            // A tap opens the unlock page only while the mask layout is visible, which
            // refreshContent's status 2 branch sets; taps at other times do nothing.
            ClickUtils.setOnSafeClick(maskImage, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View v) {
                    Intrinsics.checkNotNullParameter(v, "it");
                    RelativeLayout mask = maskLayout;
                    boolean maskVisible = mask != null && mask.getVisibility() == View.VISIBLE;
                    if (maskVisible) {
                        SchemeRouter.INSTANCE.openUnlockPage(LawCardTabMessageView.this.context);
                    }
                    return Unit.INSTANCE;
                }
            });
        }

        // Hidden until refreshContent meets a selected tab with status 3.
        stopChatView = rootView.findViewById(R.id.llStopChat);
        if (stopChatView != null) {
            stopChatView.setVisibility(View.GONE);
        }

        // The share-select state is applied last, after every child view has been found.
        bindSelect(rootView, isHistory, isLastMessage);
    }

    /**
     * Fills reference slot 1. headerVisible false hides the slot; true with a null group returns
     * without changing anything. A group with items shows the list and indicator and feeds them
     * the items and title, while a null or empty item list shows the empty placeholder instead.
     * Example: a group with three items gets a visible list and an indicator count of 3.
     */
    private void bindView1(boolean headerVisible, CardLawReferContent group) {
        if (!headerVisible) {
            if (referView1 != null) referView1.setVisibility(View.GONE);
            return;
        }

        if (group == null) return;

        if (referView1 != null) referView1.setVisibility(View.VISIBLE);
        if (referTitle1 != null) referTitle1.setText(group.getTitle());

        // The check-all link shows only when the group has a scheme URL. Its listener is replaced
        // on each bind and captures this group, so a tap opens the group bound last.
        boolean noScheme = AppUtils2.isEmpty(group.getScheme_url());

        if (noScheme) {
            if (referCheckAll1 != null) referCheckAll1.setVisibility(View.GONE);
        } else {
            if (referCheckAll1 != null) referCheckAll1.setVisibility(View.VISIBLE);
            if (referCheckAll1 != null) referCheckAll1.setOnClickListener(view -> onReferenceClick1(group, view));
        }

        Collection<?> items = group.getItems();
        boolean isEmpty = items == null || items.isEmpty();

        if (!isEmpty) {
            if (referRecycler1 != null) referRecycler1.setVisibility(View.VISIBLE);
            if (referIndicator1 != null) referIndicator1.setVisibility(View.VISIBLE);
            if (referEmpty1 != null) referEmpty1.setVisibility(View.GONE);

            if (referAdapter1 != null) referAdapter1.updateData(group.getItems(), group.getTitle());
            // The items are read again from the group; they were checked non-null just above.
            if (referIndicator1 != null) referIndicator1.setItemCount(group.getItems().size());
        } else {
            if (referRecycler1 != null) referRecycler1.setVisibility(View.GONE);
            if (referIndicator1 != null) referIndicator1.setVisibility(View.GONE);
            if (referEmpty1 != null) referEmpty1.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Same as bindView1, for slot 2 of the first tab.
     */
    private void bindView2(boolean headerVisible, CardLawReferContent group) {
        if (!headerVisible) {
            if (referView2 != null) referView2.setVisibility(View.GONE);
            return;
        }

        if (group == null) return;

        if (referView2 != null) referView2.setVisibility(View.VISIBLE);
        if (referTitle2 != null) referTitle2.setText(group.getTitle());

        boolean noScheme = AppUtils2.isEmpty(group.getScheme_url());

        if (noScheme) {
            if (referCheckAll2 != null) referCheckAll2.setVisibility(View.GONE);
        } else {
            if (referCheckAll2 != null) referCheckAll2.setVisibility(View.VISIBLE);
            if (referCheckAll2 != null) referCheckAll2.setOnClickListener(view -> onReferenceClick2(group, view));
        }

        Collection<?> items = group.getItems();
        boolean isEmpty = items == null || items.isEmpty();

        if (!isEmpty) {
            if (referRecycler2 != null) referRecycler2.setVisibility(View.VISIBLE);
            if (referIndicator2 != null) referIndicator2.setVisibility(View.VISIBLE);
            if (referEmpty2 != null) referEmpty2.setVisibility(View.GONE);

            if (referAdapter2 != null) referAdapter2.updateData(group.getItems(), group.getTitle());
            if (referIndicator2 != null) referIndicator2.setItemCount(group.getItems().size());
        } else {
            if (referRecycler2 != null) referRecycler2.setVisibility(View.GONE);
            if (referIndicator2 != null) referIndicator2.setVisibility(View.GONE);
            if (referEmpty2 != null) referEmpty2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a ready or streaming first tab: renders its text, fills slots 1 and 2, or hides them
     * when refer is null as for status 3, and reports the view through reportTabAnalysis.
     */
    private void showFirstTab(CardLawTabListContent c, List<CardLawReferContent> refer) {
        showTabContent(c);
        bindFirstTabReferences(refer);
        reportTabAnalysis(c);
    }

    /**
     * Same as showFirstTab for the second tab, using slots 3 and 4.
     */
    private void showSecondTab(CardLawTabListContent c, List<CardLawReferContent> refer) {
        showTabContent(c);
        bindSecondTabReferences(refer);
        reportTabAnalysis(c);
    }

    /**
     * Same as bindView1, for slot 3, whose title and link fields are titleView and moreView.
     */
    private void bindView3(boolean headerVisible, CardLawReferContent group) {
        if (!headerVisible) {
            if (referView3 != null) referView3.setVisibility(View.GONE);
            return;
        }

        if (group == null) return;

        if (referView3 != null) referView3.setVisibility(View.VISIBLE);
        if (titleView != null) titleView.setText(group.getTitle());

        boolean noScheme = AppUtils2.isEmpty(group.getScheme_url());

        if (noScheme) {
            if (moreView != null) moreView.setVisibility(View.GONE);
        } else {
            if (moreView != null) moreView.setVisibility(View.VISIBLE);
            if (moreView != null) moreView.setOnClickListener(view -> onReferenceClick3(group, view));
        }

        Collection<?> items = group.getItems();
        boolean isEmpty = items == null || items.isEmpty();

        if (!isEmpty) {
            if (referRecycler3 != null) referRecycler3.setVisibility(View.VISIBLE);
            if (referIndicator3 != null) referIndicator3.setVisibility(View.VISIBLE);
            if (referEmpty3 != null) referEmpty3.setVisibility(View.GONE);

            if (referAdapter3 != null) referAdapter3.updateData(group.getItems(), group.getTitle());
            if (referIndicator3 != null) referIndicator3.setItemCount(group.getItems().size());
        } else {
            if (referRecycler3 != null) referRecycler3.setVisibility(View.GONE);
            if (referIndicator3 != null) referIndicator3.setVisibility(View.GONE);
            if (referEmpty3 != null) referEmpty3.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Same as bindView1, for slot 4 of the second tab.
     */
    private void bindView4(boolean headerVisible, CardLawReferContent group) {
        if (!headerVisible) {
            if (referView4 != null) referView4.setVisibility(View.GONE);
            return;
        }

        if (group == null) return;

        if (referView4 != null) referView4.setVisibility(View.VISIBLE);
        if (referTitle4 != null) referTitle4.setText(group.getTitle());

        boolean noScheme = AppUtils2.isEmpty(group.getScheme_url());

        if (noScheme) {
            if (referCheckAll4 != null) referCheckAll4.setVisibility(View.GONE);
        } else {
            if (referCheckAll4 != null) referCheckAll4.setVisibility(View.VISIBLE);
            if (referCheckAll4 != null) referCheckAll4.setOnClickListener(view -> onReferenceClick4(group, view));
        }

        Collection<?> items = group.getItems();
        boolean isEmpty = items == null || items.isEmpty();

        if (!isEmpty) {
            if (referRecycler4 != null) referRecycler4.setVisibility(View.VISIBLE);
            if (referIndicator4 != null) referIndicator4.setVisibility(View.VISIBLE);
            if (referEmpty4 != null) referEmpty4.setVisibility(View.GONE);

            if (referAdapter4 != null) referAdapter4.updateData(group.getItems(), group.getTitle());
            if (referIndicator4 != null) referIndicator4.setItemCount(group.getItems().size());
        } else {
            if (referRecycler4 != null) referRecycler4.setVisibility(View.GONE);
            if (referIndicator4 != null) referIndicator4.setVisibility(View.GONE);
            if (referEmpty4 != null) referEmpty4.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Both steps read selectedTab, so callers set the index before calling this.
     */
    private void refreshTabs() {
        updateTabStyles();
        refreshContent();
    }

    /**
     * Renders markdown with the styles from UploadLimits.createStyles. A link tap reads the "link"
     * entry of the data map and opens it as a scheme page; a non-String value is passed on as
     * null, and the listener returns true whether or not a link was found.
     */
    private void renderMarkdown(String content) {
        if (contentView == null) return;

        contentView.applyStyles(
                UploadLimits.INSTANCE.createStyles(),
                new LinkClickListener() {
                    @Override
                    public boolean onLinkClick(Map<String, Object> data) {
                        Object link = data == null ? null : data.get("link");
                        if (link != null) {
                            SchemeRouter.startSchemePage(context, link instanceof String ? (String) link : null);
                        }
                        return true;
                    }
                }
        );

        contentView.setMarkdownText(content);
    }

    /**
     * Chooses how to show a tab's text. Empty content hides the content view and returns.
     * rich_text_style 1 renders markdown; any other value, null included, builds tappable link
     * spans from the text.
     */
    private void renderContent(String content, Integer richTextStyle) {
        if (AppUtils2.isEmpty(content)) {
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            return;
        }

        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }

        if (richTextStyle != null && richTextStyle == 1) {
            renderMarkdown(content == null ? "" : content);
        } else {
            // When the parser finds no links, or appendSpans returns false, the content view keeps
            // whatever text it already had.
            ArrayList links = LinkSpanBuilder.parse(content);

            if (links.size() > 0) {
                SpannableStringBuilder sb = new SpannableStringBuilder();

                boolean built = LinkSpanBuilder.appendSpans(
                        context,
                        sb,
                        links,
                        link -> {
                            // A link opens only when ClickGuard.checkClickInterval returns true
                            // for this tap.
                            if (ClickGuard.checkClickInterval()) {
                                SchemeRouter.startSchemePage(context, link, chatCallback);
                            }
                            return Unit.INSTANCE;
                        }
                );

                if (built) {
                    if (contentView != null) {
                        // Without LinkMovementMethod a TextView does not pass taps to its
                        // clickable spans.
                        contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    if (contentView != null) {
                        contentView.setText(sb);
                    }
                }
            }
        }
    }

    /**
     * Shared setup for a tab whose text is shown: content visible, mask hidden, loading off,
     * bottom view hidden. c must be non-null; it is read without a check.
     */
    private void showTabContent(CardLawTabListContent c) {
        if (allContentLayout != null) {
            allContentLayout.setVisibility(View.VISIBLE);
        }
        if (maskLayout != null) {
            maskLayout.setVisibility(View.GONE);
        }

        setLoading(false);
        renderContent(c.getContent(), c.getRich_text_style());

        View bottomLayout = getBottomConfigView();
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The selected title turns black and bold with its indicator visible; the other title turns
     * gray #666666 and normal with its indicator INVISIBLE, so it keeps its space in the row. Any
     * index other than 0 or 1 leaves the styles as they were.
     */
    private void updateTabStyles() {
        switch (selectedTab) {
            case 0:
                if (tabTitle1 != null) {
                    tabTitle1.setTextColor(Color.BLACK);
                }
                if (tabTitle1 != null) {
                    tabTitle1.setTypeface(Typeface.DEFAULT_BOLD);
                }
                if (tabTitle2 != null) {
                    tabTitle2.setTextColor(Color.parseColor("#666666"));
                }
                if (tabTitle2 != null) {
                    tabTitle2.setTypeface(Typeface.DEFAULT);
                }

                if (tabIndicator1 != null) {
                    tabIndicator1.setVisibility(View.VISIBLE);
                }
                if (tabIndicator2 != null) {
                    tabIndicator2.setVisibility(View.INVISIBLE);
                }
                // With no second tab the first tab also hides its own indicator, so a card with a
                // single tab shows no indicator at all.
                if (secondTab == null) {
                    if (tabIndicator1 != null) {
                        tabIndicator1.setVisibility(View.INVISIBLE);
                    }
                }
                break;

            case 1:
                if (tabTitle2 != null) {
                    tabTitle2.setTextColor(Color.BLACK);
                }
                if (tabTitle2 != null) {
                    tabTitle2.setTypeface(Typeface.DEFAULT_BOLD);
                }

                if (tabIndicator2 != null) {
                    tabIndicator2.setVisibility(View.VISIBLE);
                }
                if (tabTitle1 != null) {
                    tabTitle1.setTextColor(Color.parseColor("#666666"));
                }
                if (tabTitle1 != null) {
                    tabTitle1.setTypeface(Typeface.DEFAULT);
                }
                if (tabIndicator1 != null) {
                    tabIndicator1.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                // no style update
                break;
        }
    }

    /**
     * Shows a fixed hint text in the content view, replacing any text an earlier tab left there.
     */
    private void showInterruptedHint() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (contentView != null) {
            contentView.setText("生成中断，请重新提问");
        }
    }

    /**
     * Picks what the selected tab shows from its tab_status: 0 shows text and references, 2 shows
     * the mask with the tab's mask image, 3 shows text without references plus the stop view, and
     * any other value, null and 1 included, clears the references and shows the fallback hint. A
     * null tab entry returns after only the callback and stop-view steps.
     */
    private void refreshContent() {
        Function1<? super Boolean, Unit> cb = loadingChanged;
        if (cb != null) {
            // Reported on each refresh, before the status branch is chosen.
            cb.invoke(true);
        }

        if (stopChatView != null) {
            stopChatView.setVisibility(View.GONE);
        }

        switch (selectedTab) {
            case 0:
                CardLawTabListContent c1 = firstTab;
                if (c1 == null) return;

                Integer s1 = c1.getTab_status();

                if (s1 != null && s1 == 0) {
                    // content ready
                    showFirstTab(c1, c1.getRefer_items());
                    return;
                }

                if (s1 != null && s1 == 2) {
                    // mask
                    setLoading(false);

                    // Status 2 swaps the content for the mask; the references and the bottom view
                    // are left as they were.
                    if (allContentLayout != null) {
                        allContentLayout.setVisibility(View.GONE);
                    }
                    if (maskLayout != null) {
                        maskLayout.setVisibility(View.VISIBLE);
                    }

                    // The tab's mask image goes into maskImage, with the ic_tab_mask drawable
                    // passed as the loader's third argument.
                    GlideImageLoader loader = new GlideImageLoader();
                    loader.loadImage(
                            maskImage,
                            c1.getTab_mask_img(),
                            ViewUtils.getDrawable(R.drawable.ic_tab_mask)
                    );
                    return;
                }

                if (s1 != null && s1 == 3) {
                    // streaming content
                    showFirstTab(c1, null);

                    if (stopChatView != null) {
                        stopChatView.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                // Fallback for status 1, null or any other unlisted value of the first tab.
                if (allContentLayout != null) {
                    allContentLayout.setVisibility(View.VISIBLE);
                }
                if (maskLayout != null) {
                    maskLayout.setVisibility(View.GONE);
                }

                View bottom = getBottomConfigView();
                if (bottom != null) {
                    bottom.setVisibility(View.GONE);
                }

                bindFirstTabReferences(null);

                // fallback
                setLoading(false);
                showInterruptedHint();
                break;

            case 1:
                CardLawTabListContent c2 = secondTab;
                if (c2 == null) return;

                // Unlike the first-tab branch, loading is switched off before the status check, so
                // every second-tab status leaves the loading state.
                setLoading(false);

                Integer s2 = c2.getTab_status();

                if (s2 != null && s2 == 0) {
                    showSecondTab(c2, c2.getRefer_items());
                    return;
                }

                if (s2 != null && s2 == 2) {
                    if (allContentLayout != null) {
                        allContentLayout.setVisibility(View.GONE);
                    }
                    if (maskLayout != null) {
                        maskLayout.setVisibility(View.VISIBLE);
                    }

                    GlideImageLoader loader2 = new GlideImageLoader();
                    loader2.loadImage(
                            maskImage,
                            c2.getTab_mask_img(),
                            ViewUtils.getDrawable(R.drawable.ic_tab_mask)
                    );
                    return;
                }

                if (s2 != null && s2 == 3) {
                    showSecondTab(c2, null);

                    if (stopChatView != null) {
                        stopChatView.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                if (allContentLayout != null) {
                    allContentLayout.setVisibility(View.VISIBLE);
                }
                if (maskLayout != null) {
                    maskLayout.setVisibility(View.GONE);
                }

                View bottom2 = getBottomConfigView();
                if (bottom2 != null) {
                    bottom2.setVisibility(View.GONE);
                }

                // Hides slots 1 and 2 as well as 3 and 4 before the hint; loading was already
                // switched off above.
                bindSecondTabReferences(null);

                showInterruptedHint();
                break;

            default:
                break;
        }
    }

    /**
     * Runs each time a ready or streaming tab is shown, including every rebind and every switch to
     * it. A tab with a null or blank icon name reports nothing; otherwise deductBenefit is called
     * with the question message id. Example: with two status 0 tabs that both have icons, the
     * first bind plus a switch to the second tab and back makes three calls.
     */
    private void reportTabAnalysis(CardLawTabListContent c) {
        boolean iconBlank = c.getTab_icon() == null || StringsKt.isBlank(c.getTab_icon());
        if (iconBlank) return;

        String qid = questionMsgId;
        if (qid == null) qid = "";

        LegalApi.getInstance().deductBenefit(qid, "dialog.analysis");
    }

    /**
     * Has no members; the public constructor takes a Kotlin DefaultConstructorMarker, is given
     * null for the static instance, and hands off to the private one.
     */
    public static final class Companion {
        private Companion() {}
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
