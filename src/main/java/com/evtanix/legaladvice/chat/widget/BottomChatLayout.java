/*
 * Implements the chat input bar: a text field with send, voice, expand and stop buttons, a
 * horizontally paged grid of function shortcuts, a strip of attached file previews and a
 * search-type picker. User actions leave through callbacks the host sets, and most buttons are
 * ignored while bottomEnable is false, while the stop button acts only then. Shared state ties the
 * pieces together: fileSelectList and the input text decide whether send or audio is shown,
 * currentType decides whether the function button is offered and which intent string goes with a
 * message, and panelState records what restoreFunctionPanel should close. The view binding is
 * created lazily, and the constructor forces it before wiring any listener.
 */
package com.evtanix.legaladvice.chat.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.bean.HxFile;
import com.evtanix.legaladvice.chat.callback.ChatActionListener;
import com.evtanix.legaladvice.chat.callback.OnContentClickListener;
import com.evtanix.legaladvice.chat.contract.ChatActionHandler;
import com.evtanix.legaladvice.chat.contract.DialogueIdListener;
import com.evtanix.legaladvice.chat.data.MessageContentData;
import com.evtanix.legaladvice.chat.data.function.ChatFunctionHelper;
import com.evtanix.legaladvice.chat.data.function.FunctionData;
import com.evtanix.legaladvice.chat.function.ChatFunctionAdapter;
import com.evtanix.legaladvice.chat.widget.gridsnaphelper.GridDataUtils;
import com.evtanix.legaladvice.chat.widget.gridsnaphelper.GridPagerSnapHelper;
import com.evtanix.legaladvice.chat.widget.gridsnaphelper.arrange.SequentialGridArranger;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.logging.Logger;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.databinding.BottomChatLayoutBinding;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.RecordAudioDialogs;
import com.evtanix.legaladvice.util.UploadLimits;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.view.adapter.FilePreviewAdapter;
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public final class BottomChatLayout extends ConstraintLayout {
    public static final Companion Companion = new Companion(null);
    /**
     * Created on the first getBinding() call by BottomChatLayoutBindingFactory; the constructor
     * makes that call at once, so every later access returns the same inflated views.
     */
    private final Lazy<BottomChatLayoutBinding> binding;
    /**
     * Both adapters are assigned during construction by initFilePreview and initFunctionList; the
     * null checks at their use sites guard calls made before that.
     */
    private FilePreviewAdapter filePreviewAdapter;
    private ChatFunctionAdapter functionAdapter;
    // 0: keyboard input, 1: voice input
    private int inputMode;
    /**
     * Host callbacks are all optional and every call site checks for null, so an unset callback
     * silently drops its event.
     */
    private DialogueIdListener chatCallback;
    private Function1<? super String, Unit> textCallback;
    private ChatActionListener statusCallback;
    private OnContentClickListener msgSendCallback;
    private Function0<Unit> stopSseCallBack;
    private ChatActionHandler chatExecutor;
    // What restoreFunctionPanel closes: 1 the soft keyboard, 2 the function list
    private int panelState;
    /**
     * Tab index from searchTypePicker: 0 is the plain chat, 1 to 4 select a labelled type. It
     * gates the function button and picks the string returned by getCurrentIntent.
     */
    private int currentType;
    /**
     * When false the text field is disabled and most click handlers return early; see
     * setBottomEnable.
     */
    private boolean bottomEnable;
    /**
     * Attached files shown in the preview strip; it is passed to FilePreviewAdapter at
     * construction, and changes here are followed by notifyDataSetChanged.
     */
    private List<HxFile> fileSelectList;

    /**
     * Bit 2 of mask means no attribute set was given: attributeSet is then replaced with null
     * before delegating. The marker argument is not used.
     */
    public BottomChatLayout(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    /**
     * Code-only construction path: mask 2 turns the attribute set into null.
     */
    public BottomChatLayout(Context context) {
        this(context, null, 2, null);
    }

    public BottomChatLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The binding is lazy, but the getBinding() call just below inflates it right away, before
        // any listener is wired.
        this.binding = LazyKt.lazy(new BottomChatLayoutBindingFactory(context, this));
        // Input starts enabled, with an empty, mutable attachment list.
        this.bottomEnable = true;
        this.fileSelectList = new ArrayList<>();

        BottomChatLayoutBinding bottomChatLayoutBinding = getBinding();
        // Deferred with post so it runs after construction returns; it adds 20dp of bottom padding
        // to llMessage only when the context is a FragmentActivity whose navigation bar is not
        // shown.
        post(() -> {
            if (context instanceof FragmentActivity) {
                if (StatusBarUtil.isNavigationBarShown((Activity) context)) {
                    return;
                }
                bottomChatLayoutBinding.llMessage.setPadding(0, 0, 0, DensityUtils.dpToPx(context, 20.0f));
            }
        });

        bottomChatLayoutBinding.includeNormal.audioButton.setOnClickListener(view -> {
            // Ignored while disabled or before privacy is accepted. In mode 0 it starts voice
            // input; in mode 1 it returns to the keyboard.
            if (this.getBottomEnable() && AppUtils2.isPrivacyAccepted()) {
                if (this.inputMode == 0) {
                    EventLogger.logEvent("Fazhi_da_fazhiCommu_dialog_recognition", null, 2, null);
                    this.startVoiceInput();
                } else if (this.inputMode == 1) {
                    this.switchToKeyboardMode();
                }
            }
        });

        EditText editText = bottomChatLayoutBinding.includeNormal.messageInput;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Re-evaluates send versus audio on every edit; typing the first character, for
                // example, swaps the audio button for send.
                updateSendButton(true);
                View imageView = bottomChatLayoutBinding.includeNormal.expandButton;
                // The expand button appears only once the text wraps to three or more lines: two
                // lines hide it, three show it.
                boolean z = bottomChatLayoutBinding.includeNormal.messageInput.getLineCount() >= 3;
                imageView.setVisibility(z ? 0 : 8);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });

        AppCompatImageView imageView2 = bottomChatLayoutBinding.includeNormal.expandButton;
        // Hands the current text, or null if getText() returns null, to textCallback without
        // clearing the field.
        ClickUtils.setOnSafeClick(imageView2, it -> {
            if (this.getBottomEnable()) {
                String obj = null;
                Editable editableText = bottomChatLayoutBinding.includeNormal.messageInput.getText();
                if (editableText != null) {
                    obj = editableText.toString();
                }
                Function1<? super String, Unit> callback = this.textCallback;
                if (callback != null) {
                    callback.invoke(obj);
                }
            }
            return Unit.INSTANCE;
        });

        this.initFunctionList();
        this.initFilePreview();
        AppCompatImageView imageView3 = bottomChatLayoutBinding.includeNormal.sendButton;
        ClickUtils.setOnSafeClick(imageView3, it -> {
            if (this.getBottomEnable()) {
                Editable editableText = bottomChatLayoutBinding.includeNormal.messageInput.getText();
                String content = editableText != null ? editableText.toString() : null;
                // Files take priority over text: with attachments a message is sent even when the
                // text is blank, using the str_zongjie_content text as content; without them the
                // text must pass ViewUtils.isValidText.
                if (!this.getFileSelectList().isEmpty()) {
                    List<HxFile> sendFiles = new ArrayList<HxFile>(this.getFileSelectList());
                    if (content == null || StringsKt.isBlank(content)) {
                        content = ViewUtils.getString(R.string.str_zongjie_content);
                    }
                    // The message holds a copy of fileSelectList, so clearSelectedFiles emptying
                    // that list right after does not affect the files being sent.
                    MessageContentData messageContentData = new MessageContentData(
                            content, null, sendFiles, this.getCurrentIntent(),
                            null, null, null, null, null
                    );
                    OnContentClickListener msgSendCallback = this.getMsgSendCallback();
                    if (msgSendCallback != null) {
                        msgSendCallback.onContentClick("TEXT_WITH_FILES", "", messageContentData);
                    }
                    // Clearing files also runs updateFileAttachState(false), which empties the
                    // field if it still holds exactly the str_zongjie_content text.
                    this.clearSelectedFiles();
                    this.stopSpeechRecognition();
                } else if (content != null && ViewUtils.isValidText(content)) {
                    MessageContentData messageContentData2 = new MessageContentData(
                            content, null, null, this.getCurrentIntent(),
                            null, null, null, null, null
                    );
                    OnContentClickListener msgSendCallback2 = this.getMsgSendCallback();
                    if (msgSendCallback2 != null) {
                        msgSendCallback2.onContentClick("TEXT", "", messageContentData2);
                    }
                    this.stopSpeechRecognition();
                }
                // Runs after either branch, and even when nothing was sent, with whatever text the
                // field holds now. For example, after sending files with only the placeholder
                // text, the field was just emptied, so the listener receives an empty string.
                DialogueIdListener chatCallbackFrom = this.chatCallback;
                if (chatCallbackFrom != null) {
                    Editable currentText = bottomChatLayoutBinding.includeNormal.messageInput.getText();
                    chatCallbackFrom.onDialogueId(currentText != null ? currentText.toString() : null);
                }
            }
            return Unit.INSTANCE;
        });
        AppCompatImageView imageView6 = bottomChatLayoutBinding.includeNormal.actionButton;
        ClickUtils.setOnSafeClick(imageView6, it -> {
            if (this.getBottomEnable()) {
                // Opens or closes the function grid, moving the keyboard the opposite way.
                this.toggleFunctionPanel();
            }
            return Unit.INSTANCE;
        });
        AppCompatImageView imageView4 = bottomChatLayoutBinding.includeNormal.stopButton;
        ClickUtils.setOnSafeClick(imageView4, it -> {
            // Inverted guard: stop acts only while the bar is disabled, and then calls
            // stopSseCallBack.
            if (!this.getBottomEnable()) {
                Function0<Unit> stopSseCallBack = this.getStopSseCallBack();
                if (stopSseCallBack != null) {
                    stopSseCallBack.invoke();
                }
            }
            return Unit.INSTANCE;
        });
        bindDeepSearchToggles(bottomChatLayoutBinding);
        // The picker asks this layout whether it may react, and reports each chosen tab index to
        // setCurrentType.
        bottomChatLayoutBinding.includeNormal.searchTypePicker.setCheckBtmEnableCallback(() -> this.getBottomEnable());
        bottomChatLayoutBinding.includeNormal.searchTypePicker.setMTabCallBack(tabIndex -> {
            this.setCurrentType(tabIndex);
            return Unit.INSTANCE;
        });
        AppCompatImageView imageView5 = bottomChatLayoutBinding.includeNormal.closeTypeButton;
        // Not gated on bottomEnable here; stopSpeechRecognition itself resets the picker tab only
        // while enabled.
        ClickUtils.setOnSafeClick(imageView5, it -> {
            this.stopSpeechRecognition();
            return Unit.INSTANCE;
        });
    }

    private final BottomChatLayoutBinding getBinding() {
        return this.binding.getValue();
    }

    /**
     * Keeps the two deep-search toggles in step: each is refreshed once up front, both refuse
     * clicks while the bar is disabled, and a state change in either refreshes the other.
     */
    private final void bindDeepSearchToggles(BottomChatLayoutBinding binding) {
        getBinding().includeNormal.deepSearchView.refresh();
        binding.includeNormal.deepSearchView.setShouldAllowClick(() -> getBottomEnable());
        binding.includeNormal.deepSearchView.setOnDeepSearchStateChangeListener(checked -> {
            getBinding().includeNormal.typeDeepSearchView.refresh();
            return Unit.INSTANCE;
        });
        getBinding().includeNormal.typeDeepSearchView.refresh();
        binding.includeNormal.typeDeepSearchView.setShouldAllowClick(() -> this.getBottomEnable());
        binding.includeNormal.typeDeepSearchView.setOnDeepSearchStateChangeListener(checked -> {
            getBinding().includeNormal.deepSearchView.refresh();
            return Unit.INSTANCE;
        });
    }

    private final void startVoiceInput() {
        startSpeechDialog();
        // The soft keyboard for the message input is hidden once the speech flow has been started.
        hideSoftKeyBoard(getBinding().includeNormal.messageInput);
    }

    /**
     * Switches to mode 1 and the message icon before asking for record-audio permission. A
     * recognised result goes through setInputText, which calls resetToAudioMode, so the mode
     * returns to 0. When the context is not a FragmentActivity, only the mode and icon change.
     */
    private void startSpeechDialog() {
        this.inputMode = 1;
        getBinding().includeNormal.audioButton.setImageResource(R.drawable.bg_ic_message);

        FragmentActivity fragmentActivity = getContext() instanceof FragmentActivity ? (FragmentActivity) getContext() : null;
        if (fragmentActivity != null) {
            RecordAudioDialogs.INSTANCE.requestRecordAudioPermission(fragmentActivity, (recognized, result) -> {
                if (recognized) {
                    this.setInputText(result);
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Returns to mode 0 and the audio icon, then focuses the field and requests the keyboard.
     */
    private final void switchToKeyboardMode() {
        resetToAudioMode();
        showSoftKeyboard(getBinding().includeNormal.messageInput);
    }

    private final void resetToAudioMode() {
        this.inputMode = 0;
        getBinding().includeNormal.audioButton.setImageResource(R.drawable.bg_ic_audio);
    }

    /**
     * Shows the keyboard only if the view actually takes focus; flag 1 is
     * InputMethodManager.SHOW_IMPLICIT.
     */
    private final void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager inputMethodManager = getContext().getSystemService(InputMethodManager.class);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(view, 1);
            }
        }
    }

    /**
     * Resets the search-type picker tab, but only while the bar is enabled.
     */
    private final void stopSpeechRecognition() {
        if (this.bottomEnable) {
            getBinding().includeNormal.searchTypePicker.resetTab();
        }
    }

    private final void hideSoftKeyBoard(View view) {
        InputMethodManager inputMethodManager = getContext().getSystemService(InputMethodManager.class);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Syncs the field and the strip with whether files are attached. With files, a blank field is
     * filled with the str_zongjie_content text and the preview list replaces typeScroll. Without
     * files, the field is emptied only if it still equals that exact text, so text the user typed
     * survives.
     */
    private final void updateFileAttachState(boolean hasFiles) {
        this.updateSendButton(true);
        if (hasFiles) {
            if (StringsKt.isBlank(String.valueOf(getBinding().includeNormal.messageInput.getText()))) {
                this.setInputText(ViewUtils.getString(R.string.str_zongjie_content));
            }
        } else if (Intrinsics.areEqual(String.valueOf(getBinding().includeNormal.messageInput.getText()), ViewUtils.getString(R.string.str_zongjie_content))) {
            getBinding().includeNormal.messageInput.setText("");
        }
        View rv = getBinding().includeNormal.messageList;
        rv.setVisibility(hasFiles ? 0 : 8);
        View curve = getBinding().includeNormal.typeScroll;
        curve.setVisibility(!!hasFiles ? 8 : 0);
    }

    /**
     * z true chooses between send and audio: send when the field has any character or at least one
     * file is attached, audio otherwise. z false hides both, as happens while the stop button is
     * shown.
     */
    private final void updateSendButton(boolean z) {
        if (z) {
            CharSequence editableText = getBinding().includeNormal.messageInput.getText();
            boolean hasText = editableText != null && editableText.length() > 0;
            if (hasText || this.fileSelectList.size() > 0) {
                View imageView = getBinding().includeNormal.sendButton;
                imageView.setVisibility(0);
                View imageView2 = getBinding().includeNormal.audioButton;
                imageView2.setVisibility(8);
                return;
            } else {
                View imageView = getBinding().includeNormal.sendButton;
                imageView.setVisibility(8);
                View imageView2 = getBinding().includeNormal.audioButton;
                imageView2.setVisibility(0);
                return;
            }
        }
        View imageView = getBinding().includeNormal.sendButton;
        imageView.setVisibility(8);
        View imageView2 = getBinding().includeNormal.audioButton;
        imageView2.setVisibility(8);
    }

    /**
     * The function button is shown only when z is true and currentType is 0. Any other case hides
     * it and the function list, and z2 decides whether the keyboard is brought back.
     */
    private final void updateFunctionPanel(boolean z, boolean z2) {
        if (!z || this.currentType != 0) {
            View imageView = getBinding().includeNormal.actionButton;
            imageView.setVisibility(8);
            RecyclerView recyclerView = getBinding().rvFunction;
            hideFunctionList(recyclerView, z2);
            return;
        }
        View imageView2 = getBinding().includeNormal.actionButton;
        imageView2.setVisibility(0);
    }

    /**
     * Always resets the button icon, hides the list and calls statusCallback.onConfirm, even if
     * the list was already hidden; z requests the keyboard first. panelState is left unchanged.
     */
    private final void hideFunctionList(RecyclerView recyclerView, boolean z) {
        if (z) {
            showSoftKeyboard(getBinding().includeNormal.messageInput);
        }
        getBinding().includeNormal.actionButton.setImageResource(R.drawable.bg_ic_upload);
        recyclerView.setVisibility(8);
        ChatActionListener chatActionListener = this.statusCallback;
        if (chatActionListener != null) {
            chatActionListener.onConfirm();
        }
    }

    /**
     * The list appears 200 ms later, after the keyboard hide has been requested. Only then are the
     * close icon, panelState 2 and statusCallback.onCancel applied, so panelState keeps its old
     * value during that delay.
     */
    private final void showFunctionList(RecyclerView recyclerView, boolean z) {
        if (z) {
            hideSoftKeyBoard(getBinding().includeNormal.messageInput);
        }
        ThreadUtils.postDelayed(() -> {
            recyclerView.setVisibility(0);
            this.getBinding().includeNormal.actionButton.setImageResource(R.drawable.bg_ic_close_upload);
            this.panelState = 2;
            ChatActionListener chatActionListener = this.getStatusCallback();
            if (chatActionListener != null) {
                chatActionListener.onCancel();
            }
        }, 200L);
    }

    /**
     * Chooses by the current visibility of rvFunction; both paths move the keyboard the opposite
     * way to the list.
     */
    private final void toggleFunctionPanel() {
        RecyclerView recyclerView = getBinding().rvFunction;
        boolean isVisible = recyclerView.getVisibility() == 0;
        if (isVisible) {
            hideFunctionList(recyclerView, true);
        } else {
            showFunctionList(recyclerView, true);
        }
    }

    private final void clearSelectedFiles() {
        // Empties the list in place, refreshes the strip, then leaves attachment state through
        // updateFileAttachState(false).
        this.fileSelectList.clear();
        FilePreviewAdapter adapter = this.filePreviewAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        this.updateFileAttachState(false);
    }

    /**
     * Hides the list without touching the keyboard and records panelState 1, even when the list
     * was not visible.
     */
    public final void hideFunctionPanel() {
        RecyclerView recyclerView = getBinding().rvFunction;
        if (recyclerView.getVisibility() == 0) {
            RecyclerView recyclerView2 = getBinding().rvFunction;
            hideFunctionList(recyclerView2, false);
        }
        this.panelState = 1;
    }

    /**
     * Acts on the saved state: 1 hides the keyboard, 2 hides the function list without reopening
     * the keyboard, and 0 does nothing.
     */
    public final void restoreFunctionPanel() {
        if (this.panelState == 1) {
            hideSoftKeyBoard(getBinding().includeNormal.messageInput);
            return;
        }
        if (this.panelState == 2) {
            RecyclerView recyclerView = getBinding().rvFunction;
            hideFunctionList(recyclerView, false);
        }
    }

    /**
     * Snapshots the list visibility as 2 if shown and 0 otherwise; state 1 is only ever set by
     * hideFunctionPanel.
     */
    public final void updateFunctionPanelState() {
        RecyclerView recyclerView = getBinding().rvFunction;
        this.panelState = recyclerView.getVisibility() == 0 ? 2 : 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Every touch dispatched to this layout is logged first; dispatch itself and its result
        // are unchanged.
        Logger.logEvent(new ValueHolder(10));
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Showing stop hides the function button, the function list (keyboard untouched) and both send
     * and audio. Hiding it restores them from the current type, text and files.
     */
    public final void setStopButtonVisible(boolean visible) {
        View imageView = getBinding().includeNormal.stopButton;
        imageView.setVisibility(visible ? 0 : 8);
        this.updateFunctionPanel(!visible, false);
        this.updateSendButton(!visible);
    }

    private void setTypeLabel(String str, @DrawableRes int i) {
        getBinding().includeNormal.currentTypeText.setText(str);
        AppCompatTextView textView = getBinding().includeNormal.currentTypeText;
        ViewUtils.setCompoundDrawables(textView, ViewUtils.getDrawable(i), null, null, null);
    }

    /**
     * Types 1 to 4 show a label and icon, swap clickTypeLayout for showTypeLayout, and hide the
     * function panel while requesting the keyboard; type 4 also hides typeDeepSearchView. Type 0
     * restores the plain layout and the function button. Any other value only stores the type and
     * shows typeDeepSearchView.
     */
    private void setCurrentType(int i) {
        this.currentType = i;

        View view = getBinding().includeNormal.typeDeepSearchView;
        view.setVisibility(0);

        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i == 4) {
                            View view2 = getBinding().includeNormal.typeDeepSearchView;
                            view2.setVisibility(8);
                            setTypeLabel(ViewUtils.getString(R.string.str_deep_report), R.drawable.ic_deep_report);
                            setTypeIndicatorVisible(true);
                            updateFunctionPanel(false, true);
                            return;
                        }
                        return;
                    }
                    setTypeLabel(ViewUtils.getString(R.string.str_law_research), R.drawable.ic_type_reseach);
                    setTypeIndicatorVisible(true);
                    updateFunctionPanel(false, true);
                    return;
                }
                setTypeLabel(ViewUtils.getString(R.string.str_law_search), R.drawable.ic_type_laws);
                setTypeIndicatorVisible(true);
                updateFunctionPanel(false, true);
                return;
            }
            setTypeLabel(ViewUtils.getString(R.string.str_case_analyse), R.drawable.ic_type_case);
            setTypeIndicatorVisible(true);
            updateFunctionPanel(false, true);
            return;
        }
        setTypeIndicatorVisible(false);
        updateFunctionPanel(true, true);
    }

    private void setTypeIndicatorVisible(boolean z) {
        // Exactly one of the two type layouts is visible at a time.
        View view = getBinding().includeNormal.showTypeLayout;
        view.setVisibility(z ? 0 : 8);
        View view2 = getBinding().includeNormal.clickTypeLayout;
        view2.setVisibility(!!z ? 8 : 0);
    }

    private String getCurrentIntent() {

        // Maps currentType to the intent string sent with each message; 0 and unknown values give
        // an empty string. For example, type 2 sends the str_find_laws_intent text.
        switch (this.currentType) {
            case 1:
                return ViewUtils.getString(R.string.str_find_case_intent);
            case 2:
                return ViewUtils.getString(R.string.str_find_laws_intent);
            case 3:
                return ViewUtils.getString(R.string.str_check_law_study);
            case 4:
                return ViewUtils.getString(R.string.str_deep_report);
            default:
                return "";
        }
    }

    public static final class Companion {
        /**
         * Holds no members; the public constructor only accepts and ignores the marker argument.
         */
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final boolean getBottomEnable() {
        return this.bottomEnable;
    }

    public final List<HxFile> getFileSelectList() {
        return this.fileSelectList;
    }

    public final OnContentClickListener getMsgSendCallback() {
        return this.msgSendCallback;
    }

    public final ChatActionListener getStatusCallback() {
        return this.statusCallback;
    }

    public final Function0<Unit> getStopSseCallBack() {
        return this.stopSseCallBack;
    }

    public final void addFile(HxFile hxFile) {
        // Appends a single file, switches the bar into attachment state and refreshes the strip.
        this.fileSelectList.add(hxFile);
        this.updateFileAttachState(true);
        this.refreshFileList();
    }

    public final void addFiles(List<HxFile> list) {
        int currentSize = this.fileSelectList.size();
        int newSize = list.size();
        UploadLimits uploadLimits = UploadLimits.INSTANCE;
        // The value of getMaxUploadSizeMb() serves as the cap on the file count. For example, a
        // cap of 5 with 3 files held leaves room for 2, so adding 4 keeps only the first 2 and
        // shows the hint toast.
        int remaining = uploadLimits.getMaxUploadSizeMb() - currentSize;

        if (newSize > remaining) {
            List<HxFile> limitedList = list.subList(0, remaining);
            this.fileSelectList.addAll(limitedList);
            Context context = this.getContext();
            if (context != null) {
                ToastUtils.showText(uploadLimits.getUploadSizeHint(context));
            }
        } else {
            this.fileSelectList.addAll(list);
        }

        this.updateFileAttachState(true);
        this.refreshFileList();
    }

    @SuppressLint({"NotifyDataSetChanged"})
    private final void refreshFileList() {
        // After notifying the adapter, it waits 500 ms and then smooth-scrolls to the last file,
        // but only if the strip can still scroll right.
        FilePreviewAdapter adapter = this.filePreviewAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        List<HxFile> fileList = this.fileSelectList;
        if (fileList.size() > 0) {
            ThreadUtils.postDelayed(() -> {
                RecyclerView recyclerView = this.getBinding().includeNormal.messageList;
                if (recyclerView.canScrollHorizontally(1)) {
                    recyclerView.smoothScrollToPosition(fileList.size() - 1);
                }
            }, 500L);
        }
    }

    public final void setBottomEnable(boolean z) {
        // Disables the text field as well as flipping the flag the click handlers check.
        this.getBinding().includeNormal.messageInput.setEnabled(z);
        this.bottomEnable = z;
    }

    public final void setChatCallback(DialogueIdListener chat) {
        this.chatCallback = chat;
    }

    public final void setChatExecutor(ChatActionHandler chatExecutor) {
        this.chatExecutor = chatExecutor;
    }

    public final void setInputText(String str) {
        // Also forces mode 0 and places the cursor at the end of the text; str must be non-null
        // because its length is read.
        EditText editText = getBinding().includeNormal.messageInput;
        resetToAudioMode();
        editText.setText(str);
        editText.setSelection(str.length());
    }

    public final void clearInput() {
        setInputText("");
    }

    public final void setFileSelectList(List<HxFile> list) {
        this.fileSelectList = list;
    }

    private final void setFunctionDataList(List<FunctionData> list) {
        // Arranges the items with SequentialGridArranger(4) before handing them to the adapter;
        // nothing happens if the adapter does not exist yet.
        List data = GridDataUtils.arrange(new SequentialGridArranger<>(4), list);
        ChatFunctionAdapter adapter = this.functionAdapter;
        if (adapter != null) {
            adapter.setList(data);
        }
    }

    public final void setMsgSendCallback(OnContentClickListener onContentClickListener) {
        this.msgSendCallback = onContentClickListener;
    }

    public final void setStatusCallback(ChatActionListener chatActionListener) {
        this.statusCallback = chatActionListener;
    }

    public final void setStopSseCallBack(Function0<Unit> callback) {
        this.stopSseCallBack = callback;
    }

    public final void setTextCallback(Function1<? super String, Unit> callback) {
        this.textCallback = callback;
    }

    private final void initFilePreview() {
        // Horizontal strip of attachments. A tap on either delete icon removes that file while the
        // bar is enabled, and once none are left it leaves attachment state.
        RecyclerView recyclerView = this.getBinding().includeNormal.messageList;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 0, false));
        FilePreviewAdapter previewAdapter = new FilePreviewAdapter(this.getFileSelectList(), 1);
        previewAdapter.setItemListener((view, fileObj) -> {
            switch (view.getId()) {
                case R.id.ivDeleteFile:
                case R.id.ivDeletePic:

                    if (this.getBottomEnable()) {
                        this.getFileSelectList().remove(fileObj);
                        // 检查剩余文件数量
                        if (this.getFileSelectList().size() == 0) {
                            this.updateFileAttachState(false);
                        }
                        FilePreviewAdapter adapter = this.filePreviewAdapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        });
        this.filePreviewAdapter = previewAdapter;
        recyclerView.setAdapter(previewAdapter);
    }

    private final void initFunctionList() {
        // Horizontal grid with a span count of 1, paged by GridPagerSnapHelper set to 4 rows and 1
        // column; each item is a quarter of the screen width.
        RecyclerView recyclerView = this.getBinding().rvFunction;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 1, RecyclerView.HORIZONTAL, false));
        GridPagerSnapHelper helper = new GridPagerSnapHelper();
        helper.setRowCount(4).setColumnCount(1);
        helper.attachToRecyclerView(recyclerView);
        ChatFunctionAdapter chatFunctionAdapter = new ChatFunctionAdapter(null, DensityUtils.getScreenSize(recyclerView.getContext())[0] / 4);
        // Resolves the tapped item's scheme_url with getOrNull, so an out-of-range position passes
        // null to invokeAction; the item's title is then logged under two event names.
        chatFunctionAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (this.getBottomEnable()) {
                ChatActionHandler chatActionHandler = this.chatExecutor;
                if (chatActionHandler != null) {
                    String schemeUrl = null;
                    ChatFunctionAdapter clickedAdapter = adapter instanceof ChatFunctionAdapter ? (ChatFunctionAdapter) adapter : null;
                    if (clickedAdapter != null) {
                        List data = clickedAdapter.getData();
                        if (data != null) {
                            FunctionData functionData = (FunctionData) CollectionsKt.getOrNull(data, position);
                            if (functionData != null) {
                                schemeUrl = functionData.getScheme_url();
                            }
                        }
                    }
                    chatActionHandler.invokeAction(schemeUrl);
                }
                ChatFunctionAdapter adapterItem = adapter instanceof ChatFunctionAdapter ? (ChatFunctionAdapter) adapter : null;
                if (adapterItem != null) {
                    List items = adapterItem.getData();
                    if (items != null) {
                        FunctionData item = (FunctionData) CollectionsKt.getOrNull(items, position);
                        if (item != null) {
                            String title = item.getTitle();
                            if (title != null) {
                                EventLogger.logClick("Fazhi_da_fazhiCommu_dialog_function", title);
                                EventLogger.logClick("Fazhi_da_FazhiHome_importmethod_function", title);
                            }
                        }
                    }
                }
            }
        });
        this.functionAdapter = chatFunctionAdapter;
        recyclerView.setAdapter(chatFunctionAdapter);

        // The function items are fetched through ChatFunctionHelper, and its callback fills the
        // grid through setFunctionDataList.
        ChatFunctionHelper
                .INSTANCE.getFunctionDataFromServer(functionList -> {
                    this.setFunctionDataList(functionList);
                    return Unit.INSTANCE;
                });
    }
}
