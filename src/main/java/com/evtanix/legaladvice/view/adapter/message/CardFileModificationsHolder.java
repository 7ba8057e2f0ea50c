/*
 * Binds a two-part modification card with one list for positions and one for modes, each
 * single-choice; the send button formats both choices into the original and edited sentences. Each
 * list's chosen content and index live in fields that bind resets, the restore helpers refill from
 * item statuses, the tap listeners update through the select helpers, and confirmSelection reads.
 * Confirming requires both choices, marks the card "show", passes that status to both adapters as
 * their mode, and hands the indexes and sentences to the listener. A list is hidden when its items
 * are empty, and a title is hidden when its text is blank.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.CardFileModificationListContent;
import com.evtanix.legaladvice.chat.data.CardFileModificationsMessages;
import com.evtanix.legaladvice.util.AppUtils;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util2.ToastUtils;

import kotlin.Unit;

import java.util.List;

/**
 * 文件修改卡片 Holder
 * <p>
 * 分别选择修改位置与修改方式，点击“发送编辑”后回调格式化后的原文与修改后句子。
 */
public final class CardFileModificationsHolder extends MessageSelectBinder {

    private Context context;
    private RecyclerView recyclerView;// 位置
    private RecyclerView recyclerView2;// 方式
    private MsgCardFileModiListAdapter positionAdapter;
    private MsgCardFileModiListAdapter modeAdapter;
    private AppCompatTextView titleView;
    private AppCompatTextView titleView2;
    private AppCompatTextView sendEditView;

    /**
     * An empty string means nothing is chosen. confirmSelection checks these strings, not the
     * indexes, because the indexes default to 0 and cannot tell "nothing picked" apart from the
     * first item.
     */
    private String positionContent = ""; // 选中的改写位置
    private int positionIndex; // 选中的改写位置下标
    private String modeContent = "";// 选中的改写方式
    private int modeIndex;// 选中的改写方式下标

    /**
     * 确认选择时回调。
     * 返回：位置下标、方式下标、原文句子(格式化后)、改后句子(格式化后)
     */
    public interface OnModificationsConfirmListener {
        /**
         * The indexes are positions in the position and mode item lists; each sentence becomes an
         * empty string when the message lacks it.
         */
        void onConfirmed(int positionIndex,
                         int modeIndex,
                         String currentSentence,
                         String updatewordSentence);
    }

    /**
     * 绑定消息。
     */
    public void bind(View itemView,
                     Context context,
                     final CardFileModificationsMessages message,
                     boolean optionsClickAble,
                     boolean no,
                     final OnModificationsConfirmListener listener) {
        // The reset comes before the lists are bound, because binding restores any choice already
        // marked on the items into these fields; a reused holder therefore never carries the
        // previous card's picks.
        this.context = context;
        modeContent = "";
        positionContent = "";
        positionIndex = 0;
        modeIndex = 0;

        titleView = itemView.findViewById(R.id.tvTitle);
        titleView2 = itemView.findViewById(R.id.tvTitle2);
        sendEditView = itemView.findViewById(R.id.tvSendEdit);
        recyclerView = itemView.findViewById(R.id.recycle);
        recyclerView2 = itemView.findViewById(R.id.recycle2);
        if (recyclerView != null) recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (recyclerView2 != null) recyclerView2.setLayoutManager(new LinearLayoutManager(context));
        // 修改点位置
        bindPositionList(message, context);
        // 选择方式
        bindModeList(message, context);
        // 发送编辑按钮：点击确认选择
        if (sendEditView != null) {
            // The handler calls confirmSelection, which does its own completeness check.
            ClickUtils.onSafeClick(sendEditView, view -> {
                confirmSelection(message, listener);
                return Unit.INSTANCE;
            });
        }
        // 绑定标题
        bindTitles(message);

        // 初始按钮样式
        updateSendButtonStyle(message);
        bindSelect(itemView, optionsClickAble, no);
    }

