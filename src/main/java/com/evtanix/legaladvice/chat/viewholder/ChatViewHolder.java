package com.evtanix.legaladvice.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.callback.OnFileActionListener;
import com.evtanix.legaladvice.chat.callback.OnLinkClickListener;
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback;
import com.evtanix.legaladvice.chat.data.BaseChatData;
import com.evtanix.legaladvice.chat.data.CardBtnComponent;
import com.evtanix.legaladvice.chat.data.CardDocDraftUpContent;
import com.evtanix.legaladvice.chat.data.CardLawTabList;
import com.evtanix.legaladvice.chat.data.ChatCardCaseData;
import com.evtanix.legaladvice.chat.data.ChatCardFileEditData;
import com.evtanix.legaladvice.chat.data.ChatCardFileEditSendData;
import com.evtanix.legaladvice.chat.data.ChatCardFileInitData;
import com.evtanix.legaladvice.chat.data.ChatCardLawAnswerData;
import com.evtanix.legaladvice.chat.data.ChatCardLawCaseAnswerData;
import com.evtanix.legaladvice.chat.data.ChatCardLawRuleData;
import com.evtanix.legaladvice.chat.data.ChatCardLawStudyData;
import com.evtanix.legaladvice.chat.data.ChatCardLawTabListData;
import com.evtanix.legaladvice.chat.data.ChatCardLawTitleListData;
import com.evtanix.legaladvice.chat.data.ChatCardWelcomeData;
import com.evtanix.legaladvice.chat.data.ChatDocDraftData;
import com.evtanix.legaladvice.chat.data.ChatDocDraftUpData;
import com.evtanix.legaladvice.chat.data.ChatEnterpriseReportData;
import com.evtanix.legaladvice.chat.data.ChatLeftAudioData;
import com.evtanix.legaladvice.chat.data.ChatLeftFileData;
import com.evtanix.legaladvice.chat.data.ChatLeftSseTextData;
import com.evtanix.legaladvice.chat.data.ChatLeftTextData;
import com.evtanix.legaladvice.chat.data.ChatLeftUpVipData;
import com.evtanix.legaladvice.chat.data.ChatLeftUrlData;
import com.evtanix.legaladvice.chat.data.ChatOldLeftSseTextData;
import com.evtanix.legaladvice.chat.data.ChatPictureData;
import com.evtanix.legaladvice.chat.data.ChatRightAudioData;
import com.evtanix.legaladvice.chat.data.ChatRightFileData;
import com.evtanix.legaladvice.chat.data.ChatRightTextData;
import com.evtanix.legaladvice.chat.data.ChatRightUrlData;
import com.evtanix.legaladvice.chat.data.ChatTipsData;
import com.evtanix.legaladvice.chat.data.ChatTitleWithTextData;
import com.evtanix.legaladvice.chat.data.MsgCardLawSearchInfo;
import com.evtanix.legaladvice.chat.data.MsgCardLawSearchInfoAnswer;
import com.evtanix.legaladvice.chat.data.MsgContent;
import com.evtanix.legaladvice.chat.data.MsgFileContent;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.view.adapter.message.CardCaseHolder;
import com.evtanix.legaladvice.view.adapter.message.CardFileInitHolder;
import com.evtanix.legaladvice.view.adapter.message.CardFileModificationHolder;
import com.evtanix.legaladvice.view.adapter.message.CardFileModificationsHolder;
import com.evtanix.legaladvice.view.adapter.message.CardLawInfoHolder;
import com.evtanix.legaladvice.view.adapter.message.CardLawTitleListHolder;
import com.evtanix.legaladvice.view.adapter.message.CardTextWelcomeHolder;
import com.evtanix.legaladvice.view.adapter.message.ChatAnswerHolder;
import com.evtanix.legaladvice.view.adapter.message.ChatAudioBinder;
import com.evtanix.legaladvice.view.adapter.message.ChatLeftTextBinder;
import com.evtanix.legaladvice.view.adapter.message.ChatLeftUrlBinder;
import com.evtanix.legaladvice.view.adapter.message.ChatOldLeftSseTextBinder;
import com.evtanix.legaladvice.view.adapter.message.ChatPictureBinder;
import com.evtanix.legaladvice.view.adapter.message.DocDraftSelectHolder;
import com.evtanix.legaladvice.view.adapter.message.EnterpriseReportCardHolder;
import com.evtanix.legaladvice.view.adapter.message.FileMessageViewHolder;
import com.evtanix.legaladvice.view.adapter.message.FileMsgHolder;
import com.evtanix.legaladvice.view.adapter.message.LawCardTabMessageView;
import com.evtanix.legaladvice.view.adapter.message.LawCaseAnswerCardView;
import com.evtanix.legaladvice.view.adapter.message.LawStudyCardView;
import com.evtanix.legaladvice.view.adapter.message.LeftSseTextBinder;
import com.evtanix.legaladvice.view.adapter.message.LoadingStateHelper;
import com.evtanix.legaladvice.view.adapter.message.MaskUpVipTitleBinder;
import com.evtanix.legaladvice.view.adapter.message.TextMessageViewHolder;
import com.evtanix.legaladvice.view.adapter.message.UrlMessageViewHolder;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The row holder of ChatAdapter and ShareAdapter. Each bind method hands its item type to the
 * message binder that draws it into the row's layout; a row keeps one binder for its life, since
 * the streaming binders hold the state of the answer they show. In select mode every row shows
 * the ivShareSelect checkbox with the item's selection.
 */
