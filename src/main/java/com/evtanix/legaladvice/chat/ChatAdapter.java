/*
 * Binds a mixed list of chat messages into a RecyclerView, choosing a layout for each numeric view
 * type and handing the drawing to ChatViewHolder bind methods. While binding, convert wires row
 * callbacks that look up the item's current position when they fire and pass it to listener fields
 * set through setters. Selection lives on each message's selectable flag: toggleSelectableAt
 * spreads a toggle across messages that share an id prefix, and getSelectedMessages collects the
 * flagged ones. The toggle classes report checkbox changes on the last row through
 * selectionChangedCallback. Binding a last row records lastPosition, which clearRegenerateFlag
 * later uses to hide that row's regenerate option.
 */
package com.evtanix.legaladvice.chat;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseUpFetchModule;
import com.chad.library.adapter.base.module.UpFetchModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.callback.OnCardActionListener;
import com.evtanix.legaladvice.chat.callback.OnFeedbackListener;
import com.evtanix.legaladvice.chat.callback.OnFileActionListener;
import com.evtanix.legaladvice.chat.callback.OnLinkClickListener;
import com.evtanix.legaladvice.chat.callback.OnReportListener;
import com.evtanix.legaladvice.chat.callback.OnTabSelectedListener;
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback;
import com.evtanix.legaladvice.chat.data.BaseChatData;
import com.evtanix.legaladvice.chat.data.ChatDefalutData;
import com.evtanix.legaladvice.chat.data.ChatRightTextData;
import com.evtanix.legaladvice.chat.data.MsgBottomConfig;
import com.evtanix.legaladvice.chat.data.MsgContent;
import com.evtanix.legaladvice.chat.viewholder.ChatViewHolder;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.view.adapter.message.CardFileModificationHolder;
import com.evtanix.legaladvice.view.adapter.message.CardFileModificationsHolder;
import com.evtanix.legaladvice.widget.animation.ScaleFromBottomLeftAnimation;
import com.evtanix.legaladvice.widget.animation.ScaleFromBottomRightAnimation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing UpFetchModule enables the base library's up-fetch support; addUpFetchModule below
 * points its listener at changeCallback.
 */
public final class ChatAdapter extends BaseMultiItemQuickAdapter<BaseChatData, ChatViewHolder> implements UpFetchModule {
  private final Context context;

  /**
   * Passed to every card bound through bindCardItem; the adapter does not draw on it itself.
   */
  private final AppCompatImageView anchorView;

  /**
   * The list given to the base constructor; the selection helpers and findPrecedingContent read it
   * directly, and a null list makes them return null or do nothing.
   */
  private List<BaseChatData> messages;

  /**
   * Passed through to the holder bind methods for most text and card rows; rows bound before
   * setStyle keep the old value until rebound.
   */
  private ChatConfirmCallback style;

  /**
   * When true, rows show their selection checkbox; setSelectMode does not redraw rows by itself.
   */
  private boolean selectMode;

  /**
   * Read by the toggle classes when a last-row checkbox changes, not when the row is bound.
   */
  private Function1<? super Boolean, Unit> selectionChangedCallback;

  /**
   * The listener fields start null and are set by their setters; most row callbacks read their
   * field when they fire, so a listener set after binding is still reached and an unset one drops
   * the event. fileExportCallback and pictureClickCallback are the exceptions: their current
   * values are handed to the holder at bind time.
   */
  private OnCardActionListener cardEditCallback;

  private OnReportListener cardEditSendCallback;

  private OnFileActionListener fileExportCallback;

  private OnFeedbackListener sendContentCallback;

  private OnTabSelectedListener regenerateCallback;

  private Function0<Unit> pictureClickCallback;

  private Function0<Unit> changeCallback;

  /**
   * Position of the most recently bound row that was last in the data, among the types that track
   * it; starts at 0 and is read by clearRegenerateFlag.
   */
  private int lastPosition;

  private Function1<? super String, Unit> textCallback;