    /**
     * 确认选择：
     * - 设置 message.card_status = "show"
     * - 立即更新列表可选择状态（adapter.setMode("show")）
     * - 计算句子替换占位并回调 listener
     */
    private void confirmSelection(CardFileModificationsMessages message,
                                  OnModificationsConfirmListener listener) {

        // Blank position or mode content stops confirmation with a prompt and leaves the card
        // status untouched.
        if (AppUtils2.isBlankString(positionContent) ||
                AppUtils2.isBlankString(modeContent)) {
            ToastUtils.show("请完成选择");
            return;
        }
        // The card is marked "show" first, so the adapter modes set below and the final button
        // refresh both see the confirmed state.
        if (message != null) {
            // 标记卡片展示模式为 show（禁止再选）
            message.setCard_status("show");
        }
        // 构造原文/改后句子
        String originText = null;
        // A null original leaves originText null until the format step below.
        if (message != null && message.getOrigin_content() != null) {
            // The first two "{}" become "%s" so that String.format can fill them by position. For
            // example, "改{}为{}" with "A" and "B" gives "改A为B". A literal "%" elsewhere in the
            // sentence is doubled first, so it stays as plain text.
            // Placeholders beyond the second stay as "{}". Fewer placeholders simply ignore the
            // extra arguments.
            originText = message.getOrigin_content().replace("%", "%%")
                    .replaceFirst("\\{\\}", "%s").replaceFirst("\\{\\}", "%s");
        }
        String updatewordSentence = null;
        if (message != null && message.getContent() != null) {
            updatewordSentence = message.getContent().replace("%", "%%")
                    .replaceFirst("\\{\\}", "%s").replaceFirst("\\{\\}", "%s");
        }
        // A missing sentence formats an empty template and gives "". The arguments go position
        // first, then mode, filling the first and second placeholder in that order.
        originText = String.format(originText == null ? "" : originText, positionContent, modeContent);
        updatewordSentence = String.format(updatewordSentence == null ? "" : updatewordSentence, positionContent, modeContent);

        // Both adapters get the card status, which is now "show" when a message exists; an adapter
        // is skipped if it is null.
        if (positionAdapter != null)
            positionAdapter.setMode(message == null ? null : message.getCard_status());
        if (modeAdapter != null)
            modeAdapter.setMode(message != null ? message.getCard_status() : null);


        // The indexes passed here are the ones stored by the restore or select helpers; with both
        // contents non-blank, they point at the chosen items.
        if (listener != null)
            listener.onConfirmed(positionIndex, modeIndex,
                    originText, updatewordSentence);
        // 更新按钮为“已选择”状态
        updateSendButtonStyle(message);
    }

    // 更新按钮状态：卡片已为 show 时置灰不可点，否则可点
    private void updateSendButtonStyle(CardFileModificationsMessages message) {
        // The button is blue and clickable whenever the card is not "show", even before any
        // choice, so the prompt in confirmSelection is what blocks an incomplete send.
        if (message != null) {
            if ("show".equals(message.getCard_status())) {
                if (sendEditView != null) {
                    sendEditView.setBackgroundResource(R.drawable.bg_15_00000_20dp);
                }
                if (sendEditView != null) {
                    sendEditView.setClickable(false);
                }
            } else {
                if (sendEditView != null) {
                    sendEditView.setBackgroundResource(R.drawable.bg_396af6_20);
                }
                if (sendEditView != null) {
                    sendEditView.setClickable(true);
                }
            }
        }
    }

    /**
     * Each title is shown with its text only when it is non-blank; otherwise its view is set to
     * GONE so no empty header remains.
     */
    private void bindTitles(CardFileModificationsMessages message) {
        if (!AppUtils2.isBlankString(message != null && message.getCheck_position() != null
                ? message.getCheck_position().getTitle() : null)) {
            if (titleView != null)
                titleView.setText(message != null && message.getCheck_position() != null
                        ? message.getCheck_position().getTitle() : null);
            if (titleView != null) titleView.setVisibility(View.VISIBLE);
        } else {
            if (titleView != null) titleView.setVisibility(View.GONE);
        }
        if (!AppUtils2.isBlankString(message != null && message.getCheck_mode() != null
                ? message.getCheck_mode().getTitle() : null)) {
            if (titleView2 != null)
                titleView2.setText(message != null && message.getCheck_mode() != null
                        ? message.getCheck_mode().getTitle() : null);
            if (titleView2 != null) titleView2.setVisibility(View.VISIBLE);
        } else {
            if (titleView2 != null) titleView2.setVisibility(View.GONE);
        }
    }

