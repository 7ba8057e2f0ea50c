/*
 * Binds chat messages and cards into a multi-type list through BaseMultiItemQuickAdapter. The
 * constructor maps each numeric item type to a layout, and the superclass uses that map to create
 * a ChatViewHolder per row. convert then switches on the holder's view type and calls the matching
 * bind method on the holder. Types 20 and 22 to 28 go through a second switch in bindSpecialCard.
 * Each binding passes false for its boolean flags and null or an empty string for its remaining
 * arguments, so rows are bound without extra options.
 */
package com.evtanix.legaladvice.chat;

import android.annotation.SuppressLint;
import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.BaseChatData;
import com.evtanix.legaladvice.chat.data.ChatDefalutData;
import com.evtanix.legaladvice.chat.data.MsgContent;
import com.evtanix.legaladvice.chat.viewholder.ChatViewHolder;
import com.evtanix.legaladvice.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ShareAdapter extends BaseMultiItemQuickAdapter<BaseChatData, ChatViewHolder> {
    /**
     * Passed to every holder binding except the picture one.
     */
    private final Context context;
    /**
     * 消息列表
     */
    private List<BaseChatData> messages;

    /**
     * Hands the list to the superclass as its backing data and keeps the same reference in
     * messages. Each type must be registered here before an item of that type can be shown.
     */
    public ShareAdapter(List<BaseChatData> datas, Context ctx) {
        super(datas);
        messages = datas;
        this.context = ctx;
        addItemType(-1, com.evtanix.legaladvice.R.layout.item_message_loading);
        addItemType(0, com.evtanix.legaladvice.R.layout.item_default_empty);
        addItemType(1, com.evtanix.legaladvice.R.layout.item_message_left_text);
        // Type 17 reuses the left text layout, but convert binds it with bindLeftUrlHolder instead
        // of bindLeftTextHolder.
        addItemType(17, com.evtanix.legaladvice.R.layout.item_message_left_text);
        addItemType(2, com.evtanix.legaladvice.R.layout.item_message_right_text);
        // Type 16 reuses the right text layout, but convert binds it with bindRightUrlHolder.
        addItemType(16, com.evtanix.legaladvice.R.layout.item_message_right_text);
        addItemType(3, com.evtanix.legaladvice.R.layout.item_message_left_file);
        addItemType(4, com.evtanix.legaladvice.R.layout.item_message_right_file);
        addItemType(5, com.evtanix.legaladvice.R.layout.item_message_tips);
        addItemType(6, com.evtanix.legaladvice.R.layout.item_chat_picture);
        addItemType(7, com.evtanix.legaladvice.R.layout.item_message_left_audio);
        addItemType(8, com.evtanix.legaladvice.R.layout.item_message_right_audio);
        addItemType(9, com.evtanix.legaladvice.R.layout.item_message_card_text_welcome);
        addItemType(10, com.evtanix.legaladvice.R.layout.item_message_card_file_init);
        addItemType(11, com.evtanix.legaladvice.R.layout.item_message_file_card_title_two_list);
        addItemType(12, com.evtanix.legaladvice.R.layout.item_message_file_card_title_list);
        addItemType(13, com.evtanix.legaladvice.R.layout.item_message_law_card_title_list);
        addItemType(14, com.evtanix.legaladvice.R.layout.item_message_law_flow_tab_list);
        addItemType(15, com.evtanix.legaladvice.R.layout.item_message_enterprise_report);
        addItemType(18, com.evtanix.legaladvice.R.layout.item_message_card_doc_draft);
        addItemType(19, com.evtanix.legaladvice.R.layout.item_message_card_doc_draft_up);
        addItemType(21, com.evtanix.legaladvice.R.layout.item_message_mask_upgrade_vip);
        // Types 20 and 27 have different layouts but get the same bindCardSseText call in
        // bindSpecialCard.
        addItemType(20, com.evtanix.legaladvice.R.layout.item_message_sse_text);
        addItemType(27, com.evtanix.legaladvice.R.layout.item_message_old_sse_text);
        addItemType(22, com.evtanix.legaladvice.R.layout.item_message_text_with_title);
        addItemType(23, com.evtanix.legaladvice.R.layout.item_msg_card_case_search);
        addItemType(24, com.evtanix.legaladvice.R.layout.item_msg_card_law_rule_search);
        addItemType(25, com.evtanix.legaladvice.R.layout.item_msg_card_law_answer);
        addItemType(26, com.evtanix.legaladvice.R.layout.item_msg_card_law_answer_study);
        addItemType(28, com.evtanix.legaladvice.R.layout.item_msg_card_new_law);
        // Taps on any view with id llChange, in any of the layouts above, are reported to the
        // adapter's child click listener.
        addChildClickViewIds(R.id.llChange);
    }

    /**
     * 处理特殊卡片
     */
    private void bindSpecialCard(ChatViewHolder holder, BaseChatData data) {
        // Switches on the holder's type rather than on a parameter, so it binds only types 20 and
        // 22 to 28; for any other type it does nothing.
        switch (holder.getItemViewType()) {
            case 20:
            case 27:
                holder.bindCardSseText(context, data, false, false, "", null, null, null, null);
                break;
            case 22:
                holder.bindCardTitleWithText(context, data, false, false, "", null, null, null, null, null);
                break;
            case 23:
                holder.bindCardCaseHolder(context, data, false, false, "", null, null, null);
                break;
            case 24:
                holder.bindCardLawRuleSearchHolder(context, data, false, false, null, "", null, null, null);
                break;
            case 25:
                holder.bindCardLawAnswerHolder(context, data, false, false, null, "", null, null, null);
                break;
            case 26:
                holder.bindCardLawStudyHolder(context, data, false, false, null, "", null, null, null);
                break;
            case 28:
                holder.bindCardLawCaseHolder(context, data, false, false, null, "", null, null, null, null);
                break;
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    protected void convert(ChatViewHolder holder, BaseChatData data) {
        // Kotlin's Intrinsics check throws a NullPointerException naming the parameter if a null
        // holder or item arrives.
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(data, "item");
        // Every type registered in the constructor has a case here, so no registered row is left
        // unbound.
        switch (holder.getItemViewType()) {
            case -1:
                holder.bindLoadingHolder(context, data);
                break;
            case 0:
                // Only ChatDefalutData supplies a MsgContent. A ChatDefalutData whose getData() is
                // null sets null text, and any other data type gets the fixed model-update string.
                if (data instanceof ChatDefalutData) {
                    ChatDefalutData defaultData = (ChatDefalutData) data;
                    MsgContent msgContent = defaultData.getData();
                    holder.setText(R.id.tvContent, msgContent != null ? msgContent.getContent() : null);
                } else {
                    holder.setText(R.id.tvContent, ViewUtils.getString(R.string.srt_message_model_update));
                }
                break;
            case 1:
                holder.bindLeftTextHolder(context, data, false, false, null, null);
                break;
            case 2:
                holder.bindRightTextHolder(context, data, false, null);
                break;
            case 3:
                holder.bindLeftFileHolder(context, data, false, null);
                break;
            case 4:
                holder.bindRightFileHolder(context, data, false);
                break;
            case 5:
                holder.bindTipsHolder(context, data);
                break;
            case 6:
                // The picture binding is the only one that takes getContext() instead of the stored
                // context.
                holder.bindPicture(this.getContext(), data, false, null);
                break;
            case 7:
                holder.bindLeftAudioHolder(context, data, false);
                break;
            case 8:
                holder.bindRightAudioHolder(context, data, false);
                break;
            case 9:
                holder.bindCardWelocomeHolder(context, data, false, null);
                break;
            case 10:
                holder.bindCardFileInit(context, data, false, null);
                break;
            case 11:
                holder.bindCardEditSendHolder(context, data, false, null);
                break;
            case 12:
                holder.bindCardEditHolder(context, data, false, null);
                break;
            case 13:
                holder.bindCardLawTitleList(context, data, false, false, "", null, null);
                break;
            case 14:
                holder.bindCardLawTabList(context, data, false, "", null, null);
                break;
            case 15:
                holder.bindCardEnterpriseReport(context, data, false, null);
                break;
            case 16:
                holder.bindRightUrlHolder(context, data, false, null);
                break;
            case 17:
                holder.bindLeftUrlHolder(context, data, false, false, null, null);
                break;
            case 18:
                holder.bindCardDocDraftHolder(context, data, false, null);
                break;
            case 19:
                holder.bindCardDocDraftUpHolder(context, data, false, null, null);
                break;
            case 21:
                // Unlike the other bindings, the boolean comes before data in this call.
                holder.bindMaskUpVip1Holder(context, false, data);
                break;
            case 20:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                // Adding a type to this group also needs a matching case in bindSpecialCard, or
                // its rows stay unbound.
                bindSpecialCard(holder, data);
                break;
        }
    }
}