public class ChatViewHolder extends BaseViewHolder {
    private Object binder;

    public ChatViewHolder(View view) {
        super(view);
    }

    // The binder of this row, created on first use; a row's view type never changes.
    @SuppressWarnings("unchecked")
    private <T> T binder(Class<T> type, java.util.function.Supplier<T> factory) {
        if (!type.isInstance(binder)) {
            binder = factory.get();
        }
        return (T) binder;
    }

    // The select-mode checkbox of rows that no binder draws.
    private void bindShareSelect(boolean selectMode, BaseChatData item) {
        View view = getViewOrNull(R.id.ivShareSelect);
        if (view == null) {
            return;
        }
        view.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        if (selectMode && view instanceof AppCompatCheckBox) {
            ((AppCompatCheckBox) view).setChecked(item.isSelectable());
        }
    }

    private void setTextIfPresent(int id, CharSequence text) {
        TextView view = getViewOrNull(id);
        if (view != null) {
            view.setText(text);
        }
    }

    // ---- loading, tips, picture, audio ----

    public final void bindLoadingHolder(Context context, BaseChatData item) {
        // The loading item's id ("-1" or "-2") says which loading layout shows.
        binder(LoadingStateHelper.class, LoadingStateHelper::new).bindLoading(itemView, context, item.getMessage_id());
    }

    public final void bindTipsHolder(Context context, BaseChatData item) {
        MsgContent data = item instanceof ChatTipsData ? ((ChatTipsData) item).getData() : null;
        setTextIfPresent(R.id.tvContent, data == null ? null : data.getContent());
    }

    public final void bindPicture(Context context, BaseChatData item, boolean selectMode, Function0<Unit> onLoaded) {
        ChatPictureData data = (ChatPictureData) item;
        binder(ChatPictureBinder.class, () -> new ChatPictureBinder(context))
                .bind(itemView, data.getData(), data, selectMode, onLoaded);
    }

    public final void bindLeftAudioHolder(Context context, BaseChatData item, boolean selectMode) {
        ChatLeftAudioData data = (ChatLeftAudioData) item;
        binder(ChatAudioBinder.class, ChatAudioBinder::new)
                .bind(itemView, data.getData(), selectMode, item.isSelectable(), item.getMessage_component());
    }

    public final void bindRightAudioHolder(Context context, BaseChatData item, boolean selectMode) {
        ChatRightAudioData data = (ChatRightAudioData) item;
        binder(ChatAudioBinder.class, ChatAudioBinder::new)
                .bind(itemView, data.getData(), selectMode, item.isSelectable(), item.getMessage_component());
    }

    // ---- text, url, file ----

