/*
 * Shows a bottom sheet with two options and a cancel row, reusing one layout for two meanings
 * chosen by an integer type. Factory.newInstance stores the type, and null becomes 1.
 * createContentView inflates the layout and wires each option to report its view id and dismiss.
 * bindData reads the type back and relabels the two options: 1 gives take-photo and select-photo,
 * and 2 gives male and female. The callback receives the tapped view id, not the type, so the
 * caller has to remember which type it opened.
 */
package com.evtanix.legaladvice.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;

public final class SelectChoseImageDialog extends BaseDialog {

    private AppCompatTextView firstView;

    private AppCompatTextView secondView;

    private AppCompatTextView cancelView;

    @Override
    public void bindData(View contentView) {
        super.bindData(contentView);
        Bundle args = getArguments();
        // No arguments at all means type 1; a bundle without the "type" key gives getInt's default
        // of 0, which matches neither branch and leaves the layout's own labels.
        int type = args == null ? 1 : args.getInt("type");
        this.type = type;
        if (type == 1) {
            if (firstView != null) {
                Context hostContext = getHostContext();
                Resources resources = hostContext == null ? null : hostContext.getResources();
                // When the host context or its resources are unavailable, the label is set to
                // null, which blanks the text.
                firstView.setText(resources == null ? null : resources.getText(R.string.take_photo));
            }
            if (secondView != null) {
                Context hostContext = getHostContext();
                Resources resources = hostContext == null ? null : hostContext.getResources();
                secondView.setText(resources == null ? null : resources.getText(R.string.select_photo));
            }
        } else if (type == 2) {
            if (firstView != null) {
                Context hostContext = getHostContext();
                Resources resources = hostContext == null ? null : hostContext.getResources();
                firstView.setText(resources == null ? null : resources.getText(R.string.sex_man));
            }
            if (secondView != null) {
                Context hostContext = getHostContext();
                Resources resources = hostContext == null ? null : hostContext.getResources();
                secondView.setText(resources == null ? null : resources.getText(R.string.sex_woman));
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.pop_select_sex, container, false);
        firstView = contentView == null ? null : contentView.findViewById(R.id.tvFirst);
        if (firstView != null) {
            firstView.setOnClickListener(
                    view -> {
                        // The listener is notified before dismissal; with no listener set, the tap
                        // still closes the dialog.
                        if (listener != null) {
                            listener.onSelected(R.id.tvFirst);
                        }
                        dismissAllowingStateLoss();
                    }
            );
        }
        secondView = contentView == null ? null : contentView.findViewById(R.id.tvSecond);
        if (secondView != null) {
            secondView.setOnClickListener(
                    view -> {
                        if (listener != null) {
                            listener.onSelected(R.id.tvSecond);
                        }
                        dismissAllowingStateLoss();
                    }
            );
        }

        // Cancel dismisses without calling the listener.
        cancelView = contentView == null ? null : contentView.findViewById(R.id.cancel);
        if (cancelView != null) {
            cancelView.setOnClickListener(
                    view -> dismissAllowingStateLoss()
            );
        }
        return contentView;
    }

    public static final Factory factory = new Factory();
    /**
     * Set through setListener and may stay null, in which case option taps only dismiss.
     */
    private Callback2 listener;
    /**
     * Holds the type read in bindData; it starts at 1, matching the factory's default.
     */
    private int type = 1;

    public static final class Factory {
        private Factory() {
        }

        public final SelectChoseImageDialog newInstance(Integer type) {
            Bundle args = new Bundle();
            args.putInt("type", type == null ? 1 : type);
            SelectChoseImageDialog dialog = new SelectChoseImageDialog();
            dialog.setArguments(args);
            return dialog;
        }

    }

    public interface Callback2 {
        /**
         * @param type view id of the chosen option, R.id.tvFirst or R.id.tvSecond
         */
        void onSelected(Integer type);
    }

    public final void setListener(Callback2 listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full width, anchored to the bottom, with height following the content.
        this.applyWindowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, R.style.share_dialog_animation);
    }
}
