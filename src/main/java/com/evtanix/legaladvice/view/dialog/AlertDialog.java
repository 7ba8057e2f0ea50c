/*
 * Shows a centered one-button alert whose title, body text and title visibility come from the
 * fragment arguments under the keys title, content and showTitle. BaseDialog calls
 * createContentView first, which inflates the layout and caches the two text views. It then calls
 * bindData, which fills those views, so the fields are set before they are read. onStart later
 * sizes and places the window, and the single button only dismisses the dialog.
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

/**
 * Alert Dialog with one button.
 */
public final class AlertDialog extends BaseDialog {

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
     * Click target for the only button; dismissAllowingStateLoss lets the tap close the dialog
     * even after the host has saved its state.
     */
    private static final void dismissOnClick(AlertDialog dialog, View view) {
        dialog.dismissAllowingStateLoss();
    }

    @Override // com.evtanix.legaladvice.view.dialog.BaseDialog
    public void bindData(View contentView) {
        super.bindData(contentView);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            if (this.titleView != null) {
                TextView title = this.titleView;
                // A missing title key becomes an empty string, so the view shows nothing rather
                // than layout text.
                String titleText = arguments.getString("title");
                if (titleText == null) {
                    titleText = "";
                }

                title.setText(titleText);
            }

            if (this.contentView != null) {
                TextView content = this.contentView;
                String contentText = arguments.getString("content");
                content.setText(contentText != null ? contentText : "");
            }

            AppCompatTextView titleLabel = this.titleView;
            if (titleLabel != null) {
                // getBoolean defaults to false, so the title is hidden (8, GONE) unless showTitle
                // was stored as true (0, VISIBLE); a missing bundle skips this and leaves the
                // layout's own visibility.
                titleLabel.setVisibility(arguments.getBoolean("showTitle") ? 0 : 8);
            }
        }

    }

    @Override // com.evtanix.legaladvice.view.dialog.BaseDialog
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View it = inflater.inflate(R.layout.dialog_alert, container, false);
        this.titleView = it == null ? null : (AppCompatTextView)it.findViewById(R.id.tvTitle);
        this.contentView = (AppCompatTextView)it.findViewById(R.id.tvContent);
        AppCompatTextView button = (AppCompatTextView)it.findViewById(R.id.tvButton);
        button.setOnClickListener(v -> dismissOnClick(this, v));
        return it;
    }

    @Override // androidx.fragment.app.DialogFragment
    public void onStart() {
        super.onStart();
        // The width is 68% of the first screen-size value, truncated: 1080 gives 734 px. -2 is
        // WRAP_CONTENT height and 17 is Gravity.CENTER.
        int width = (int)(DensityUtils.getScreenSize(this.getContext())[0] * 0.68);
        applyWindowParams(width, -2, 17, R.style.alert_dialog_animation);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