  public ChatAdapter(List<BaseChatData> messages, Context context, AppCompatImageView
      anchorView) {
    super(messages);
    this.messages = messages;
    this.context = context;
    this.anchorView = anchorView;
    // Each call pairs a view type reported by the item with the layout to inflate for it. Types 1
    // and 17 share the left text layout and 2 and 16 share the right text layout, but convert
    // binds each of them through a different holder method.
    addItemType(-1, R.layout.item_message_loading);
    addItemType(0, R.layout.item_default_empty);
    addItemType(1, R.layout.item_message_left_text);
    addItemType(17, R.layout.item_message_left_text);
    addItemType(2, R.layout.item_message_right_text);
    addItemType(16, R.layout.item_message_right_text);
    addItemType(3, R.layout.item_message_left_file);
    addItemType(4, R.layout.item_message_right_file);
    addItemType(5, R.layout.item_message_tips);
    addItemType(6, R.layout.item_chat_picture);
    addItemType(7, R.layout.item_message_left_audio);
    addItemType(8, R.layout.item_message_right_audio);
    addItemType(9, R.layout.item_message_card_text_welcome);
    addItemType(10, R.layout.item_message_card_file_init);
    addItemType(11, R.layout.item_message_file_card_title_two_list);
    addItemType(12, R.layout.item_message_file_card_title_list);
    addItemType(13, R.layout.item_message_law_card_title_list);
    addItemType(14, R.layout.item_message_law_flow_tab_list);
    addItemType(15, R.layout.item_message_enterprise_report);
    addItemType(18, R.layout.item_message_card_doc_draft);
    addItemType(19, R.layout.item_message_card_doc_draft_up);
    addItemType(21, R.layout.item_message_mask_upgrade_vip);
    addItemType(20, R.layout.item_message_sse_text);
    addItemType(27, R.layout.item_message_old_sse_text);
    addItemType(22, R.layout.item_message_text_with_title);
    addItemType(23, R.layout.item_msg_card_case_search);
    addItemType(24, R.layout.item_msg_card_law_rule_search);
    addItemType(25, R.layout.item_msg_card_law_answer);
    addItemType(26, R.layout.item_msg_card_law_answer_study);
    addItemType(28, R.layout.item_msg_card_new_law);
    // Registers llChange with the base adapter's child-click handling, so its clicks reach any
    // child-click listener set on this adapter.
    addChildClickViewIds(R.id.llChange);
  }

  /**
   * 从当前位置向前查找最近一条用户发送的文本消息内容
   */
  private final String findPrecedingContent(BaseChatData anchor) {
    // The scan starts at the anchor itself and walks down to index 0, returning the content of the
    // first type-2 ChatRightTextData it meets. Example: an anchor at 3 checks 3, 2, 1, 0 and stops
    // after 0. An anchor at 0, or one not found (-1), skips the loop and yields null; a hit whose
    // data or content is null also returns null at once instead of scanning further.
    int anchorIndex = getItemPosition(anchor);
    if (anchorIndex - 1 >= 0
      && anchorIndex >= 0) {
      int i = anchorIndex;
      do {
      	int index = i - 1;
        BaseChatData it = this.messages == null ? null : messages.get(i);
        boolean isRightText = it == null
            ? false
            : it.getMessage_type() == 2;
        if (isRightText
            && it instanceof ChatRightTextData) {
          MsgContent data = ((ChatRightTextData) it).getData();
          String content = data == null ? null : data.getContent();
          return content == null ? (String) null : content;
        }
        if (index < 0) {
          break;
        }
        i = index;
      } while (true);
    }
    return (String) null;
  }

