/*
 * Renders one law-study chat card in a recycled list row: bind looks up the views once, and
 * bindData attaches a card and calls refreshAnswer. refreshAnswer picks the answer to show, then
 * either binds it at once or, for an unfinished live answer, opens a stream session. The stream's
 * events drive a four-step progress bar and then the reasoning and content text. When the stream
 * reports status 0, loadStudyData fetches the card again and may replace studyInfo with the server
 * copy. bindAnswers fills in the reasoning, content, bottom actions and up to three reference
 * sections, and the left and right clicks page between answers by moving answerIndex.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback;
import com.evtanix.legaladvice.chat.data.CardSseAnswerContent;
import com.evtanix.legaladvice.chat.data.CardSseContents;
import com.evtanix.legaladvice.chat.data.ChatCardLawStudyData;
import com.evtanix.legaladvice.chat.data.Message;
import com.evtanix.legaladvice.chat.data.MessageList;
import com.evtanix.legaladvice.chat.data.MsgCardLawSearchPopup;
import com.evtanix.legaladvice.chat.data.MsgCardLawStudyAboutInfo;
import com.evtanix.legaladvice.chat.data.MsgCardLawStudyAllInfo;
import com.evtanix.legaladvice.chat.data.MsgCardLawStudyInfo;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util2.JsonUtils;
import com.evtanix.legaladvice.logging.Logger;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.chat.convert.ChatSseListener;
import com.evtanix.legaladvice.chat.convert.LawSearchPopupHelper;
import com.evtanix.legaladvice.chat.convert.SseChatManager;
import com.evtanix.legaladvice.view.adapter.about.MsgAboutReferAdapter;
import com.evtanix.legaladvice.widget.decoration.HeightItemDecoration;
import com.evtanix.legaladvice.widget.message.LawStudyProcessBar;
import com.evtanix.legaladvice.widget.message.MessageBottomConfigView;
import com.evtanix.legaladvice.widget.message.MsgReferenceTitleView;
import com.evtanix.legaladvice.widget.message.TopTitleView;

import kotlin.collections.CollectionsKt;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Chat card for law study answers: a process bar while generating, the streamed answer
 * and up to three reference sections.
 */
public final class LawStudyCardView extends DeepAnalysisViewHolder {
    private View loadingContainer;
    private LawStudyProcessBar processBar;
    private GifImageView loadingGif;
    private AppCompatTextView loadingText;
    private ConstraintLayout contentLayout;
    private TopTitleView topTitle;
    /**
     * Position in the answer list of the answer on screen; refreshAnswer loads it from the card's
     * stored index, and the paging clicks move it and write it back to the card.
     */
    private int answerIndex;

    private View referView1;
    private MsgReferenceTitleView referTitle1;
    private RecyclerView referList1;
    private AppCompatTextView checkAllButton1;

    private View referView2;
    private MsgReferenceTitleView referTitle2;
    private RecyclerView referList2;
    private AppCompatTextView checkAllButton2;
    private View divider2;

    private View referView3;
    private MsgReferenceTitleView referTitle3;
    private RecyclerView referList3;
    private AppCompatTextView checkAllButton3;
    /**
     * Whether each section's check-all button may appear. The bind*Reference methods set these
     * flags from the section's scheme URL, and the expand callbacks read them, so expanding a
     * section never reveals a button that has nothing to open.
     */
    private boolean hasSchemeUrl1 = true;
    private boolean hasSchemeUrl2 = true;
    private boolean hasSchemeUrl3 = true;
    /**
     * The bound card, used for logging the message intent and id and for sharing.
     */
    private ChatCardLawStudyData studyItem;
    /**
     * Payload of the card; loadStudyData can swap in a freshly fetched copy, after which
     * refreshAnswer reads the new answer list.
     */
    @Nullable
    private MsgCardLawStudyAllInfo studyInfo;
    private View divider1;

    /**
     * Labels of the four progress steps in order; updateProcessStep marks them by index 0 to 3.
     */
    private final List<String> processSteps = CollectionsKt.listOf(
            ViewUtils.getString(R.string.str_question_analysis),
            ViewUtils.getString(R.string.str_data_retrieval),
            ViewUtils.getString(R.string.str_answer_sort),
            ViewUtils.getString(R.string.finish)
    );