    private void bindModeList(CardFileModificationsMessages message, Context context) {
        // A null or empty mode list hides the second list and creates no adapter.
        if (AppUtils2.isEmptyCollection(message != null && message.getCheck_mode() != null
                ? message.getCheck_mode().getItems() : null)) {
            if (recyclerView2 != null) recyclerView2.setVisibility(View.GONE);
        } else {
            if (recyclerView2 != null) recyclerView2.setVisibility(View.VISIBLE);
            modeAdapter = new MsgCardFileModiListAdapter(context, message != null && message.getCheck_mode() != null
                    ? message.getCheck_mode().getItems() : null);
            if (message != null && message.getCheck_mode() != null
                    && message.getCheck_mode().getItems() != null
                    && !message.getCheck_mode().getItems().isEmpty()) {
                // Restore runs before the adapter mode and listener are set, so the fields hold
                // the stored choice before any tap.
                restoreModeSelection(message.getCheck_mode().getItems());
            }
            modeAdapter.setMode(message != null ? message.getCard_status() : null);
            if (recyclerView2 != null) recyclerView2.setAdapter(modeAdapter);
            // Taps edit the message's own items and refresh the list; they do not touch the send
            // button, whose style does not track the selection.
            modeAdapter.setListener(new MsgCardFileModiListAdapter.SelectListener() {
                @Override
                public void onSelected(int index) {
                    if (message != null && message.getCheck_mode() != null
                            && message.getCheck_mode().getItems() != null) {
                        List<CardFileModificationListContent> list = message.getCheck_mode().getItems();
                        selectModeItem(list, index);
                    }
                    if (modeAdapter != null) modeAdapter.notifyDataSetChanged();
                }
            });
            if (modeAdapter != null) modeAdapter.notifyDataSetChanged();
        }
    }

    private void bindPositionList(CardFileModificationsMessages message, Context context) {
        if (AppUtils2.isEmptyCollection(message != null && message.getCheck_position() != null
                ? message.getCheck_position().getItems() : null)) {
            if (recyclerView != null) recyclerView.setVisibility(View.GONE);
        } else {
            if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
            // The adapter wraps the message's item list, so the statuses written by
            // selectPositionItem appear after notifyDataSetChanged.
            positionAdapter = new MsgCardFileModiListAdapter(context, message != null && message.getCheck_position() != null
                    ? message.getCheck_position().getItems() : null);
            if (message != null && message.getCheck_position() != null
                    && message.getCheck_position().getItems() != null
                    && !message.getCheck_position().getItems().isEmpty()) {
                restorePositionSelection(message.getCheck_position().getItems());
            }
            positionAdapter.setMode(message != null ? message.getCard_status() : null);

            if (recyclerView != null) recyclerView.setAdapter(positionAdapter);
            positionAdapter.setListener(new MsgCardFileModiListAdapter.SelectListener() {
                @Override
                public void onSelected(int index) {
                    if (message != null && message.getCheck_position() != null
                            && message.getCheck_position().getItems() != null) {
                        List<CardFileModificationListContent> list = message.getCheck_position().getItems();
                        selectPositionItem(list, index);
                    }
                    if (positionAdapter != null) positionAdapter.notifyDataSetChanged();
                }
            });
            if (positionAdapter != null) positionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the last item marked "selected" and stores null content as "". Blank content is
     * accepted here, unlike in selectPositionItem, and then fails the blank check in
     * confirmSelection.
     */
    private void restorePositionSelection(List<CardFileModificationListContent> list) {
        for (int i = 0, size = list.size(); i < size; i++) {
            if ("selected".equals(list.get(i).getStatus())) {
                positionContent = list.get(i).getContent() != null ? list.get(i).getContent() : "";
                positionIndex = i;
            }
        }
    }

    /**
     * Marks only the item at index as "selected" and all others as "unselected"; an index outside
     * the list, such as 5 with three items, marks every item unselected. Content and index are
     * stored only for a non-blank item, so otherwise the earlier choice stays in the fields.
     */
    private void selectPositionItem(List<CardFileModificationListContent> items, int index) {
        for (int i = 0, size = items.size(); i < size; i++) {
            if (i == index) {
                items.get(i).setStatus("selected");
                if (!AppUtils2.isBlankString(items.get(i).getContent())) {
                    positionContent = items.get(i).getContent() != null ? items.get(i).getContent() : "";
                    positionIndex = index;
                }
            } else {
                items.get(i).setStatus("unselected");
            }
        }
    }

    /**
     * Same restore rule as restorePositionSelection, applied to the mode fields.
     */
    private void restoreModeSelection(List<CardFileModificationListContent> list) {
        for (int i = 0, size = list.size(); i < size; i++) {
            if ("selected".equals(list.get(i).getStatus())) {
                modeContent = list.get(i).getContent() != null ? list.get(i).getContent() : "";
                modeIndex = i;
            }
        }
    }

    /**
     * Same rule as selectPositionItem for the mode fields: index 0 of two items gives selected,
     * unselected and stores item 0's content if it is non-blank.
     */
    private void selectModeItem(List<CardFileModificationListContent> items, int index) {

        for (int i = 0, size = items.size(); i < size; i++) {
            if (i == index) {
                items.get(i).setStatus("selected");
                if (!AppUtils2.isBlankString(items.get(i).getContent())) {
                    modeContent = items.get(i).getContent() != null ? items.get(i).getContent() : "";
                    modeIndex = index;
                }
            } else {
                items.get(i).setStatus("unselected");
            }
        }
    }
}