  /**
   * 按消息ID同步选中状态：接收消息的ID取 "-r-" 之前的部分作为基准ID
   */
  private final void setSelectableByMessageId(BaseChatData target, boolean selectable) {
    String baseId;
    // A SEND message uses its full id as the base. A RECEIVE message uses its id split on "-r-",
    // reduced to its first part. Any other direction, including null, gets "", and the emptiness check below
    // then selects nothing.
    String targetId = target.getMessage_direction();
    if (Intrinsics.areEqual(targetId,"SEND")) {
      baseId = target.getMessage_id();
    }
    else if (Intrinsics.areEqual(targetId,"RECEIVE")) {
      // A limit of 0 splits on every occurrence, and the first piece is the text before the first
      // separator. Example: id "q7-r-2" gives base "q7", and every message whose id starts with
      // "q7" is then set.
      Regex regex = new Regex("-r-");
      String id = target.getMessage_id();
      if (id == null) id = "";
      List<String> split = regex.split(id, 0);
      baseId = CollectionsKt.firstOrNull(split);
    }
    else {
      baseId = "";
    }

    List<BaseChatData> list = this.messages;
    if (list != null) {
      for (BaseChatData msg : list) {
        boolean messageCondition = false;
        // A null base, from a SEND message with no id, leaves every message untouched.
        if (baseId != null && ViewUtils.isNonEmpty(baseId)) {
          String messageId = msg.getMessage_id();
          if (messageId != null) {
            // Every message whose id starts with the base id gets the same flag, so a sent
            // message and the replies derived from its id toggle together.
            messageCondition = StringsKt.startsWith(messageId, baseId, false);
          }
        }

        if (messageCondition) {
          // Non-matching messages keep their flag, so switching one group on never clears other
          // selections.
          msg.setSelectable(selectable);
        }
      }
    }
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  protected void convert(
      ChatViewHolder holder,
      BaseChatData item) {
    // Only the types that can offer a regenerate action compute isLastMessage; every other type
    // leaves it false and never updates lastPosition.
    boolean isLastMessage = false;
    switch (holder.getItemViewType()) {
      case -1: {
        holder.bindLoadingHolder(this.context, item);
        break;
      }
      case 0: {
        // The checkbox is hidden outside select mode, and its checked state is refreshed only
        // while select mode is on.
        holder.setGone(R.id.ivShareSelect, !this.selectMode);
        if (selectMode) {
          boolean isChecked = item.isSelectable();
          ((AppCompatCheckBox) holder.getView(R.id.ivShareSelect)).setChecked(isChecked);
        }
        // Only a ChatDefalutData carries text to show; any other item with type 0 shows the fixed
        // model-update string.
        if (item instanceof ChatDefalutData) {
          MsgContent data = ((ChatDefalutData) item).getData();
          String content = data == null ? null : data.getContent();
          holder.setText(R.id.tvContent, content);
        }
        else {
          holder.setText(R.id.tvContent,
              ViewUtils.getString(R.string.srt_message_model_update));
        }
        break;
      }
      case 1: {
        // "Last" means last in the base adapter's data at bind time; rows bound earlier keep their
        // old value until they are rebound.
        int itemPos = getItemPosition(item);
        List<BaseChatData> pList = this.getData();

        isLastMessage = itemPos == pList.size() - 1;
        labelRegenerateLeftText: {
          // The lambda calls getItemPosition again when tapped, so the position it reports
          // accounts for inserts or removals made after binding; the other regenerate lambdas
          // follow the same pattern.
          Function0<Unit> regenerateLeftText = () -> {
            OnTabSelectedListener callback = regenerateCallback;
            if (callback != null) {
              callback.onTabSelected(getItemPosition(item));
            }
            return Unit.INSTANCE;
          };
          // Left text rows also get isLastMessage and style, which the left file row in case 3
          // does not receive.
          holder.bindLeftTextHolder(this.context, item, isLastMessage, this.selectMode,
              this.style, regenerateLeftText);
        }
        if (isLastMessage) {
          // Recorded so that clearRegenerateFlag can find this row later.
          this.lastPosition = getItemPosition(item);
        }
        break;
      }
      case 2: {
        holder.bindRightTextHolder(this.context, item, this.selectMode, this.style);
        break;
      }
      case 3: {
        int itemPos = getItemPosition(item);
        List<BaseChatData> pList = this.getData();

        isLastMessage = itemPos == pList.size() - 1;
        labelRegenerateLeftFile: {
          Function0<Unit> regenerateLeftFile = () -> {
            OnTabSelectedListener callback = regenerateCallback;
            if (callback != null) {
              callback.onTabSelected(getItemPosition(item));
            }
            return Unit.INSTANCE;
          };
          holder.bindLeftFileHolder(this.context, item, this.selectMode, regenerateLeftFile);
        }
        if (isLastMessage) {
          this.lastPosition = getItemPosition(item);
        }
        break;
      }
      case 4: {
        holder.bindRightFileHolder(this.context, item, this.selectMode);
        break;
      }
      case 5: {
        holder.bindTipsHolder(this.context, item);
        break;
      }
      case 6: {
        // This binding gets getContext() from the base adapter instead of the stored context.
        holder.bindPicture(this.getContext(), item, this.selectMode, this.pictureClickCallback);
        break;
      }
      case 7: {
        holder.bindLeftAudioHolder(this.context, item, this.selectMode);
        break;
      }
      case 8: {
        holder.bindRightAudioHolder(this.context, item, this.selectMode);
        break;
      }
      case 9: {
        holder.bindCardWelocomeHolder(this.context, item, this.selectMode, this.style);
        break;
      }
      case 10: {
        holder.bindCardFileInit(this.context, item, this.selectMode, this.style);
        break;
      }
      case 11: {
        // The holder's confirm event is passed on as onReport with the row's current position
        // placed first; nothing happens while cardEditSendCallback is unset.
        holder.bindCardEditSendHolder(this.context, item, this.selectMode,
            (CardFileModificationsHolder.OnModificationsConfirmListener)(new CardFileModificationsHolder
                .OnModificationsConfirmListener() {
              @Override
              public void onConfirmed(int type, int index, String content,
                  String senddata) {
                OnReportListener selectCallback = cardEditSendCallback;
                if (selectCallback != null) {
                  selectCallback.onReport(getItemPosition(item), type, index, content, senddata);
                }
              }
            }));
        break;
      }
      case 12: {
        // Works like case 11 but with no index argument, reporting through
        // cardEditCallback.onCardAction instead.
        holder.bindCardEditHolder(this.context, item, this.selectMode,
            (CardFileModificationHolder.OnSelectionConfirmListener)(new CardFileModificationHolder
                .OnSelectionConfirmListener() {
              @Override
              public void onSelected(int type, String content, String senddata) {
                OnCardActionListener selectCallback = cardEditCallback;
                if (selectCallback != null) {
                  selectCallback.onCardAction(getItemPosition(item), type, content, senddata);
                }
              }
            }));
        break;
      }
      case 13: {
        int itemPos = getItemPosition(item);
        List<BaseChatData> pList = this.getData();

        isLastMessage = itemPos == pList.size() - 1;
        // The text comes from findPrecedingContent, with null replaced by an empty string so the
        // holder never receives null.
        String preTxt = this.findPrecedingContent(item);
        if (preTxt == null) preTxt = "";
        labelRegenerateLawCardTitle: {
          Function0<Unit> regenerateLawCardTitle = () -> {
            OnTabSelectedListener callback = regenerateCallback;
            if (callback != null) {
              callback.onTabSelected(getItemPosition(item));
            }
            return Unit.INSTANCE;
          };
          holder.bindCardLawTitleList(this.context, item, isLastMessage, this.selectMode, preTxt, this.style, regenerateLawCardTitle);
        }
        if (isLastMessage) {
          this.lastPosition = getItemPosition(item);
        }
        break;
      }
      case 14: {
        String preTxt = this.findPrecedingContent(item);
        if (preTxt == null) preTxt = "";
        // This type gets no regenerate action, so null is passed in its place.
        holder.bindCardLawTabList(this.context, item, this.selectMode, preTxt, this.style,
                null);
        break;
      }
      case 15: {
        // onFeedback receives href before title, the reverse of onLinkClick's order; cases 18 and
        // 19 forward links the same way.
        holder.bindCardEnterpriseReport(this.context, item, this.selectMode,
            (OnLinkClickListener)(new OnLinkClickListener() {
              @Override
              public void onLinkClick(String title, String href) {
                OnFeedbackListener selectCallback = sendContentCallback;
                if (selectCallback != null) {
                  selectCallback.onFeedback(getItemPosition(item), href, title);
                }
              }
            }));
        break;
      }
      case 16: {
        holder.bindRightUrlHolder(this.context, item, this.selectMode, this.style);
        break;
      }
      case 17: {
        int itemPos = getItemPosition(item);
        List<BaseChatData> pList = this.getData();

        isLastMessage = itemPos == pList.size() - 1;
        labelRegenerateLeftUrl: {
          Function0<Unit> regenerateLeftUrl = () -> {
            OnTabSelectedListener callback = regenerateCallback;
            if (callback != null) {
              callback.onTabSelected(getItemPosition(item));
            }
            return Unit.INSTANCE;
          };
          holder.bindLeftUrlHolder(this.context, item, isLastMessage, this.selectMode, this.style,
              regenerateLeftUrl);
        }
        if (isLastMessage) {
          this.lastPosition = getItemPosition(item);
        }
        break;
      }
      case 18: {
        holder.bindCardDocDraftHolder(this.context, item, this.selectMode,
            (OnLinkClickListener)(new OnLinkClickListener() {
              @Override
              public void onLinkClick(String title, String href) {
                OnFeedbackListener selectCallback = sendContentCallback;
                if (selectCallback != null) {
                  selectCallback.onFeedback(getItemPosition(item), href, title);
                }
              }
            }));
        break;
      }
      case 19: {
        holder.bindCardDocDraftUpHolder(this.context, item, this.selectMode, this.style,
            (OnLinkClickListener)(new OnLinkClickListener() {
              @Override
              public void onLinkClick(String title, String href) {
                OnFeedbackListener selectCallback = sendContentCallback;
                if (selectCallback != null) {
                  selectCallback.onFeedback(getItemPosition(item), href, title);
                }
              }
            }));
        break;
      }
      case 21: {
        // In this call selectMode comes before item, unlike the other bind methods.
        holder.bindMaskUpVip1Holder(this.context, this.selectMode, item);
        break;
      }
      case 20:
      case 27:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 28: {
        // These card types share bindCardItem, which works out the position, the last-row state
        // and the preceding text once for all of them.
        this.bindCardItem(holder, item);
      }
    }
  }

  /**
   * true 更新index
   */
  private void bindCardItem(ChatViewHolder holder, BaseChatData item) {
    // Computed before the switch so that every card type sees the same position, last-row flag and
    // non-null preceding text; the toggle objects capture the last-row flag as it stands at this
    // bind.
    int itemPosition = getItemPosition(item);
    boolean isLastMessage = itemPosition == getData().size() - 1;
    String preTxt = findPrecedingContent(item);
    if (preTxt == null) preTxt = "";
    switch(holder.getItemViewType()) {
      case 22: {
        labelTitleWithText: {
          Function0<Unit> regenerateWithText = () -> {
            OnTabSelectedListener callback = regenerateCallback;
            if (callback != null) {
              callback.onTabSelected(getItemPosition(item));
            }
            return Unit.INSTANCE;
          };
          // Besides the regenerate action, title-with-text cards get the file export listener, a
          // toggle that reports selection only if this row was last when bound, and the anchor
          // view.
          holder.bindCardTitleWithText(
              context,
              item,
              isLastMessage,
              selectMode,
              preTxt,
              style,
              fileExportCallback,
              regenerateWithText,
              new TitleWithTextToggle(isLastMessage, this),
              anchorView
          );
        }
        break;
      }
      case 27:
      case 20: {
        labelSseText: {
          Function0<Unit> regenerateSseText = () -> {
            OnTabSelectedListener callback = regenerateCallback;
            if (callback != null) {
              callback.onTabSelected(getItemPosition(item));
            }
            return Unit.INSTANCE;
          };
          // Types 27 and 20 use different layouts but bind through the same call.
          holder.bindCardSseText(
              context,
              item,
              isLastMessage,
              selectMode,
              preTxt,
              style,
              regenerateSseText,
              new SseTextToggle(isLastMessage, this),
              anchorView
          );
        }
        break;
      }
      case 23: {
        labelCaseCard: {
          Function0<Unit> regenerateCase = () -> {
            OnTabSelectedListener callback = regenerateCallback;
            if (callback != null) {
              callback.onTabSelected(getItemPosition(item));
            }
            return Unit.INSTANCE;
          };
          // The type 23 card is the only card in this switch bound without style.
          holder.bindCardCaseHolder(
              context,
              item,
              isLastMessage,
              selectMode,
              preTxt,
              regenerateCase,
              new CaseSearchToggle(isLastMessage, this),
              anchorView
          );
        }
        break;
      }
      case 24: {
        labelLawRuleSearch: {
          Function0<Unit> regenerateRuleSearch = () -> {
            OnTabSelectedListener callback = regenerateCallback;
            if (callback != null) {
              callback.onTabSelected(getItemPosition(item));
            }
            return Unit.INSTANCE;
          };
          holder.bindCardLawRuleSearchHolder(
              context,
              item,
              isLastMessage,
              selectMode,
              style,
              preTxt,
              regenerateRuleSearch,
              new LawRuleSearchToggle(isLastMessage, this),
              anchorView
          );
        }
        break;
      }
      case 28: {
        labelLawCase: {
          Function0<Unit> regenerateCase = () -> {
            OnTabSelectedListener callback = regenerateCallback;
            if (callback != null) {
              callback.onTabSelected(getItemPosition(item));
            }
            return Unit.INSTANCE;
          };
          // Like type 22, this card also receives fileExportCallback.
          holder.bindCardLawCaseHolder(
              context,
              item,
              isLastMessage,
              selectMode,
              style,
              preTxt,
              fileExportCallback,
              regenerateCase,
              new LawCaseToggle(isLastMessage, this),
              anchorView
          );
        }
        break;
      }
      case 25: {
        labelLawAnswer: {
          Function0<Unit> regenerateAnswer = () -> {
            OnTabSelectedListener callback = regenerateCallback;
            if (callback != null) {
              callback.onTabSelected(getItemPosition(item));
            }
            return Unit.INSTANCE;
          };
          holder.bindCardLawAnswerHolder(
              context,
              item,
              isLastMessage,
              selectMode,
              style,
              preTxt,
              regenerateAnswer,
              new LawAnswerToggle(isLastMessage, this),
              anchorView
          );
        }
        break;
      }
      case 26: {
        labelLawStudy: {
          Function0<Unit> regenerateStudy = () -> {
            OnTabSelectedListener callback = regenerateCallback;
            if (callback != null) {
              callback.onTabSelected(getItemPosition(item));
            }
            return Unit.INSTANCE;
          };
          holder.bindCardLawStudyHolder(
              context,
              item,
              isLastMessage,
              selectMode,
              style,
              preTxt,
              regenerateStudy,
              new LawStudyToggle(isLastMessage, this),
              anchorView
          );
        }
        break;
      }
      default: {
        break;
      }
    }

    // Applied after binding for every card type here whenever the row is last.
    if (isLastMessage) {
      lastPosition = itemPosition;
    }
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public final Function1<Boolean, Unit> getSelectionChangedCallback() {
    // The cast narrows the stored wildcard type so the toggle classes can pass a Boolean; the
    // result is null until setSelectionChangedCallback is called.
    return (Function1<Boolean, Unit>) selectionChangedCallback;
  }

  public final List<BaseChatData> getMessages() {
    return messages;
  }

  @Nullable
  public final Function0<Unit> getChangeCallback() {
    return changeCallback;
  }

  @Nullable
  public final List<BaseChatData> getSelectedMessages() {
    // Builds a new list in message order holding each message whose selectable flag is set; it
    // returns null when there is no message list and an empty list when nothing is selected.
    List<BaseChatData> source = messages;
    if (source == null) {
      return (List<BaseChatData>) null;
    }
    ArrayList<BaseChatData> selected = new ArrayList<>();
    for (BaseChatData msg : source) {
      if (msg.isSelectable()) {
        selected.add(msg);
      }
    }
    return selected;
  }

  public final String findFirstSendContent(@NotNull List<? extends BaseChatData>
      list) {
    // Picks the first SEND message of type 2 that is a ChatRightTextData. Its content is returned
    // even when null, so null means a match without text while the empty string means no match.
    for (BaseChatData msg : list) {
      if (Intrinsics.areEqual(msg.getMessage_direction(),"SEND")
          && msg.getMessage_type() == 2
          && msg instanceof ChatRightTextData) {
        String content;
        MsgContent value = ((ChatRightTextData)msg).getData();
        if (value != null) {
          content = value.getContent();
        } else {
          content = null;
        }
        return content;
      }
    }

    return "";
  }

  public final boolean isSelectMode() {
    return selectMode;
  }

  public final void clearSelection() {
    // Only the flags change; the caller must refresh the rows before the checkboxes update.
    List<BaseChatData> list = messages;
    if (list != null) {
      for (BaseChatData msg : list) {
        msg.setSelectable(false);
      }
    }

  }

  public final void setSelectionChangedCallback
      (@Nullable Function1<? super Boolean, Unit> selectionChangedCallback) {
    this.selectionChangedCallback = selectionChangedCallback;
  }

  public final void setCardEditCallback
      (@NotNull OnCardActionListener cardEditCallback) {
    this.cardEditCallback = cardEditCallback;
  }

  public final void setCardEditSendCallback
      (@NotNull OnReportListener cardEditSendCallback) {
    this.cardEditSendCallback = cardEditSendCallback;
  }

  public final void setFileExportCallback
      (@NotNull OnFileActionListener fileExportCallBack) {
    this.fileExportCallback = fileExportCallBack;
  }

  public final void setSendContentCallback
      (@NotNull OnFeedbackListener sendContentCallback) {
    this.sendContentCallback = sendContentCallback;
  }

  public final void setSelectMode(boolean selectMode) {
    // Rows pick up the new mode only when they are rebound.
    this.selectMode = selectMode;
  }

  public final void setStyle
      (@Nullable ChatConfirmCallback style) {
    this.style = style;
  }

  public final void setPictureClickCallback(@Nullable Function0<Unit> pictureClickCallback) {
    this.pictureClickCallback = pictureClickCallback;
  }

  public final void setChangeCallback(@Nullable Function0<Unit> changeCallback) {
    this.changeCallback = changeCallback;
  }

  public final void setRegenerateCallback
      (@NotNull OnTabSelectedListener regenerateCallback) {
    this.regenerateCallback = regenerateCallback;
  }

  public final void setTextCallback(@Nullable Function1<? super String, Unit> textCallback) {
    this.textCallback = textCallback;
  }

  @SuppressLint("NotifyDataSetChanged")
  public final void toggleSelectableAt(int position) {
    List<BaseChatData> messages = this.messages;
    // getOrNull returns null for an out-of-range position, so an invalid position changes nothing.
    BaseChatData found = messages == null ? null : CollectionsKt.getOrNull(messages, position);
    if (found != null) {
      BaseChatData target = found;
      // Flips the tapped message's current flag and applies the result to every message that
      // shares its id prefix. All rows are then redrawn because several may have changed.
      setSelectableByMessageId(target, !target.isSelectable());
      notifyDataSetChanged();
    }

  }

  public final void clearRegenerateFlag() {
    // lastPosition is used only while it is still inside the data. Before any last-row bind it is
    // 0, so the first item is the one changed.
    if (getData().size() > lastPosition) {
      BaseChatData lastItem = (BaseChatData)getData().get(
          lastPosition);
      MsgBottomConfig bottomConfig = lastItem.getMessage_component();
      if (bottomConfig != null) {
        // The bottom config may be absent; the item is written back either way.
        bottomConfig.setRegenerate_show_flag(false);
      }

      // Writes the changed item back through setData so that its row redraws without the regenerate
      // option.
      this.setData(lastPosition, lastItem);
    }

  }

  @Override
  @NotNull
  public BaseUpFetchModule addUpFetchModule
      (@NotNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
    // Wraps the module built by the base library so that its up-fetch listener forwards to
    // changeCallback. The callback is read when it fires, so setting it later still takes effect.
    BaseUpFetchModule module = UpFetchModule.super.addUpFetchModule(baseQuickAdapter);
    module.setOnUpFetchListener(() -> changeCallback(this));
    return module;
  }

  /**
   * Static helper for the up-fetch lambda. Because it reads through getChangeCallback, an up-fetch
   * does nothing while no callback is set.
   */
  private static final void changeCallback(ChatAdapter adapter) {
    Function0<Unit> changeCallback = adapter.getChangeCallback();
    if (changeCallback != null) {
      changeCallback.invoke();
    }

  }

  @Override
  protected void startAnim(@NotNull Animator anim, int
      index) {
    // Replaces the base animation: the passed Animator is never started. Only types 2 and 16
    // (ScaleFromBottomRightAnimation) and type 10 (ScaleFromBottomLeftAnimation) animate, each
    // built with 300L.
    RecyclerView recyclerView = this.getRecyclerView();
    BaseViewHolder holder = (BaseViewHolder) (recyclerView == null ? null : recyclerView.findViewHolderForLayoutPosition(index));
    // If the holder is missing because no row is laid out at index, nothing animates and
    // needShowAnim stays set.
    BaseChatData item = (BaseChatData)this.getData().get(index);
    if (holder != null) {
      switch(this.getItemViewType(index)) {
        case 2: {
          // needShowAnim is cleared after starting, so an item animates only while its flag is
          // set; cases 16 and 10 do the same.
          if (item.getNeedShowAnim()) {
            ScaleFromBottomRightAnimation scaleFromBottomRightAnimation = new ScaleFromBottomRightAnimation(300L);
            holder.itemView.startAnimation(scaleFromBottomRightAnimation.createAnimation());
            item.setNeedShowAnim(false);
          }
          break;
        }
        case 16: {
          if (item.getNeedShowAnim()) {
            ScaleFromBottomRightAnimation scaleFromBottomRightAnimation = new ScaleFromBottomRightAnimation(300L);
            holder.itemView.startAnimation(scaleFromBottomRightAnimation.createAnimation());
            item.setNeedShowAnim(false);
          }
          break;
        }
        case 10: {
          if (item.getNeedShowAnim()) {
            ScaleFromBottomLeftAnimation animation = new ScaleFromBottomLeftAnimation(300L);
            holder.itemView.startAnimation(animation.createAnimation());
            item.setNeedShowAnim(false);
          }
        }
      }

    }
  }

}
