/*
 * Renders an enterprise report card in chat. The user picks an enterprise name through a search
 * dialog, may choose one option from a format list, and taps send to fill the message templates
 * and hand the result to a link click listener. bind resets per-bind state, fills the title and
 * name, and wires the name dialog. It then builds the format list, the send click and the edit
 * state in that order. The fields formatListVisible and selectedContent are shared by the list
 * listener, updateSendButton and the send click, which read them when an event fires. After a
 * send, the card status becomes "show" and editing is disabled.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.callback.OnLinkClickListener;
import com.evtanix.legaladvice.chat.data.CardEnterpriseReportContent;
import com.evtanix.legaladvice.chat.data.CardEnterpriseReportContentType;
import com.evtanix.legaladvice.chat.data.CardEnterpriseReportMsg;
import com.evtanix.legaladvice.chat.data.CardFileModificationListContent;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.view.dialog.message.MsgSearchEnterpriseDialog;
import com.evtanix.legaladvice.widget.richtext.LinkSpanBuilder;
import com.evtanix.legaladvice.widget.richtext.RichTextItem;

import kotlin.Unit;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class EnterpriseReportCardHolder extends MessageSelectBinder {
    private AppCompatTextView titleView;
    private AppCompatTextView sendEditView;
    private AppCompatImageView equityIconView;
    private AppCompatTextView reportContentView;
    private ConstraintLayout allReportLayout;
    private AppCompatImageView editIconView;

    private ConstraintLayout formatLayout;
    private AppCompatTextView formatTitleView;
    private RecyclerView formatRecyclerView;

    private MsgCardFileModiListAdapter adapter;
    /**
     * True only while the format option list is shown. When true, sending and an enabled send
     * button both require a valid selectedContent.
     */
    private boolean formatListVisible;
    /**
     * Content of the chosen format option. It is reset to empty on each bind and replaced when an
     * option is found or marked as selected.
     */
    private String selectedContent;
    private OnLinkClickListener callback;


    /**
     * Finds every view again and resets the selection state, so values from an earlier bind of
     * this holder do not carry into the next card.
     */
    private void bindViews(@NonNull View view, @NonNull Context mContext) {
        titleView = view.findViewById(R.id.tvTitle);
        sendEditView = view.findViewById(R.id.tvSendEdit);
        equityIconView = view.findViewById(R.id.ivEquity);
        reportContentView = view.findViewById(R.id.tvReportContent);
        allReportLayout = view.findViewById(R.id.clAllReportContent);
        editIconView = view.findViewById(R.id.ivEditReport);

        formatLayout = view.findViewById(R.id.clFormat);
        formatTitleView = view.findViewById(R.id.tvFormatTitle);
        formatRecyclerView = view.findViewById(R.id.rlFormatReport);
        if (formatRecyclerView != null) {
            formatRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }

        formatListVisible = false;
        selectedContent = "";
    }

    private void bindTitle(String title, String titleIcon, Context mContext) {
        if (!AppUtils2.isBlankString(title)) {
            ArrayList<RichTextItem> richTextItems = LinkSpanBuilder.parse(title);
            // If parsing yields no items, or appendSpans reports failure, the title view keeps
            // whatever text it held before.
            if (richTextItems.size() > 0) {
                SpannableStringBuilder mContent = new SpannableStringBuilder();
                boolean success = LinkSpanBuilder.appendSpans(
                        mContext,
                        mContent,
                        richTextItems,
                        null
                );
                if (success && titleView != null) {
                    titleView.setText(mContent);
                }
            }
        } else {
            if (titleView != null) {
                titleView.setText("");
            }
        }

        // A null or blank icon key hides the icon. Any other key is mapped to a drawable by
        // ViewUtils.getVipTabIconRes.
        if (titleIcon == null || StringsKt.isBlank(titleIcon)) {
            if (equityIconView != null) {
                equityIconView.setVisibility(View.GONE);
            }
        } else {
            if (equityIconView != null) {
                equityIconView.setVisibility(View.VISIBLE);
                equityIconView.setImageResource(ViewUtils.getVipTabIconRes(titleIcon));
            }
        }
    }

    private void bindEnterpriseName(String content) {
        if (!AppUtils2.isBlankString(content)) {
            if (reportContentView != null) {
                reportContentView.setText(content);
            }
        } else {
            if (reportContentView != null) {
                reportContentView.setText(ViewUtils.getString(R.string.str_input_enterprise_name));
            }
        }
    }

    private void bindFormatCard(Context mContext, CardEnterpriseReportMsg msg) {
        CardEnterpriseReportContentType type = msg.getCard_content() != null ? msg.getCard_content().getType_content() : null;
        // The section shows only when a type block exists and its title passes
        // ViewUtils.isValidText. Otherwise it is hidden and formatListVisible stays false from
        // bindViews.
        if (type != null) {
            boolean isValidText = type.getTitle() != null && ViewUtils.isValidText(type.getTitle());
            if (isValidText) {
                if (formatLayout != null) {
                    formatLayout.setVisibility(View.VISIBLE);
                }
                if (formatTitleView != null) {
                    formatTitleView.setText(type.getTitle());
                }

                // With a title but no items, the section and its title stay visible while only the
                // list is hidden, so sending needs no selection.
                if (!AppUtils2.isEmptyCollection(type.getItems())) {
                    setFormatListVisible(true);

                    // The adapter works over the message's own item list, so status changes made
                    // by markSelectedItem are written into the message data and survive a rebind.
                    adapter = new MsgCardFileModiListAdapter(mContext, type.getItems());
                    // Reads any option already marked "selected" in the data, so a rebound card
                    // keeps its earlier choice.
                    setDefaultSelection(type.getItems());
                    if (formatRecyclerView != null) {
                        formatRecyclerView.setAdapter(adapter);
                    }

                    if (adapter != null) {
                        adapter.setMode(msg.getCard_status());
                    }

                    if (adapter != null) {
                        adapter.setListener(new MsgCardFileModiListAdapter.SelectListener() {
                            @Override
                            public void onSelected(int position) {
                                // The data is updated first, then the whole list is redrawn, then
                                // the send button is checked again against the current enterprise
                                // name, so choosing an option can enable sending.
                                markSelectedItem(type.getItems(), position);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                updateSendButton(msg.getCard_content().getContent());
                            }
                        });
                    }
                } else {
                    setFormatListVisible(false);
                }
            } else {
                if (formatLayout != null) {
                    formatLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (formatLayout != null) {
                formatLayout.setVisibility(View.GONE);
            }

        }
    }

    private void setFormatListVisible(boolean visible) {
        if (visible) {
            formatListVisible = true;
            if (formatRecyclerView != null) {
                formatRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            formatListVisible = false;
            if (formatRecyclerView != null) {
                formatRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When several items are "selected", the last one wins: statuses [selected, unselected,
     * selected] leave the content of item 2. With no match, the empty value from bindViews stays.
     */
    private void setDefaultSelection(List<CardFileModificationListContent> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if ("selected".equals(list.get(i).getStatus())) {
                    selectedContent = list.get(i).getContent();
                }
            }
        }
    }

    /**
     * Makes the tapped index the only selected item. A position outside the list marks every item
     * unselected and leaves selectedContent unchanged.
     */
    private void markSelectedItem(List<CardFileModificationListContent> items, int position) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (i == position) {
                    items.get(i).setStatus("selected");
                    selectedContent = items.get(i).getContent();
                } else {
                    items.get(i).setStatus("unselected");
                }
            }
        }
    }

    private void bindSendClick(CardEnterpriseReportMsg msg) {
        if (sendEditView != null) {
            // The handler reads formatListVisible and selectedContent when tapped, so a selection
            // made after binding is used. It returns Unit.INSTANCE because the callback is a
            // Kotlin function returning Unit.
            ClickUtils.setOnSafeClick(sendEditView, it -> {
                if (msg.getCard_content() != null && msg.getCard_content().getContent() != null) {
                    String content = msg.getCard_content().getContent();
                    if (!StringsKt.isBlank(content)) {
                        // Templates use "{}" as placeholder; turn it into a format specifier
                        String origin_content = msg.getOrigin_content() != null ?
                                msg.getOrigin_content().replace("{}", "%s") : null;
                        String displayContent = msg.getContent() != null ?
                                msg.getContent().replace("{}", "%s") : null;
                        // Example: the template "Query {} as {}" becomes "Query %s as %s". With
                        // the name "Acme" and the selection "PDF", the open string is "Query Acme
                        // as PDF". A missing template yields an empty string.
                        if (formatListVisible) {
                            // Without a valid selection the tap does nothing and the card stays
                            // editable.
                            if (selectedContent != null && ViewUtils.isValidText(selectedContent)) {
                                String openContent = String.format(origin_content != null ? origin_content : "", content, selectedContent);
                                String displayContentTemp = String.format(displayContent != null ? displayContent : "", content, selectedContent);
                                if (callback != null) {
                                    callback.onLinkClick(openContent, displayContentTemp);
                                }
                                msg.setCard_status("show");
                                if (adapter != null) {
                                    adapter.setMode(msg.getCard_status());
                                }
                                disableEditing();
                            }
                        } else {
                            // Only the enterprise name fills the template here: "Query %s" with
                            // "Acme" gives "Query Acme".
                            String openContent = String.format(origin_content != null ? origin_content : "", content);
                            String displayContentTemp = String.format(displayContent != null ? displayContent : "", content);
                            if (callback != null) {
                                callback.onLinkClick(openContent, displayContentTemp);
                            }
                            msg.setCard_status("show");
                            disableEditing();
                        }
                    }
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Only the status "edit" leaves the card interactive. Any other status, including null,
     * disables it.
     */
    private void bindEditState(CardEnterpriseReportMsg msg) {
        if ("edit".equals(msg.getCard_status())) {
            updateSendButton(msg.getCard_content() != null ? msg.getCard_content().getContent() : null);
        } else {
            disableEditing();
        }
    }

    /**
     * Always shows the edit icon and makes the name area tappable, but enables send only for a
     * non-empty name. Example: the name "Acme" with a visible format list and an empty
     * selectedContent still leaves send greyed and unclickable.
     */
    private void updateSendButton(String content) {
        if (editIconView != null) {
            editIconView.setVisibility(View.VISIBLE);
        }
        if (allReportLayout != null) {
            allReportLayout.setClickable(true);
        }
        if (TextUtils.isEmpty(content)) {
            if (reportContentView != null) {
                reportContentView.setTextColor(Color.parseColor("#52000000"));
            }
            if (sendEditView != null) {
                sendEditView.setBackgroundResource(R.drawable.bg_15_00000_20dp);
            }
            if (sendEditView != null) {
                sendEditView.setClickable(false);
            }
        } else {
            if (reportContentView != null) {
                reportContentView.setTextColor(Color.BLACK);
            }
            if (sendEditView != null) {
                sendEditView.setBackgroundResource(R.drawable.bg_396af6_20);
            }
            if (sendEditView != null) {
                sendEditView.setClickable(true);
            }
            if (formatListVisible && (selectedContent == null || !ViewUtils.isValidText(selectedContent))) {
                if (sendEditView != null) {
                    sendEditView.setBackgroundResource(R.drawable.bg_15_00000_20dp);
                }
                if (sendEditView != null) {
                    sendEditView.setClickable(false);
                }
            }
        }
    }

    /**
     * Makes both the name area and the send button unclickable, and gives send the same greyed
     * background used while no name is entered.
     */
    private void disableEditing() {
        if (editIconView != null) {
            editIconView.setVisibility(View.GONE);
        }
        if (allReportLayout != null) {
            allReportLayout.setClickable(false);
        }
        if (reportContentView != null) {
            reportContentView.setTextColor(Color.parseColor("#52000000"));
        }
        if (sendEditView != null) {
            sendEditView.setBackgroundResource(R.drawable.bg_15_00000_20dp);
        }
        if (sendEditView != null) {
            sendEditView.setClickable(false);
        }
    }

    public void bind(@NonNull View view, @NonNull Context mContext, CardEnterpriseReportMsg msg, boolean showCheckBox,
                     boolean isSelected, OnLinkClickListener listener) {
        this.callback = listener;
        bindViews(view, mContext);
        bindSelect(view, showCheckBox, isSelected);

        // With no message or card content, only the selection state is applied. Text and
        // visibility from an earlier bind are not cleared.
        if (msg == null || msg.getCard_content() == null) {
            return;
        }
        CardEnterpriseReportContent card_content = msg.getCard_content();

        bindTitle(card_content.getTitle(), card_content.getTitle_icon(), mContext);
        bindEnterpriseName(card_content.getContent());

        if (allReportLayout != null) {
            ClickUtils.setOnSafeClick(allReportLayout, it -> {
                // The dialog needs a FragmentManager, so in any other kind of context the tap does
                // nothing.
                if (mContext instanceof FragmentActivity) {
                    FragmentActivity activity = (FragmentActivity) mContext;
                    MsgSearchEnterpriseDialog mDialog = MsgSearchEnterpriseDialog.factory.newInstance();
                    mDialog.setCallback(value -> {
                        // A blank result is ignored. A real one is written into the card content,
                        // so the send click and later binds see the new name.
                        if (!AppUtils2.isBlankString(value)) {
                            card_content.setContent(value);
                            if (reportContentView != null) {
                                reportContentView.setText(card_content.getContent());
                            }
                            updateSendButton(card_content.getContent());
                        }
                        return Unit.INSTANCE;
                    });
                    FragmentManager fm = activity.getSupportFragmentManager();
                    mDialog.show(fm, "dialog");
                }
                return Unit.INSTANCE;
            });
        }

        // Order matters here. bindFormatCard sets the state that updateSendButton reads.
        // bindEditState runs last, after the send listener is attached, so a card that is not in
        // "edit" status ends up disabled.
        bindFormatCard(mContext, msg);
        bindSendClick(msg);
        bindEditState(msg);
    }
}
