/*
 * Shows a centered confirmation dialog with cancel and confirm buttons. The companion's
 * newInstance packs the title, body and confirm-button label into the arguments, and bindData
 * later copies them into the views cached by createContentView. A caller may attach a callback
 * through setOnSure, which the confirm button runs before dismissing the dialog, while cancel only
 * dismisses. onStart then sizes the window to 68% of the screen width and centers it.
 */
package com.evtanix.legaladvice.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util.ClickUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Alert Dialog with two buttons: cancel and sure.
 */
public final class AlertTwoBtnDialog extends BaseDialog {

    public static final Companion companion = new Companion();
    /**
     * 标题
     */
    private AppCompatTextView titleView;
    /**
     * 内容
     */
    private AppCompatTextView contentView;
    /**
     * 确定的View，在构造View方法中赋值
     */
    private AppCompatTextView sureView;
    /**
     * 点击确认之后执行
     */
    private Function0<Unit> onSureAction;

    /**
     * Cancel handler: closes the dialog without running the confirm callback.
     */
    private static final void dismissOnClick(AlertTwoBtnDialog dialog, View view) {
        dialog.dismissAllowingStateLoss();
    }

    @Override // com.evtanix.legaladvice.view.dialog.BaseDialog
    public void bindData(View contentView) {
        super.bindData(contentView);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            if (this.titleView != null) {
                TextView title = this.titleView;
                // Each of the three keys falls back to an empty string when absent, so a null
                // passed to newInstance shows as blank text.
                String titleText = arguments.getString("title");
                if (titleText == null) {
                    titleText = "";
                }

                title.setText(titleText);
            }

            if (this.contentView != null) {
                TextView content = this.contentView;
                String contentText = arguments.getString("content");
                if (contentText == null) {
                    contentText = "";
                }

                content.setText(contentText);
            }

            if (this.sureView != null) {
                TextView sure = this.sureView;
                String sureText = arguments.getString("sureText");
                // The confirm label always comes from the arguments, so the layout's own button
                // text is replaced, even by an empty string.
                sure.setText(sureText != null ? sureText : "");
            }
        }

    }

    @Override // com.evtanix.legaladvice.view.dialog.BaseDialog
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each lookup is guarded against a null inflate result; the fields then stay null and
        // bindData skips them.
        View it = inflater.inflate(R.layout.dialog_alert_two_btn, container, false);
        this.titleView = it == null ? null : (AppCompatTextView)it.findViewById(R.id.tvTitle);
        this.contentView = it == null ? null : (AppCompatTextView)it.findViewById(R.id.tvContent);
        this.sureView = it == null ? null : (AppCompatTextView)it.findViewById(R.id.tvButton);
        if (it != null) {
            AppCompatTextView cancelView = (AppCompatTextView)it.findViewById(R.id.tvCancel);
            if (cancelView != null) {
                cancelView.setOnClickListener(v -> dismissOnClick(this, v));
            }
        }

        AppCompatTextView sureView = this.sureView;
        if (sureView != null) {
            // The callback is read from the field at click time rather than when the listener is
            // set, so setOnSure may be called after the views exist. It runs before the dismissal,
            // and with no callback the tap only dismisses.
            ClickUtils.setOnSafeClick(sureView, v -> {
                Function0<Unit> onSure = AlertTwoBtnDialog.this.getOnSure();
                if (onSure != null) {
                    onSure.invoke();
                }

                AlertTwoBtnDialog.this.dismissAllowingStateLoss();
                return Unit.INSTANCE;
            });
        }

        return it;
    }

    public final Function0<Unit> getOnSure() {
        return this.onSureAction;
    }

    /**
     * Replaces any previous callback; passing null makes the confirm button behave like cancel.
     */
    public final void setOnSure(Function0<Unit> action) {
        this.onSureAction = action;
    }

    @Override // androidx.fragment.app.DialogFragment
    public void onStart() {
        super.onStart();
        // Same sizing as the one-button alert: a 720 value gives 489 px (720 × 0.68 = 489.6,
        // truncated).
        int width = (int)(DensityUtils.getScreenSize(this.getContext())[0] * 0.68);
        applyWindowParams(width, -2, 17, R.style.alert_dialog_animation);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Null arguments are stored as-is; bindData later turns them into empty text.
         */
        public final AlertTwoBtnDialog newInstance(String title, String content, String sureText) {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("content", content);
            bundle.putString("sureText", sureText);
            AlertTwoBtnDialog alert = new AlertTwoBtnDialog();
            alert.setArguments(bundle);
            return alert;
        }
    }
}
