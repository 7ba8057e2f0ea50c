/*
 * Shows a bottom-sheet confirmation with a confirm row and a cancel row, and takes no arguments.
 * Tapping confirm runs the caller's click listener and then dismisses; cancel only dismisses.
 */
package com.evtanix.legaladvice.view.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;

public final class SelectExitDialog extends BaseDialog {

    private AppCompatTextView confirmView;

    private AppCompatTextView cancelView;

    private View.OnClickListener exitListener;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_select_exit, container, false);
        // The confirm action is bound to the layout's tvSecond view.
        confirmView = contentView == null ? null : contentView.findViewById(R.id.tvSecond);
        if (confirmView != null) {
            confirmView.setOnClickListener(
                    view -> {
                        if (exitListener != null) {
                            // The listener gets the tapped confirm view and runs before the
                            // dismissal; with no listener set, the tap just closes the dialog.
                            exitListener.onClick(view);
                        }
                        dismissAllowingStateLoss();
                    }
            );
        }

        // Cancel closes the dialog without notifying the exit listener.
        cancelView = contentView == null ? null : contentView.findViewById(R.id.cancel);
        if (cancelView != null) {
            cancelView.setOnClickListener(
                    view -> dismissAllowingStateLoss()
            );
        }

        return contentView;
    }

    public static final Factory factory = new Factory();

    public static final class Factory {
        private Factory() {
        }

        public final SelectExitDialog newInstance() {
            SelectExitDialog dialog = new SelectExitDialog();
            return dialog;
        }
    }

    public final void setExitListener(View.OnClickListener listener) {
        this.exitListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full width at the bottom with content height, the same placement used by the other
        // bottom-sheet dialogs here.
        this.applyWindowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, R.style.share_dialog_animation);
    }
}