    /**
     * Indices of progress steps marked done; being a set, repeated events for the same step add
     * nothing, and the shown code only ever adds to it.
     */
    private final HashSet<Integer> doneSteps = new HashSet<>();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bind(View itemView, Context context, AppCompatImageView selectView) {
        super.bind(itemView, context, selectView);

        contentLayout = itemView.findViewById(R.id.clLayout);
        loadingContainer = itemView.findViewById(R.id.llProgress);
        // The progress bar, gif and loading text are looked up inside the loading container, so
        // all three stay null when the layout has no container.
        processBar = loadingContainer == null ? null : (LawStudyProcessBar) loadingContainer.findViewById(R.id.studyProgress);
        loadingGif = loadingContainer == null ? null : (GifImageView) loadingContainer.findViewById(R.id.ivLoading);
        loadingText = loadingContainer == null ? null : (AppCompatTextView) loadingContainer.findViewById(R.id.tvLoading);
        if (loadingText != null) {
            loadingText.setText(context.getString(R.string.str_question_analysising));
        }
        // The first step is marked done as soon as the card is bound, before any stream event
        // arrives.
        doneSteps.add(0);
        if (processBar != null) {
            processBar.setData(processSteps, doneSteps);
        }

        // The stop view starts hidden; bindContentText shows it only for an answer with status 3.
        setAnchorView(itemView.findViewById(R.id.llStopChat));
        View anchorView = getAnchorView();
        if (anchorView != null) {
            anchorView.setVisibility(View.GONE);
        }

        topTitle = itemView.findViewById(R.id.topView);
        // The bottom actions start hidden and only bindBottomConfig fills them in.
        setBottomConfigView((MessageBottomConfigView) itemView.findViewById(R.id.msgLawBtomConfig));
        View bottomConfigView = getBottomConfigView();
        if (bottomConfigView != null) {
            bottomConfigView.setVisibility(View.GONE);
        }

        bindReferSection1(itemView);
        bindReferSection2(itemView);
        bindReferSection3(itemView);
        // All reference sections and dividers start hidden and the loading state is shown, so a
        // recycled row shows no stale references before data arrives.
        hideAllReferViews();
        setLoadingVisible(true);
    }

    /**
     * Attaches a card to this holder. The session id is the card's message id, which loadStudyData
     * uses to fetch the card again. The message type holds the question message id, which starts
     * the stream and lets the stream callbacks detect a rebind. Nothing is drawn when the card has
     * no data.
     */
    public final void bindData(ChatCardLawStudyData item, boolean isCurrentChat, boolean isMultiSelectModel,
                         ChatConfirmCallback actionListener, String referId, Function0<Unit> dismiss, @Nullable Function1<? super Boolean, Unit> selection) {
        setSessionId(item.getMessage_id());
        this.studyItem = item;
        this.studyInfo = item.getData();
        setActionListener(actionListener);
        setSelectable(isCurrentChat);
        setReferId(referId);
        setSelectState(isMultiSelectModel, item.isSelectable());
        MsgCardLawStudyAllInfo data = this.studyInfo;
        setMessageType(data == null ? null : data.getQuestion_message_id());
        setSelectionListener(selection);

        // The title, the dismiss callback and the answer are applied only when the card has data;
        // otherwise the loading state from bind stays.
        MsgCardLawStudyAllInfo info = studyInfo;
        if (info != null) {
            TopTitleView topTitle = this.topTitle;
            if (topTitle != null) {
                topTitle.bind(info.getTitle(), info.getIcon());
            }
            setDismissCallback(dismiss);
            refreshAnswer();
        }
    }

