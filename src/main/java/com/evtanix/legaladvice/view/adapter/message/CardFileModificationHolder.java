/*
 * Binds a single-choice modification card. The message's items fill one list, and a tap marks the
 * tapped item "selected" and the rest "unselected" on the message itself. The picked content and
 * index are kept in two fields: bind resets them and restores them from item statuses, the tap
 * listener updates them, and confirmSelection reads them. Confirming sets the card status to
 * "show", replaces every "{}" in the original and edited sentences with the picked text, and
 * passes both sentences with the index to the listener. The button's look and clickability follow
 * the card status and whether a usable pick exists.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.CardFileModificationListContent;
import com.evtanix.legaladvice.chat.data.CardFileModificationMessage;
import com.evtanix.legaladvice.util.AppUtils;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ViewUtils;

import kotlin.Unit;

import java.util.List;

/**
 * 文件修改卡片 Holder
 *
 * 单选修改项，点击“发送编辑”后回调替换占位后的原文与修改后句子。
 */
public final class CardFileModificationHolder extends MessageSelectBinder {

    private Context context;
    private RecyclerView recyclerView;
    private MsgCardFileModiListAdapter adapter;
    private AppCompatTextView titleView;
    private AppCompatTextView sendEditView;

    /**
     * Stays null until an item with non-blank content is picked. bind resets these fields and
     * restores a pick already marked "selected" on this card's items, so a reused holder never
     * keeps another card's choice.
     */
    private String replacementText; // 选中的候选词
    private Integer selectedIndex;  // 当前选中的候选词下标

    /**
     * 确认选择时回调。
     * 返回：选中index、原文句子(替换占位后)、改后句子(替换占位后)
     */
    public interface OnSelectionConfirmListener {
        /**
         * index is the position in the message's item list; either sentence is null when the
         * message lacks that text.
         */
        void onSelected(int index,
                        String currentSentence,
                        String updatewordSentence);
    }

