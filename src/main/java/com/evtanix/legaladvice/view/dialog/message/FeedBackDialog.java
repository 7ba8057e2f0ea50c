/*
 * Collects feedback on an answer as any mix of fixed reason labels and free text, then submits it
 * with the feedback id and closes. The factory stores the id under "id". createContentView wires
 * the cancel and submit buttons and finds the label container and the input. bindData reads the
 * id, fills contents with eight reasons and draws them. Each label's click is a
 * ToggleSelectListener that flips that reason's selected flag and redraws every label through
 * refreshLabels, so contents is where submit reads the selection state.
 */
package com.evtanix.legaladvice.view.dialog.message;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.FeedBackContent;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.util2.JsonUtils;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.view.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.text.StringsKt;

/**
 * 反馈原因弹窗：可多选标签并填写补充说明
 */
public final class FeedBackDialog extends BaseDialog {
    public static final FeedBackFactory factory;
    private String feedbackId;
    private AppCompatTextView submitView;
    private AppCompatTextView cancelView;
    private FlexboxLayout labelLayout;
    private AppCompatEditText editText;
    /**
     * Holds the reason labels in display order; the selected flags live here rather than in the
     * views, so they survive each full redraw.
     */
    private final List<FeedBackContent> contents = new ArrayList<>();

    /**
     * Static bridge that lets ToggleSelectListener, a separate class, trigger the private
     * renderLabels.
     */
    public static final void refreshLabels(FeedBackDialog dialog) {
        dialog.renderLabels();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_feedback, container, false);
        this.cancelView = (AppCompatTextView) v.findViewById(R.id.tvCancel);
        AppCompatTextView cancel = this.cancelView;
        if (cancel != null) {
            // Cancel closes the dialog without submitting; both buttons use setOnSafeClick instead
            // of a plain click listener.
            ClickUtils.setOnSafeClick(cancel, it -> {
                dismissAllowingStateLoss();
                return Unit.INSTANCE;
            });
        }

        this.submitView = (AppCompatTextView) v.findViewById(R.id.tvSubmit);
        AppCompatTextView submit = this.submitView;
        if (submit != null) {
            ClickUtils.setOnSafeClick(submit, it -> {
                submit();
                return Unit.INSTANCE;
            });
        }

        this.labelLayout = (FlexboxLayout) v.findViewById(R.id.flboxLabel);
        this.editText = (AppCompatEditText) v.findViewById(R.id.edView);
        AppCompatEditText input = this.editText;
        if (input != null) {
            input.clearFocus();
        }

        return v;
    }

    @Override
    public void bindData(View view) {
        super.bindData(view);
        Bundle args = this.getArguments();
        if (args != null) {
            // feedbackId stays null when there are no arguments and is passed to the API as is.
            this.feedbackId = args.getString("id");
        }

        // The trailing 4 and null are passed along to the FeedBackContent constructor unchanged.
        // List order sets both the on-screen order and the order of reasons sent on submit.
        this.contents.add(new FeedBackContent(0, "有事实性错误", false));
        this.contents.add(new FeedBackContent(1, "时效性差/旧闻", false));
        this.contents.add(new FeedBackContent(2, "没有实际帮助", false));
        this.contents.add(new FeedBackContent(3, "引用错误的法规", false));
        this.contents.add(new FeedBackContent(4, "引用错误的案例", false));
        this.contents.add(new FeedBackContent(5, "敏感/有害回复", false));
        this.contents.add(new FeedBackContent(6, "没有理解问题，答非所问", false));
        this.contents.add(new FeedBackContent(7, "格式错误/错乱", false));
        this.renderLabels();
    }

    private final void submit() {
        // Stays null when the input or its text is absent; otherwise it holds the text trimmed at
        // both ends.
        String contentStr = null;
        if (this.editText != null) {
            Editable text = this.editText.getText();
            if (text != null) {
                CharSequence trimmed = StringsKt.trim(text);
                if (trimmed != null) {
                    contentStr = trimmed.toString();
                }
            }
        }

        List<String> reasons = new ArrayList<>();
        for (int i = 0; i <= this.contents.size() - 1; ++i) {
            FeedBackContent content = this.contents.get(i);
            if (content.getSelected()) {
                reasons.add(content.getName());
            }
        }

        // With no label selected and blank text, nothing is sent and the dialog stays open.
        if (reasons.size() < 1 && (contentStr == null || StringsKt.isBlank(contentStr))) {
            return;
        }

        // Free text goes after the selected label names; selecting the third and sixth labels and
        // typing "  too slow  " gives ["没有实际帮助", "敏感/有害回复", "too slow"].
        if (!(contentStr == null || StringsKt.isBlank(contentStr))) {
            reasons.add(contentStr);
        }

        // The reasons are serialized with JsonUtils.toJson and sent with feedbackId; the toast and
        // dismiss run right after this call returns.
        String list = JsonUtils.toJson(reasons);
        LegalApi.getInstance().submitFeedbackReason(list, this.feedbackId);
        Context context = this.getContext();
        // Without a context, the toast is given null.
        ToastUtils.showToast(context != null ? context.getString(R.string.str_thank_feedback) : null);
        this.dismissAllowingStateLoss();
    }

    private final void renderLabels() {
        if (this.labelLayout != null) {
            // Every call throws away all label views and inflates them again, which is how a
            // toggle shows its new state.
            this.labelLayout.removeAllViews();
        }

        for (int i = 0; i <= this.contents.size() - 1; ++i) {
            FeedBackContent content = this.contents.get(i);
            View item = LayoutInflater.from(this.getHostContext()).inflate(R.layout.item_dialog_feedback, this.labelLayout, false);
            AppCompatTextView tv = (AppCompatTextView) item.findViewById(R.id.tvContent);
            ConstraintLayout cl = (ConstraintLayout) item.findViewById(R.id.clAll);
            tv.setText(content.getName());
            // Selected and unselected labels differ only in background drawable and text color.
            if (content.getSelected()) {
                cl.setBackgroundResource(R.drawable.bg_tran10_396af6_4dp_stroke);
                tv.setTextColor(Color.parseColor("#396AF6"));
            } else {
                cl.setBackgroundResource(R.drawable.bg_4dp_stoke_tran12);
                tv.setTextColor(Color.parseColor("#D1000000"));
            }

            // The listener holds this label's FeedBackContent, so a click toggles exactly that
            // entry and then triggers a full redraw.
            ClickUtils.setOnSafeClick(cl, new ToggleSelectListener(content, this));
            if (this.labelLayout != null) {
                this.labelLayout.addView(item);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        this.applyWindowParams(-1, -2, 80, R.style.share_dialog_animation);
    }

    static {
        factory = new FeedBackDialog.FeedBackFactory();
    }

    public static final class FeedBackFactory {
        private FeedBackFactory() {
        }

        public final FeedBackDialog newInstance(String feedbackId) {
            Bundle args = new Bundle();
            // This key must match the "id" that bindData reads.
            args.putString("id", feedbackId);
            FeedBackDialog dialog = new FeedBackDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