    public final void bindLeftTextHolder(Context context, BaseChatData item, boolean isLast, boolean selectMode,
                                         ChatConfirmCallback callback, Function0<Unit> regenerate) {
        binder(ChatLeftTextBinder.class, ChatLeftTextBinder::new)
                .bind(itemView, context, (ChatLeftTextData) item, isLast, selectMode, callback, regenerate);
    }

    public final void bindRightTextHolder(Context context, BaseChatData item, boolean selectMode, ChatConfirmCallback callback) {
        binder(TextMessageViewHolder.class, TextMessageViewHolder::new)
                .bind(itemView, context, (ChatRightTextData) item, selectMode, callback);
    }

    public final void bindLeftUrlHolder(Context context, BaseChatData item, boolean isLast, boolean selectMode,
                                        ChatConfirmCallback callback, Function0<Unit> regenerate) {
        binder(ChatLeftUrlBinder.class, ChatLeftUrlBinder::new)
                .bind(itemView, context, (ChatLeftUrlData) item, isLast, selectMode, callback, regenerate);
    }

    public final void bindRightUrlHolder(Context context, BaseChatData item, boolean selectMode, ChatConfirmCallback callback) {
        binder(UrlMessageViewHolder.class, UrlMessageViewHolder::new)
                .bind(itemView, context, (ChatRightUrlData) item, selectMode, callback);
    }

    public final void bindLeftFileHolder(Context context, BaseChatData item, boolean selectMode, Function0<Unit> regenerate) {
        binder(FileMsgHolder.class, FileMsgHolder::new).bind(itemView, (ChatLeftFileData) item, selectMode);
        openFileOnClick(context, ((ChatLeftFileData) item).getData());
    }

    public final void bindRightFileHolder(Context context, BaseChatData item, boolean selectMode) {
        ChatRightFileData data = (ChatRightFileData) item;
        binder(FileMessageViewHolder.class, FileMessageViewHolder::new).bind(itemView, data.getData(), data, selectMode);
        openFileOnClick(context, data.getData());
    }

    // A tap on a file row opens the file through the link it carries (the OpenFile scheme).
    private void openFileOnClick(Context context, MsgFileContent file) {
        View row = getViewOrNull(R.id.llFileContent);
        if (row == null) {
            row = getViewOrNull(R.id.llContent);
        }
        if (row != null) {
            row.setOnClickListener(v -> SchemeRouter.openScheme(context, file == null ? null : file.getScheme_url()));
        }
    }

    // ---- welcome and file-edit cards ----

    public final void bindCardWelocomeHolder(Context context, BaseChatData item, boolean selectMode, ChatConfirmCallback callback) {
        binder(CardTextWelcomeHolder.class, CardTextWelcomeHolder::new)
                .bind(itemView, context, ((ChatCardWelcomeData) item).getData(), selectMode, item.isSelectable(), callback);
    }

    public final void bindCardFileInit(Context context, BaseChatData item, boolean selectMode, ChatConfirmCallback callback) {
        CardFileInitHolder holder = binder(CardFileInitHolder.class, CardFileInitHolder::new);
        holder.initView(itemView, context, selectMode, item.isSelectable(), callback);
        holder.bind(((ChatCardFileInitData) item).getData());
    }

    public final void bindCardEditSendHolder(Context context, BaseChatData item, boolean selectMode,
                                             CardFileModificationsHolder.OnModificationsConfirmListener listener) {
        binder(CardFileModificationsHolder.class, CardFileModificationsHolder::new)
                .bind(itemView, context, ((ChatCardFileEditSendData) item).getData(), selectMode, item.isSelectable(), listener);
    }

    public final void bindCardEditHolder(Context context, BaseChatData item, boolean selectMode,
                                         CardFileModificationHolder.OnSelectionConfirmListener listener) {
        binder(CardFileModificationHolder.class, CardFileModificationHolder::new)
                .bind(itemView, context, ((ChatCardFileEditData) item).getData(), selectMode, item.isSelectable(), listener);
    }

    // ---- law list and tab cards ----