    /**
     * 绑定消息。
     */
    public void bind(View itemView,
                     Context context,
                     final CardFileModificationMessage message,
                     boolean optionsClickAble,
                     boolean no,
                     final OnSelectionConfirmListener listener) {
        this.context = context;
        replacementText = null;
        selectedIndex = null;
        // Every item is scanned, so if several are marked "selected" with non-blank content, the
        // last one wins; a null message, content or list leaves nothing picked.
        List<CardFileModificationListContent> picked = message != null && message.getModification_content() != null
                ? message.getModification_content().getItems() : null;
        if (picked != null) {
            for (int i = 0, size = picked.size(); i < size; i++) {
                if ("selected".equals(picked.get(i).getStatus()) && !AppUtils2.isBlankString(picked.get(i).getContent())) {
                    replacementText = picked.get(i).getContent();
                    selectedIndex = i;
                }
            }
        }
        titleView = itemView.findViewById(R.id.tvTitle);
        sendEditView = itemView.findViewById(R.id.tvSendEdit);
        recyclerView = itemView.findViewById(R.id.recycle);
        if (recyclerView != null) {
            // A fresh LinearLayoutManager is attached on each bind, giving a vertical list.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        // The adapter wraps the same item list that the tap listener below edits, so status
        // changes made there show after notifyDataSetChanged.
        adapter = new MsgCardFileModiListAdapter(context,
                message != null && message.getModification_content() != null
                        ? message.getModification_content().getItems() : null);
        adapter.setMode(message != null ? message.getCard_status() : null);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }

        // The title is set only when it is non-blank; otherwise the view keeps whatever text it
        // already had.
        if (!AppUtils2.isBlankString(message != null && message.getModification_content() != null
                ? message.getModification_content().getTitle() : null)) {
            if (titleView != null) {
                titleView.setText(message != null && message.getModification_content() != null
                        ? message.getModification_content().getTitle() : null);
            }
        }


        // Taps write the choice into the message items, so a rebind restores it through the scan
        // above. Example: tapping index 1 of three items gives unselected, selected, unselected.
        // The remembered text and index change only when the tapped item has non-blank content.
        adapter.setListener(new MsgCardFileModiListAdapter.SelectListener() {
            @Override
            public void onSelected(int index) {
                if (message != null && message.getModification_content() != null
                        && message.getModification_content().getItems() != null) {
                    List<CardFileModificationListContent> list = message.getModification_content().getItems();
                    for (int i = 0, size = list.size(); i < size; i++) {
                        if (i == index) {
                            list.get(i).setStatus("selected");
                            if (!AppUtils2.isBlankString(list.get(i).getContent())) {
                                replacementText = list.get(i).getContent() != null ? list.get(i).getContent() : "";
                                selectedIndex = index;
                            }
                        } else {
                            list.get(i).setStatus("unselected");
                        }
                    }
                    if (adapter != null) adapter.notifyDataSetChanged();
                    // Refreshes the button so that a newly valid pick makes it clickable.
                    updateSendButtonStyle(message);
                }
            }
        });
        // 刷新列表
        if (adapter != null) adapter.notifyDataSetChanged();
        // 发送编辑按钮：点击确认选择
        if (sendEditView != null) {
            ClickUtils.onSafeClick(sendEditView, view -> {
                confirmSelection(message, listener);
                return Unit.INSTANCE;
            });
        }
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
    private void confirmSelection(CardFileModificationMessage message,
                                  OnSelectionConfirmListener listener) {
        // Both a picked index and valid replacement text are required; otherwise the click does
        // nothing and the card status stays as it was.
        if (selectedIndex == null) return;
        if (replacementText == null || !ViewUtils.isValidText(replacementText)) return;

        // Copied into an int before the callback, unboxing the Integer already checked for null.
        int optionIndex = selectedIndex;

        if (message != null) {

            // 标记卡片展示模式为 show（禁止再选）
            message.setCard_status("show");
            if (adapter != null) adapter.setMode(message.getCard_status());
            // 构造原文/改后句子
            String originText = null;
            if (message.getOrigin_content() != null) {
                // String.replace swaps every "{}", not just the first: with text "X", "{}与{}"
                // becomes "X与X". A missing original or content gives null for that sentence.
                originText = message.getOrigin_content().replace("{}", replacementText == null ? "" : replacementText);
            }
            String updatewordSentence = null;
            if (message.getContent() != null) {
                updatewordSentence = message.getContent().replace("{}", replacementText == null ? "" : replacementText);
            }

            // The listener fires after the message is marked "show" and before the button refresh.
            if (listener != null) listener.onSelected(optionIndex, originText, updatewordSentence);
            // 更新按钮为“已选择”状态
            updateSendButtonStyle(message);
        }
    }

    // 已选中有效候选词时按钮可点，否则置灰
    private void updateSendButtonEnabled() {
        // All three checks must pass for the blue, clickable style; otherwise the grey,
        // non-clickable style is used.
        if (replacementText != null && ViewUtils.isValidText(replacementText) && selectedIndex != null) {
            if (sendEditView != null) {
                sendEditView.setBackgroundResource(R.drawable.bg_396af6_20);
            }
            if (sendEditView != null) {
                sendEditView.setClickable(true);
            }
        } else {
            if (sendEditView != null) {
                sendEditView.setBackgroundResource(R.drawable.bg_15_00000_20dp);
            }
            if (sendEditView != null) {
                sendEditView.setClickable(false);
            }
        }
    }

    // 更新按钮状态：卡片已为 show 时置灰不可点，否则按当前选择更新
    private void updateSendButtonStyle(CardFileModificationMessage message) {
        // A null message leaves the button untouched.
        if (message != null) {
            if ("show".equals(message.getCard_status())) {
                if (sendEditView != null) {
                    sendEditView.setBackgroundResource(R.drawable.bg_15_00000_20dp);
                }
                if (sendEditView != null) {
                    sendEditView.setClickable(false);
                }
            } else {
                updateSendButtonEnabled();
            }
        }
    }
}
