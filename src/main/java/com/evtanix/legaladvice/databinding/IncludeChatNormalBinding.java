/*
 * Binds the views of a chat input layout to typed fields so callers can reach them without
 * repeated lookups. Only bind is provided, so the view tree must already exist and its root must
 * be a ConstraintLayout. bind resolves eighteen child IDs in a fixed order and stores them in one
 * instance. The first ID that is not found stops the process and is reported in a
 * NullPointerException.
 */
package com.evtanix.legaladvice.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.widget.main.DeepSearchView;
import com.evtanix.legaladvice.widget.main.SearchTypeView;

public final class IncludeChatNormalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up under the clVontent ID. findViewById also matches the root itself if the root
   * carries that ID, so this field can be the same object as the root.
   */
  @NonNull
  public final ConstraintLayout chatContainer;

  @NonNull
  public final CardView contentCard;

  /**
   * Found under the deepSearch ID. typeDeepSearchView is a second DeepSearchView found under
   * typeDeepSearch, so the two fields must not be swapped when the layout is edited.
   */
  @NonNull
  public final DeepSearchView deepSearchView;

  @NonNull
  public final AppCompatEditText messageInput;

  /**
   * Found under the etRecycleView ID, so renaming that ID in the layout also requires changing the
   * lookup in bind.
   */
  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final HorizontalScrollView typeScroll;

  /**
   * This and the next five image fields are each found by their own iv-prefixed ID. Each view in
   * the layout must be an AppCompatImageView, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView audioButton;

  @NonNull
  public final AppCompatImageView actionButton;

  @NonNull
  public final AppCompatImageView closeTypeButton;

  @NonNull
  public final AppCompatImageView expandButton;

  @NonNull
  public final AppCompatImageView sendButton;

  @NonNull
  public final AppCompatImageView stopButton;

  @NonNull
  public final LinearLayout clickTypeLayout;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final LinearLayout showTypeLayout;

  @NonNull
  public final SearchTypeView searchTypePicker;

  @NonNull
  public final AppCompatTextView currentTypeText;

  @NonNull
  public final DeepSearchView typeDeepSearchView;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private IncludeChatNormalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout chatContainer, @NonNull CardView contentCard,
      @NonNull DeepSearchView deepSearchView, @NonNull AppCompatEditText messageInput,
      @NonNull RecyclerView messageList, @NonNull HorizontalScrollView typeScroll,
      @NonNull AppCompatImageView audioButton, @NonNull AppCompatImageView actionButton,
      @NonNull AppCompatImageView closeTypeButton, @NonNull AppCompatImageView expandButton,
      @NonNull AppCompatImageView sendButton, @NonNull AppCompatImageView stopButton,
      @NonNull LinearLayout clickTypeLayout, @NonNull LinearLayout contentContainer,
      @NonNull LinearLayout showTypeLayout, @NonNull SearchTypeView searchTypePicker,
      @NonNull AppCompatTextView currentTypeText, @NonNull DeepSearchView typeDeepSearchView) {
    this.rootView = rootView;
    this.chatContainer = chatContainer;
    this.contentCard = contentCard;
    this.deepSearchView = deepSearchView;
    this.messageInput = messageInput;
    this.messageList = messageList;
    this.typeScroll = typeScroll;
    this.audioButton = audioButton;
    this.actionButton = actionButton;
    this.closeTypeButton = closeTypeButton;
    this.expandButton = expandButton;
    this.sendButton = sendButton;
    this.stopButton = stopButton;
    this.clickTypeLayout = clickTypeLayout;
    this.contentContainer = contentContainer;
    this.showTypeLayout = showTypeLayout;
    this.searchTypePicker = searchTypePicker;
    this.currentTypeText = currentTypeText;
    this.typeDeepSearchView = typeDeepSearchView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up each child from rootView in the order the fields are declared and stops at the first
   * one that is absent. If a layout lacks both ivSend and ivStop, only ivSend is reported.
   */
  @NonNull
  public static IncludeChatNormalBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so after a break it still holds the ID that failed.
    int id;
    // Breaking out of this labeled block skips the return below and falls through to the error
    // path.
    missingId: {
      id = R.id.clVontent;
      ConstraintLayout chatContainer = rootView.findViewById(id);
      if (chatContainer == null) {
        break missingId;
      }

      id = R.id.cvContent;
      CardView contentCard = rootView.findViewById(id);
      if (contentCard == null) {
        break missingId;
      }

      id = R.id.deepSearch;
      DeepSearchView deepSearchView = rootView.findViewById(id);
      if (deepSearchView == null) {
        break missingId;
      }

      id = R.id.etMessage;
      AppCompatEditText messageInput = rootView.findViewById(id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.etRecycleView;
      RecyclerView messageList = rootView.findViewById(id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.hzType;
      HorizontalScrollView typeScroll = rootView.findViewById(id);
      if (typeScroll == null) {
        break missingId;
      }

      id = R.id.ivAudio;
      AppCompatImageView audioButton = rootView.findViewById(id);
      if (audioButton == null) {
        break missingId;
      }

      id = R.id.ivBtn;
      AppCompatImageView actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.ivCloseType;
      AppCompatImageView closeTypeButton = rootView.findViewById(id);
      if (closeTypeButton == null) {
        break missingId;
      }

      id = R.id.ivExpand;
      AppCompatImageView expandButton = rootView.findViewById(id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.ivSend;
      AppCompatImageView sendButton = rootView.findViewById(id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.ivStop;
      AppCompatImageView stopButton = rootView.findViewById(id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.llClickType;
      LinearLayout clickTypeLayout = rootView.findViewById(id);
      if (clickTypeLayout == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.llShowType;
      LinearLayout showTypeLayout = rootView.findViewById(id);
      if (showTypeLayout == null) {
        break missingId;
      }

      id = R.id.searchTypeView;
      SearchTypeView searchTypePicker = rootView.findViewById(id);
      if (searchTypePicker == null) {
        break missingId;
      }

      id = R.id.tvCurrentType;
      AppCompatTextView currentTypeText = rootView.findViewById(id);
      if (currentTypeText == null) {
        break missingId;
      }

      id = R.id.typeDeepSearch;
      DeepSearchView typeDeepSearchView = rootView.findViewById(id);
      if (typeDeepSearchView == null) {
        break missingId;
      }

      // The root cast means this binding cannot wrap a layout whose top view is of another type.
      return new IncludeChatNormalBinding((ConstraintLayout) rootView, chatContainer, contentCard,
          deepSearchView, messageInput, messageList, typeScroll, audioButton, actionButton,
          closeTypeButton, expandButton, sendButton, stopButton, clickTypeLayout, contentContainer,
          showTypeLayout, searchTypePicker, currentTypeText, typeDeepSearchView);
    }
    // getResourceName turns the int ID into a readable package:type/name string, so the exception
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