    /**
     * Called when section 1 is expanded or collapsed. The list follows the state, while the
     * check-all button follows it only when the section has a scheme URL and otherwise stays
     * hidden.
     */
    private void setSection1Visible(boolean visible) {
        View referList1 = this.referList1;
        if (referList1 != null) {
            referList1.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (hasSchemeUrl1) {
            View checkAllButton1 = this.checkAllButton1;
            if (checkAllButton1 != null) {
                checkAllButton1.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } else {
            View checkAllButton1 = this.checkAllButton1;
            if (checkAllButton1 != null) {
                checkAllButton1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same as setSection1Visible, for section 2 and its flag.
     */
    private void setSection2Visible(boolean visible) {
        View referList2 = this.referList2;
        if (referList2 != null) {
            referList2.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (hasSchemeUrl2) {
            View checkAllButton2 = this.checkAllButton2;
            if (checkAllButton2 != null) {
                checkAllButton2.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } else {
            View checkAllButton2 = this.checkAllButton2;
            if (checkAllButton2 != null) {
                checkAllButton2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same as setSection1Visible, for section 3 and its flag.
     */
    private void setSection3Visible(boolean visible) {
        View referList3 = this.referList3;
        if (referList3 != null) {
            referList3.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (hasSchemeUrl3) {
            View checkAllButton3 = this.checkAllButton3;
            if (checkAllButton3 != null) {
                checkAllButton3.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } else {
            View checkAllButton3 = this.checkAllButton3;
            if (checkAllButton3 != null) {
                checkAllButton3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the section 1 views inside its own container, because every section uses the same
     * child ids. The title starts collapsed, and its expand callback logs an event and toggles the
     * list. divider1 is looked up here but is shown by bindSecondReference, only when section 2
     * appears.
     */
    private void bindReferSection1(View itemView) {
        referView1 = itemView.findViewById(R.id.aboutView1);
        divider1 = itemView.findViewById(R.id.line1);
        referTitle1 = referView1 == null ? null : (MsgReferenceTitleView) referView1.findViewById(R.id.referTitleView);
        if (referTitle1 != null) {
            referTitle1.setExpanded(false);
        }
        MsgReferenceTitleView mT1 = this.referTitle1;
        if (mT1 != null) {
            mT1.setExpandCallback(it -> {
                Logger.logEvent(new ValueHolder(9));
                setSection1Visible(it);
                return Unit.INSTANCE;
            });
        }
        referList1 = referView1 == null ? null : (RecyclerView) referView1.findViewById(R.id.caseListView);
        checkAllButton1 = referView1 == null ? null : (AppCompatTextView) referView1.findViewById(R.id.tvCheckAllList);
    }

    /**
     * Same as bindReferSection1 for section 2; divider2 is looked up here but is shown by
     * bindThirdReference.
     */
    private void bindReferSection2(View itemView) {
        referView2 = itemView.findViewById(R.id.aboutView2);
        divider2 = itemView.findViewById(R.id.line2);
        referTitle2 = referView2 == null ? null : (MsgReferenceTitleView) referView2.findViewById(R.id.referTitleView);
        if (referTitle2 != null) {
            referTitle2.setExpanded(false);
        }
        MsgReferenceTitleView mT2 = this.referTitle2;
        if (mT2 != null) {
            mT2.setExpandCallback(it -> {
                Logger.logEvent(new ValueHolder(9));
                setSection2Visible(it);
                return Unit.INSTANCE;
            });
        }
        referList2 = referView2 == null ? null : (RecyclerView) referView2.findViewById(R.id.caseListView);
        checkAllButton2 = referView2 == null ? null : (AppCompatTextView) referView2.findViewById(R.id.tvCheckAllList);
    }

    /**
     * Section 3 has no divider of its own, and its check-all button is hidden at once, while the
     * buttons of sections 1 and 2 keep their inflated state until data arrives.
     */
    private void bindReferSection3(View itemView) {
        referView3 = itemView.findViewById(R.id.aboutView3);
        referTitle3 = referView3 == null ? null : (MsgReferenceTitleView) referView3.findViewById(R.id.referTitleView);
        if (referTitle3 != null) {
            referTitle3.setExpanded(false);
        }
        MsgReferenceTitleView mT2 = this.referTitle3;
        if (mT2 != null) {
            mT2.setExpandCallback(it -> {
                Logger.logEvent(new ValueHolder(9));
                setSection3Visible(it);
                return Unit.INSTANCE;
            });
        }
        referList3 = referView3 == null ? null : (RecyclerView) referView3.findViewById(R.id.caseListView);
        checkAllButton3 = referView3 == null ? null : (AppCompatTextView) referView3.findViewById(R.id.tvCheckAllList);
        if (checkAllButton3 != null) {
            checkAllButton3.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the three sections and both dividers; used on bind, before streaming and when there
     * are no answers. The titles and lists inside the sections keep their state.
     */
    private void hideAllReferViews() {
        if (referView1 != null) {
            referView1.setVisibility(View.GONE);
        }
        if (referView2 != null) {
            referView2.setVisibility(View.GONE);
        }
        if (referView3 != null) {
            referView3.setVisibility(View.GONE);
        }
        if (divider1 != null) {
            divider1.setVisibility(View.GONE);
        }
        if (divider2 != null) {
            divider2.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the selected answer; an answer that is still being generated is streamed over SSE,
     * an interrupted one from history gets a retry hint.
     */
    private void refreshAnswer() {
        // Sends true to the selection listener on every refresh; onStart sends false once a stream
        // begins, and onAnswer sends true again.
        Function1<Boolean, Unit> selectionListener = getSelectionListener();
        if (selectionListener != null) {
            selectionListener.invoke(true);
        }
        MsgCardLawStudyAllInfo msgCenter = this.studyInfo;
        if (msgCenter == null) {
            return;
        }
        // With no answers nothing changes, so the view keeps whatever bind set up, including the
        // loading state.
        if (msgCenter.getAnswer_list() == null || msgCenter.getAnswer_list().isEmpty()) {
            return;
        }
        Integer index = msgCenter.getIndex();
        // A missing stored index defaults to the last answer and is written back to the card. For
        // example, three answers and no index give index 2, so later refreshes and paging start
        // from the newest answer.
        msgCenter.setIndex(index == null ? msgCenter.getAnswer_list().size() - 1 : index);
        index = msgCenter.getIndex();
        answerIndex = index == null ? 0 : index;
        MsgCardLawStudyInfo answerData = msgCenter.getAnswer_list().get(answerIndex);

        Integer status = answerData.getStatus();
        // Status 0 logs the end of the message, flagged by whether reasoning text exists, and
        // binds directly.
        if (status != null && status == 0) {
            EventLogger.logChatMessage(!TextUtils.isEmpty(answerData.getReasoning_content()), "结束", studyItem == null ? null : studyItem.getMessage_intent(), studyItem == null ? null : studyItem.getMessage_id());
            bindAnswers(msgCenter.getAnswer_list());
            return;
        }
        // Status 3 also binds directly without streaming; the stop view then shows and every
        // reference section stays hidden.
        if (status != null && status == 3) {
            bindAnswers(msgCenter.getAnswer_list());
            return;
        }

        // Any other status is treated as unfinished, and the bottom actions stay hidden until it
        // completes.
        View bottomConfigView = getBottomConfigView();
        if (bottomConfigView != null) {
            bottomConfigView.setVisibility(View.GONE);
        }

        // A history card does not stream. The answer's content is replaced in place with a retry
        // hint and its references are dropped before binding.
        if(msgCenter.isHistory()) {
            setLoadingVisible(false);
            answerData.setContent("生成中断，请重新提问");
            answerData.setRefer_items(null);
            bindAnswers(msgCenter.getAnswer_list());
            return;
        }

        EventLogger.logDeepSearch("开始", studyItem == null ? null : studyItem.getMessage_intent(), studyItem == null ? null : studyItem.getMessage_id());

        setLoadingVisible(true);
        hideAllReferViews();
        SseChatManager.INSTANCE.stopSseWhenFinish();
        // The question id at start is kept so that every callback can drop events once this
        // recycled holder is rebound to another card or detached from the window.
        final String messageId = getMessageType();
        SseChatManager.INSTANCE.startSession(getMessageType(), new ChatSseListener() {
            @Override
            public void onStart() {
                Function1<Boolean, Unit> selectionListener = getSelectionListener();
                if (selectionListener != null) {
                    selectionListener.invoke(false);
                }
            }

            @Override
            public void onEvent(@NonNull CardSseContents data) {
                if (getRootView() == null || !getRootView().isAttachedToWindow()
                        || !Objects.equals(messageId, getMessageType())) {
                    return;
                }

                // A content_status other than 3, including null, carries text to display. Loading
                // hides, any thinking time is shown and stored on the answer, and non-empty
                // reasoning text is shown in place of the answer text.
                if (data.getContent_status() == null || data.getContent_status() != 3) {
                    setLoadingVisible(false);

                    Number elapsedSec = data.getThinking_elapsed_secs();
                    if (elapsedSec != null) {
                        setAnalysisTime(data.getThinking_elapsed_secs());
                        answerData.setThinking_elapsed_secs(elapsedSec.intValue());
                    }
                    boolean hasDeepContent = data.getReasoning_content() != null && ViewUtils.isNonEmpty(data.getReasoning_content());
                    if (hasDeepContent) {
                        showDeepContent(data.getReasoning_content());
                    } else {
                        renderRichContent(data.getContent());
                    }
                } else {
                    // Still processing: advance the step indicator instead of showing content
                    setLoadingVisible(true);
                    // The event type picks the step; for example, type 2 marks step index 1.
                    updateProcessStep(String.valueOf(data.getType()));
                }

            }

            @Override
            public void onAnswer(@NonNull CardSseAnswerContent data) {
                if (getRootView() == null || !getRootView().isAttachedToWindow()
                        || !Objects.equals(messageId, getMessageType())) {
                    return;
                }

                // The answer event ends the stream's hold on selection, and the loading state is
                // dropped before the answer is rebound.
                Function1<Boolean, Unit> selectionListener = getSelectionListener();
                if (selectionListener != null) {
                    selectionListener.invoke(true);
                }

                setLoadingVisible(false);

                // The answer object is updated in place inside the card's answer list, so the next
                // refreshAnswer sees the new status and content. The reasoning is read back from
                // the holder, which got it through showDeepContent.
                answerData.setStatus(data.getStatus());
                answerData.setContent(data.getContent());
                answerData.setReasoning_content(getDeepContent());
                // The stream's references are converted to JSON and parsed back with the type
                // token to get a typed list of reference sections.
                List<MsgCardLawStudyAboutInfo> referItems = JsonUtils.fromJson(
                        JsonUtils.toJson(data.getStream_refer_items()),
                        new LawStudyAboutInfoTypeToken().getType());
                answerData.setRefer_items(referItems);

                // refreshAnswer binds the answer when the new status is 0 or 3. For status 0 the
                // card is then fetched again, so the view can end with the server's stored copy.
                refreshAnswer();
                if (data.getStatus() != null && data.getStatus() == 0) {
                    loadStudyData();
                }
            }

        });
    }

    /**
     * Reloads the finished card from the server and rebinds it once the current answer has content.
     */
    private void loadStudyData() {
        LegalApi.getInstance().queryMessages(getSessionId(), 1, new DataCallback<MessageList>() {
            @Override
            protected void onData(JSONObject serverMsg, MessageList result) {
                // The response may arrive after the row was recycled or detached; it is ignored
                // then.
                boolean cardAttached = getRootView() != null && getRootView().isAttachedToWindow();
                if (!cardAttached) {
                    return;
                }
                if (result == null || result.getList() == null) {
                    return;
                }
                List<Message> list = result.getList();
                if (list.isEmpty()) {
                    return;
                }
                Message item = list.get(0);
                // Only the first message is checked. It must be a CARD of sub type 16 with this
                // card's id, otherwise the response is ignored.
                if (!Intrinsics.areEqual(item.getMessage_type(), "CARD")
                        || !Intrinsics.areEqual(item.getMessage_sub_type(), "16")
                        || !Intrinsics.areEqual(item.getMessage_id(), getSessionId())) {
                    return;
                }

                String contentStr = item.getMessage_content();
                // Missing or unparsable content leaves the streamed card as it is.
                MsgCardLawStudyAllInfo data = contentStr == null ? null : JsonUtils.fromJson(contentStr, MsgCardLawStudyAllInfo.class);
                if (data == null) {
                    return;
                }
                List<MsgCardLawStudyInfo> answerList = data.getAnswer_list();
                // The new copy is kept only if it has an answer at answerIndex with non-empty
                // content, so an incomplete server copy does not replace the streamed one.
                if (answerList == null || answerList.size() <= answerIndex) {
                    return;
                }
                MsgCardLawStudyInfo itemData = answerList.get(answerIndex);
                if (itemData.getContent() == null || itemData.getContent().length() == 0) {
                    return;
                }
                // Replacing studyInfo makes refreshAnswer use the server copy, including its own
                // stored index, which defaults to the last answer when absent.
                studyInfo = data;
                refreshAnswer();

            }
        });
    }

    /**
     * The loading container and the content layout are shown exclusively: true shows loading and
     * hides content, false does the reverse.
     */
    private void setLoadingVisible(boolean b) {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(b ? View.VISIBLE : View.GONE);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(b ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Renders the answer at answerIndex from the given list by hiding loading and then binding
     * reasoning, content text, bottom actions and references, in that order.
     */
    private void bindAnswers(List<MsgCardLawStudyInfo> dataList) {
        setLoadingVisible(false);
        bindReasoning(dataList);
        bindContentText(dataList);
        bindBottomConfig(dataList);
        bindReferItems(dataList);
    }

    /**
     * Maps stream event types 1 to 4 to step indices 0 to 3 and redraws the bar with every step
     * marked so far. Other types leave the set unchanged but still redraw it.
     */
    private void updateProcessStep(String type) {
        if (type != null) {
            switch (type) {
                case "1" -> {
                    doneSteps.add(0);
                }
                case "2" -> {
                    doneSteps.add(1);
                }
                case "3" -> {
                    doneSteps.add(2);
                }
                case "4" -> {
                    doneSteps.add(3);
                }
            }
        }
        if (processBar != null) {
            processBar.setSelectedIndices(doneSteps);
        }
    }

    private void bindReasoning(List<MsgCardLawStudyInfo> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // Falls back to the first answer when answerIndex is not below the list size, for example
        // index 3 in a list of two.
        MsgCardLawStudyInfo info = dataList.get(0);
        info = answerIndex < dataList.size() ? dataList.get(answerIndex) : info;

        showDeepContent(info.getReasoning_content());
        Number elapsedSec = info.getThinking_elapsed_secs();
        if (elapsedSec != null) {
            // The elapsed seconds are truncated to int for display and stored back on the answer
            // as int.
            setAnalysisTime(elapsedSec.intValue());
            info.setThinking_elapsed_secs(elapsedSec.intValue());
        }
    }

    private void bindContentText(List<MsgCardLawStudyInfo> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        MsgCardLawStudyInfo info = dataList.get(0);
        info = answerIndex < dataList.size() ? dataList.get(answerIndex) : info;

        View anchorView = getAnchorView();
        if (anchorView != null) {
            Integer status = info.getStatus();
            // The stop view shows only when the answer's status is 3.
            anchorView.setVisibility(status != null && status == 3 ? View.VISIBLE : View.GONE);
        }

        String content = info.getContent() == null ? "" : info.getContent();
        // Null content counts as empty. Blank content hides the content view and skips the menu
        // setup.
        if (AppUtils2.isBlankString(content)) {
            View contentView = getContentView();
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            return;
        }

        View contentView1 = getContentView();
        if (contentView1 != null) {
            contentView1.setVisibility(View.VISIBLE);
        }

        // A rich_text_style of 1 selects markdown; any other value, or a card without data, uses
        // link spans.
        boolean needMarkdown = studyInfo != null && studyInfo.getRich_text_style() != null && studyInfo.getRich_text_style() == 1;

        if (needMarkdown) {
            renderMarkdown(content, false);
        } else {
            showSpannableLinks(content);
        }

        initMenu();
    }

    private void bindBottomConfig(List<MsgCardLawStudyInfo> dataList) {
        // A null list or a null entry at answerIndex hides the bottom actions.
        MsgCardLawStudyInfo info = dataList == null ? null : dataList.get(answerIndex);
        if (info == null) {
            View bottomConfigView = getBottomConfigView();
            if (bottomConfigView != null) {
                bottomConfigView.setVisibility(View.GONE);
            }
            return;
        }
        if (info.getMessage_component() != null) {
            // Regenerate is turned off for a card outside the current chat, or when the answer
            // count reaches the limit, with a missing limit counting as 0. For example, with a
            // limit of 3, three answers hide it, while with two answers the flag is left as
            // received.
            if (isSelectable()) {
                int length = dataList.size();
                Integer regenerateLimitCount = info.getMessage_component().getRegenerate_limit_count();
                if (length >= (regenerateLimitCount == null ? 0 : regenerateLimitCount)) {
                    info.getMessage_component().setRegenerate_show_flag(false);
                }
            } else {
                info.getMessage_component().setRegenerate_show_flag(false);
            }
        }

        updateBottomConfig(info.getMessage_id(), info.getMessage_component(), getContext(), () -> {
            // Regenerate first ends the question's stream session, so the new answer opens its own
            // stream.
            SseChatManager.INSTANCE.clearSession();
            // The dismiss callback supplied by bindData runs after the session is cleared.
            Function0<Unit> dismissCallback = getDismissCallback();
            if (dismissCallback != null) {
                dismissCallback.invoke();
            }
            return Unit.INSTANCE;
        });

        // Passes the shown position, the answer count and whether there is more than one answer to
        // page through.
        notifyProgress(answerIndex, dataList.size(), dataList.size() > 1);
    }

    /**
     * Shows up to three reference sections for the shown answer. All sections and dividers are
     * hidden first, then the switch binds sections by the number of reference groups. A null list,
     * zero groups or more than three groups leave them all hidden.
     */
    private void bindReferItems(List<MsgCardLawStudyInfo> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            hideAllReferViews();
            return;
        }
        MsgCardLawStudyInfo info = dataList.get(answerIndex);

        if (referView1 != null) {
            referView1.setVisibility(View.GONE);
        }
        if (referView2 != null) {
            referView2.setVisibility(View.GONE);
        }
        if (referView3 != null) {
            referView3.setVisibility(View.GONE);
        }
        if (divider1 != null) {
            divider1.setVisibility(View.GONE);
        }
        if (divider2 != null) {
            divider2.setVisibility(View.GONE);
        }
        List<MsgCardLawStudyAboutInfo> aboutInfos = info.getRefer_items();
        if (aboutInfos == null) {
            return;
        }
        switch (aboutInfos.size()) {
            // Each section that is followed by another gets a 12 dp bottom margin on its check-all
            // button, while the last section keeps its layout margin. The params are set back so
            // that the change takes effect.
            case 3 -> {
                bindFirstReference(aboutInfos.get(0), info.getStatus());
                ViewGroup.LayoutParams layoutParams = checkAllButton1 == null ? null : checkAllButton1.getLayoutParams();
                ConstraintLayout.LayoutParams params1 = layoutParams instanceof ConstraintLayout.LayoutParams ? (ConstraintLayout.LayoutParams) layoutParams : null;
                if (params1 != null) {
                    params1.bottomMargin = DensityUtils.dpToPx(getContext(), 12);
                }
                if (checkAllButton1 != null) {
                    checkAllButton1.setLayoutParams(params1);
                }
                bindSecondReference(aboutInfos.get(1), info.getStatus());
                ViewGroup.LayoutParams layoutParams2 = checkAllButton2 == null ? null : checkAllButton2.getLayoutParams();
                ConstraintLayout.LayoutParams params2 = layoutParams2 instanceof ConstraintLayout.LayoutParams ? (ConstraintLayout.LayoutParams) layoutParams2 : null;
                if (params2 != null) {
                    params2.bottomMargin = DensityUtils.dpToPx(getContext(), 12);
                }
                if (checkAllButton2 != null) {
                    checkAllButton2.setLayoutParams(params2);
                }
                bindThirdReference(aboutInfos.get(2), info.getStatus());
            }

            case 2 -> {
                bindFirstReference(aboutInfos.get(0), info.getStatus());
                ViewGroup.LayoutParams layoutParams = checkAllButton1 == null ? null : checkAllButton1.getLayoutParams();
                ConstraintLayout.LayoutParams params = layoutParams instanceof ConstraintLayout.LayoutParams ? (ConstraintLayout.LayoutParams) layoutParams : null;
                if (params != null) {
                    params.bottomMargin = DensityUtils.dpToPx(getContext(), 12);
                }
                if (checkAllButton1 != null) {
                    checkAllButton1.setLayoutParams(params);
                }
                bindSecondReference(aboutInfos.get(1), info.getStatus());
            }

            case 1 -> bindFirstReference(aboutInfos.get(0), info.getStatus());
        }

    }

    /**
     * Binds section 1. An empty non-null item list, or an answer status of 3, hides the section,
     * while a null item list still shows it. A valid scheme URL shows the check-all button and
     * opens that URL on click. The flag set here decides the button's visibility when the section
     * is later expanded.
     */
    private void bindFirstReference(MsgCardLawStudyAboutInfo aboutInfo, Integer status) {
        if (aboutInfo == null) {
            return;
        }
        if ((aboutInfo.getItems() != null && aboutInfo.getItems().isEmpty())
                || (status != null && status == 3)
        ) {
            if (referView1 != null) {
                referView1.setVisibility(View.GONE);
            }
            return;
        }
        if (referView1 != null) {
            referView1.setVisibility(View.VISIBLE);
        }
        if (aboutInfo.getScheme_url() != null && ViewUtils.isValidText(aboutInfo.getScheme_url())) {
            hasSchemeUrl1 = true;
            if (checkAllButton1 != null) {
                checkAllButton1.setVisibility(View.VISIBLE);
            }
            if (checkAllButton1 != null) {
                ClickUtils.setOnSafeClick(checkAllButton1, it -> {
                    SchemeRouter.openSchemeUrl(getContext(), aboutInfo.getScheme_url(), null, null);
                    return Unit.INSTANCE;
                });
            }
        } else {
            hasSchemeUrl1 = false;
            if (checkAllButton1 != null) {
                checkAllButton1.setVisibility(View.GONE);
            }
        }
        bindReferList(referList1, referTitle1, checkAllButton1, aboutInfo);
    }

    /**
     * Same as bindFirstReference, for section 2, which also shows divider1.
     */
    private void bindSecondReference(MsgCardLawStudyAboutInfo aboutInfo, Integer status) {
        if (aboutInfo == null) {
            return;
        }
        if ((aboutInfo.getItems() != null && aboutInfo.getItems().isEmpty())
                || (status != null && status == 3)
        ) {
            if (referView2 != null) {
                referView2.setVisibility(View.GONE);
            }
            return;
        }
        if (referView2 != null) {
            referView2.setVisibility(View.VISIBLE);
        }
        if (divider1 != null) {
            divider1.setVisibility(View.VISIBLE);
        }
        if (aboutInfo.getScheme_url() != null && ViewUtils.isValidText(aboutInfo.getScheme_url())) {
            hasSchemeUrl2 = true;
            if (checkAllButton2 != null) {
                checkAllButton2.setVisibility(View.VISIBLE);
            }
            if (checkAllButton2 != null) {
                ClickUtils.setOnSafeClick(checkAllButton2, it -> {
                    SchemeRouter.openSchemeUrl(getContext(), aboutInfo.getScheme_url(), null, null);
                    return Unit.INSTANCE;
                });
            }
        } else {
            hasSchemeUrl2 = false;
            if (checkAllButton2 != null) {
                checkAllButton2.setVisibility(View.GONE);
            }
        }
        bindReferList(referList2, referTitle2, checkAllButton2, aboutInfo);
    }

    /**
     * Same as bindFirstReference, for section 3, which also shows divider2.
     */
    private void bindThirdReference(MsgCardLawStudyAboutInfo aboutInfo, Integer status) {
        if (aboutInfo == null) {
            return;
        }
        if ((aboutInfo.getItems() != null && aboutInfo.getItems().isEmpty())
                || (status != null && status == 3)
        ) {
            if (referView3 != null) {
                referView3.setVisibility(View.GONE);
            }
            return;
        }
        if (referView3 != null) {
            referView3.setVisibility(View.VISIBLE);
        }
        if (divider2 != null) {
            divider2.setVisibility(View.VISIBLE);
        }
        if (aboutInfo.getScheme_url() != null && ViewUtils.isValidText(aboutInfo.getScheme_url())) {
            hasSchemeUrl3 = true;
            if (checkAllButton3 != null) {
                checkAllButton3.setVisibility(View.VISIBLE);
            }
            if (checkAllButton3 != null) {
                ClickUtils.setOnSafeClick(checkAllButton3, it -> {
                    SchemeRouter.openSchemeUrl(getContext(), aboutInfo.getScheme_url(), null, null);
                    return Unit.INSTANCE;
                });
            }
        } else {
            hasSchemeUrl3 = false;
            if (checkAllButton3 != null) {
                checkAllButton3.setVisibility(View.GONE);
            }
        }
        bindReferList(referList3, referTitle3, checkAllButton3, aboutInfo);
    }

    /**
     * Fills a section's list according to its reference type. Cases and laws get a vertical list
     * with a thin divider, and web results a horizontal list without one. Each call sets a new
     * adapter, and the items go through a JSON round trip into the typed cards. The title is shown
     * before the type check, so a missing or unknown type leaves a visible title with the list
     * untouched.
     */
    private void bindReferList(RecyclerView referList, MsgReferenceTitleView mReferTitle,
                               AppCompatTextView checkAllButton, MsgCardLawStudyAboutInfo aboutInfo) {
        if (mReferTitle != null) {
            mReferTitle.setVisibility(View.VISIBLE);
        }
        MsgAboutReferAdapter adapter = new MsgAboutReferAdapter();
        String type = aboutInfo.getType();
        if (type == null) {
            return;
        }
        switch (type) {
            case "CASE_INFO" -> {
                if (referList != null) {
                    referList.setLayoutManager(new LinearLayoutManager(getContext()));
                }
                if (referList != null && referList.getItemDecorationCount() == 0) {
                    // The divider decoration is added only once to the same RecyclerView.
                    referList.addItemDecoration(new HeightItemDecoration(getContext(), Color.parseColor("#1A000000"), 0.5f, 0f));
                }
                if (referList != null) {
                    referList.setAdapter(adapter);
                }
                // The type token gives Gson the full list type, so the generic items come back as
                // case cards.
                adapter.setData(JsonUtils.fromJson(
                        JsonUtils.toJson(aboutInfo.getItems()),
                        new CaseInfoListTypeToken().getType()));
                if (checkAllButton != null) {
                    checkAllButton.setText(ViewUtils.getString(R.string.str_check_all_case));
                }
                if (mReferTitle != null) {
                    mReferTitle.bind(R.drawable.ic_refer_case, aboutInfo.getTitle(), null);
                }
            }

            case "LAW_INFO" -> {
                if (referList != null) {
                    referList.setLayoutManager(new LinearLayoutManager(getContext()));
                }
                if (referList != null && referList.getItemDecorationCount() == 0) {
                    referList.addItemDecoration(new HeightItemDecoration(getContext(), Color.parseColor("#1A000000"), 0.5f, 0f));
                }
                if (referList != null) {
                    referList.setAdapter(adapter);
                }
                // Same round trip as for cases, parsed into law cards.
                adapter.setData(JsonUtils.fromJson(
                        JsonUtils.toJson(aboutInfo.getItems()),
                        new LawInfoListTypeToken().getType()));
                if (checkAllButton != null) {
                    checkAllButton.setText(ViewUtils.getString(R.string.str_check_all_law));
                }
                if (mReferTitle != null) {
                    mReferTitle.bind(R.drawable.ic_refer_law, aboutInfo.getTitle(), null);
                }
            }

            case "WEB_INFO" -> {
                if (referList != null) {
                    // Web results scroll horizontally and get no divider decoration.
                    referList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                }
                if (referList != null) {
                    referList.setAdapter(adapter);
                }
                adapter.setData(JsonUtils.fromJson(
                        JsonUtils.toJson(aboutInfo.getItems()),
                        new LawSearchListTypeToken().getType()));
                if (checkAllButton != null) {
                    checkAllButton.setText(ViewUtils.getString(R.string.str_check_all_info));
                }
                if (mReferTitle != null) {
                    mReferTitle.bind(R.drawable.ic_refer_info, aboutInfo.getTitle(), null);
                }
            }
        }
    }

    /**
     * Shows streamed answer text with the card's rich text style, passing null when the card has
     * no data.
     */
    private void renderRichContent(String text) {
        showText(text, false, studyInfo == null ? null : studyInfo.getRich_text_style());
    }

    @Override
    public void onShareClick() {
        share(studyItem);
    }

    @Override
    public void openSearchPopup(MsgCardLawSearchPopup mSearchResult) {
        // The popup is anchored to the content view at x 0 and at the last touch y, truncated to
        // int.
        LawSearchPopupHelper.INSTANCE.show(getContext(), getContentView(), 0, (int) getTouchY(), mSearchResult);
    }

    @Override
    public void onLeftClick() {
        // Moves to the previous answer and stores the index in the card so that a later refresh
        // keeps it. It then binds the list directly without starting a stream.
        super.onLeftClick();
        if (studyInfo != null) {
            List<MsgCardLawStudyInfo> list = studyInfo.getAnswer_list();
            if (list != null) {
                int index = --answerIndex;
                if (studyInfo != null) {
                    studyInfo.setIndex(index);
                }
                bindAnswers(list);
            }
        }
    }

    @Override
    public void onRightClick() {
        // Same as onLeftClick, for the next answer.
        super.onRightClick();
        if (studyInfo != null) {
            List<MsgCardLawStudyInfo> list = studyInfo.getAnswer_list();
            if (list != null) {
                int index = ++answerIndex;
                if (studyInfo != null) {
                    studyInfo.setIndex(index);
                }
                bindAnswers(list);
            }
        }
    }

}