    public final void bindCardLawTitleList(Context context, BaseChatData item, boolean isLast, boolean selectMode,
                                           String question, ChatConfirmCallback callback, Function0<Unit> regenerate) {
        CardLawTitleListHolder holder = binder(CardLawTitleListHolder.class, CardLawTitleListHolder::new);
        holder.initViews(itemView, context, selectMode, item.isSelectable(), callback);
        holder.bindListData((ChatCardLawTitleListData) item, isLast, question, regenerate, callback);
    }

    public final void bindCardLawTabList(Context context, BaseChatData item, boolean selectMode, String question,
                                         ChatConfirmCallback callback, Function1<? super Boolean, Unit> loadingChanged) {
        ChatCardLawTabListData data = (ChatCardLawTabListData) item;
        CardLawTabList content = data.getData();
        LawCardTabMessageView holder = binder(LawCardTabMessageView.class, LawCardTabMessageView::new);
        holder.initView(itemView, context, content != null && content.isHistory(), false, callback);
        holder.bindData(data, false, question, loadingChanged);
        bindShareSelect(selectMode, item);
    }

    // ---- report, draft and VIP cards ----

    public final void bindCardEnterpriseReport(Context context, BaseChatData item, boolean selectMode, OnLinkClickListener listener) {
        binder(EnterpriseReportCardHolder.class, EnterpriseReportCardHolder::new)
                .bind(itemView, context, ((ChatEnterpriseReportData) item).getData(), selectMode, item.isSelectable(), listener);
    }

    public final void bindCardDocDraftHolder(Context context, BaseChatData item, boolean selectMode, OnLinkClickListener listener) {
        binder(DocDraftSelectHolder.class, DocDraftSelectHolder::new)
                .bind(itemView, context, ((ChatDocDraftData) item).getData(), selectMode, item.isSelectable(), listener);
    }

    public final void bindCardDocDraftUpHolder(Context context, BaseChatData item, boolean selectMode,
                                               ChatConfirmCallback callback, OnLinkClickListener listener) {
        // The uploaded-draft card: title, subtitle and a button that hands its link on.
        CardDocDraftUpContent data = ((ChatDocDraftUpData) item).getData();
        bindShareSelect(selectMode, item);
        setTextIfPresent(R.id.tvTitle, data == null ? null : data.getTitle());
        setTextIfPresent(R.id.tvContent, data == null ? null : data.getSub_title());
        CardBtnComponent button = data == null ? null : data.getButton_component();
        TextView buttonView = getViewOrNull(R.id.tvButton);
        if (buttonView != null) {
            buttonView.setVisibility(button == null ? View.GONE : View.VISIBLE);
            buttonView.setText(button == null ? null : button.getContent());
            // The button opens the page its link names, then hands the card on to be kept as shown.
            buttonView.setOnClickListener(v -> {
                if (button != null) {
                    SchemeRouter.openScheme(context, button.getScheme_url(), callback, null, 8, null);
                }
                if (listener != null && button != null) {
                    listener.onLinkClick(button.getContent(), button.getScheme_url());
                }
            });
        }
    }

    public final void bindMaskUpVip1Holder(Context context, boolean selectMode, BaseChatData item) {
        MaskUpVipTitleBinder holder = binder(MaskUpVipTitleBinder.class, MaskUpVipTitleBinder::new);
        holder.bind(itemView, context, selectMode, item.isSelectable());
        holder.bindContent(((ChatLeftUpVipData) item).getData());
    }

    // ---- answer cards ----

    public final void bindCardTitleWithText(Context context, BaseChatData item, boolean isLast, boolean selectMode,
                                            String question, ChatConfirmCallback callback, OnFileActionListener fileListener,
                                            Function0<Unit> regenerate, Function1<? super Boolean, Unit> toggle,
                                            AppCompatImageView anchor) {
        ChatAnswerHolder holder = binder(ChatAnswerHolder.class, ChatAnswerHolder::new);
        holder.bind(itemView, context, anchor);
        holder.bind((ChatTitleWithTextData) item, isLast, selectMode, callback, fileListener, question, regenerate, toggle);
    }

