/*
 * Lets the user edit a title in a fixed-width centered dialog and hands the trimmed result back
 * through a Kotlin callback. Factory.newInstance stores the current title in the arguments.
 * createContentView inflates the layout, installs a 20-character limit filter, wires cancel and
 * done, and schedules focus with the soft keyboard. bindData then copies the stored title into the
 * field with the cursor at its end. Done closes the dialog only when the trimmed text is
 * non-empty, and only after the listener has been called.
 */
package com.evtanix.legaladvice.view.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.common.utils.KeyboardUtils;
import com.evtanix.legaladvice.core.thread.ThreadUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class RenameHistoryDialog extends BaseDialog {
    public static final Factory factory = new Factory();

    private AppCompatEditText nameInput;
    private AppCompatTextView doneView;

    /**
     * Starts empty and is replaced from the arguments; Bundle.getString with a default also
     * returns "" when the key maps to null, so this never holds null.
     */
    private String currentName = "";
    private Function1<? super String, Unit> renameListener;

    @Override
    public void bindData(View contentView) {
        Bundle args = getArguments();
        // Without arguments the field keeps whatever text the layout gives it.
        if (null == args) {
            return;
        }

        currentName = args.getString("current_name", "");
        if (null != nameInput) {
            nameInput.setText(currentName);
        }
        if (nameInput != null) {
            // Puts the cursor after the last character, for example at index 6 for a 6-character
            // title.
            nameInput.setSelection(currentName.length());
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_rename_history, container, false);
        nameInput = contentView.findViewById(R.id.etDialogName);
        AppCompatTextView cancelView = contentView.findViewById(R.id.tvCancel);
        doneView = contentView.findViewById(R.id.tvDone);
        // Rejects edits that would make the title longer than 20 characters
        if (null != nameInput) {
            nameInput.setFilters(new InputFilter[]{
                    (src, start, end, dest, dstart, dend) -> {
                        // Computes the length the text would have after the edit: current length,
                        // minus the replaced range, plus the inserted range. Example: with 19
                        // characters and 2 typed at one point, 19 - 0 + 2 = 21, so returning ""
                        // rejects the whole insertion rather than cutting it to fit; returning
                        // null keeps the edit as typed.
                        if ((dest.length() - (dend - dstart) + (end - start)) > 20) {
                            ToastUtils.showText("标题最大字符长度为20");
                            return "";
                        } else {
                            return null;
                        }
                    }
            });
        }

        if (null != cancelView) {
            cancelView.setOnClickListener(
                    view -> dismissAllowingStateLoss()
            );
        }

        if (null != doneView) {
            doneView.setOnClickListener(
                    view -> {
                        CharSequence newName = "";
                        if (null != nameInput) {
                            Editable text = nameInput.getText();
                            if (null != text) {
                                // Whitespace at both ends is dropped, so an input of only spaces
                                // counts as empty and shows the empty-title toast instead.
                                newName = StringsKt.trim(text.toString()).toString();
                            }
                        }
                        if (newName.length() > 0) {
                            if (null != renameListener) {
                                renameListener.invoke(newName.toString());
                            }
                            dismissAllowingStateLoss();
                        } else {
                            ToastUtils.showText("标题不能为空");
                        }
                    }
            );
        }

        // Focus the name field and show the keyboard after a short delay
        ThreadUtils.runOnUiThreadDelayed(
                () -> {
                    if (null != nameInput) {
                        nameInput.requestFocus();
                    }
                    KeyboardUtils.showSoftInput(nameInput);
                }
                , 300L);

        return contentView;
    }

    public static final class Factory {
        private Factory() {
        }

        public final RenameHistoryDialog newInstance(String currentName) {
            RenameHistoryDialog dialog = new RenameHistoryDialog();
            Bundle args = new Bundle();
            args.putString("current_name", currentName);
            dialog.setArguments(args);
            return dialog;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is fixed at 254 dp converted to pixels for the current density; height follows the
        // content.
        this.applyWindowParams(DensityUtils.dpToPx(getContext(), 254.0F), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, R.style.alert_dialog_animation);
    }

    /**
     * Receives the trimmed, non-empty title; the dialog dismisses itself right after the call.
     */
    public final void setRenameListener(Function1<? super String, Unit> listener) {
        this.renameListener = listener;
    }
}