    public final void bindCardSseText(Context context, BaseChatData item, boolean isLast, boolean selectMode,
                                      String question, ChatConfirmCallback callback, Function0<Unit> regenerate,
                                      Function1<? super Boolean, Unit> toggle, AppCompatImageView anchor) {
        // Types 20 (streamed answer) and 27 (the older streamed-text card) share this call.
        if (item instanceof ChatOldLeftSseTextData) {
            binder(ChatOldLeftSseTextBinder.class, ChatOldLeftSseTextBinder::new)
                    .bind(itemView, context, (ChatOldLeftSseTextData) item, isLast, callback, question, toggle);
            bindShareSelect(selectMode, item);
            return;
        }
        LeftSseTextBinder holder = binder(LeftSseTextBinder.class, LeftSseTextBinder::new);
        holder.bind(itemView, context, anchor);
        holder.bindItem((ChatLeftSseTextData) item, isLast, selectMode, callback, question, regenerate, toggle);
    }

    public final void bindCardCaseHolder(Context context, BaseChatData item, boolean isLast, boolean selectMode,
                                         String question, Function0<Unit> regenerate,
                                         Function1<? super Boolean, Unit> toggle, AppCompatImageView anchor) {
        CardCaseHolder holder = binder(CardCaseHolder.class, CardCaseHolder::new);
        holder.bind(itemView, context, anchor);
        holder.bindCardCase((ChatCardCaseData) item, isLast, selectMode, question, regenerate, toggle);
    }

    public final void bindCardLawRuleSearchHolder(Context context, BaseChatData item, boolean isLast, boolean selectMode,
                                                  ChatConfirmCallback callback, String question, Function0<Unit> regenerate,
                                                  Function1<? super Boolean, Unit> toggle, AppCompatImageView anchor) {
        CardLawInfoHolder holder = binder(CardLawInfoHolder.class, CardLawInfoHolder::new);
        holder.bind(itemView, context, anchor);
        holder.bindRule((ChatCardLawRuleData) item, isLast, selectMode, callback, question, regenerate, toggle);
    }

    public final void bindCardLawAnswerHolder(Context context, BaseChatData item, boolean isLast, boolean selectMode,
                                              ChatConfirmCallback callback, String question, Function0<Unit> regenerate,
                                              Function1<? super Boolean, Unit> toggle, AppCompatImageView anchor) {
        // The law-search answer card: its title and the text of its answer.
        MsgCardLawSearchInfo data = ((ChatCardLawAnswerData) item).getData();
        bindShareSelect(selectMode, item);
        setTextIfPresent(R.id.tvTitle, data == null ? null : data.getTitle());
        List<MsgCardLawSearchInfoAnswer> answers = data == null ? null : data.getAnswer_list();
        MsgCardLawSearchInfoAnswer answer = answers == null || answers.isEmpty() ? null : answers.get(answers.size() - 1);
        setTextIfPresent(R.id.tvContent, answer == null ? null : answer.getContent());
    }

    public final void bindCardLawStudyHolder(Context context, BaseChatData item, boolean isLast, boolean selectMode,
                                             ChatConfirmCallback callback, String question, Function0<Unit> regenerate,
                                             Function1<? super Boolean, Unit> toggle, AppCompatImageView anchor) {
        LawStudyCardView holder = binder(LawStudyCardView.class, LawStudyCardView::new);
        holder.bind(itemView, context, anchor);
        holder.bindData((ChatCardLawStudyData) item, isLast, selectMode, callback, question, regenerate, toggle);
    }

    public final void bindCardLawCaseHolder(Context context, BaseChatData item, boolean isLast, boolean selectMode,
                                            ChatConfirmCallback callback, String question, OnFileActionListener fileListener,
                                            Function0<Unit> regenerate, Function1<? super Boolean, Unit> toggle,
                                            AppCompatImageView anchor) {
        LawCaseAnswerCardView holder = binder(LawCaseAnswerCardView.class, LawCaseAnswerCardView::new);
        holder.bind(itemView, context, anchor);
        holder.bindItem((ChatCardLawCaseAnswerData) item, isLast, selectMode, callback, question, regenerate, fileListener, toggle);
    }
}
