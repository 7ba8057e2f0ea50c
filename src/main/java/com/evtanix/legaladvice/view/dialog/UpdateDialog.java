/*
 * Shows the app-update prompt as a centered dialog built from the UpdateCheckData held by AppInit.
 * createContentView inflates the layout, fills in the message and a footer with random numbers,
 * and wires the update button, the close icon and the back key. The update button passes the
 * download URL to urlCallback, so the caller must set it through setUrlCallback first or presses
 * do nothing. When the data marks the update as forced, closing by the icon or the back key is
 * refused with a warning, and touches outside the dialog never cancel it.
 */
package com.evtanix.legaladvice.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.UpdateCheckData;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util.AppInit;
import com.evtanix.legaladvice.util.ClickGuard;
import com.evtanix.legaladvice.util.SpamGuard;
import com.evtanix.legaladvice.util.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.random.Random;
import kotlin.text.StringsKt;

import java.util.Arrays;

public final class UpdateDialog extends BaseDialog {
    /**
     * Shared factory whose create returns a fresh dialog with no arguments, so the dialog's
     * content comes from AppInit when the view is created, not from the factory.
     */
    public static final Factory factory = new Factory(null);
    /**
     * Receives the download URL when the update button passes the click check; while it is null,
     * presses are ignored.
     */
    private Function1<? super String, Unit> urlCallback;

    public static final class Factory {
        private Factory() {
        }

        public final UpdateDialog create() {
            return new UpdateDialog();
        }

        /**
         * The marker argument is ignored; this public constructor only delegates to the private
         * one so the static factory field can be built.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    private static final void onUpdateNowClicked(UpdateDialog updateDialog, UpdateCheckData data, View v) {
        // The callback runs only when ClickGuard.checkClickInterval returns true, so rapid
        // repeated presses can be dropped.
        if (ClickGuard.checkClickInterval(0L, 1, null)) {
            Function1<String, Unit> callback = updateDialog.getUrlCallback();
            if (callback != null) {
                callback.invoke(data.getDownload_url());
            }
        }
    }

    private static final void onCloseClicked(UpdateCheckData data, UpdateDialog updateDialog, View v) {
        // A forced update cannot be dismissed
        if (data.isForceUpdate()) {
            SpamGuard.showWarning(ViewUtils.getString(R.string.force_update_warning), 2000L);
        } else {
            updateDialog.dismiss();
        }
    }

    private static final boolean onUpdateKeyBack(UpdateCheckData data, DialogInterface dialog, int keyCode,
            KeyEvent event) {
        // Back key released while a forced update is pending: consume it and warn
        boolean backReleased = keyCode == 4 && (event == null ? false : event.getAction() == 1);
        // 4 and 1 are the values of KeyEvent.KEYCODE_BACK and KeyEvent.ACTION_UP, so only the
        // release of Back is checked; a null event counts as not released.
        if (backReleased && data.isForceUpdate()) {
            SpamGuard.showWarning(ViewUtils.getString(R.string.force_update_warning), 2000L);
            return true;
        }
        // Returning false for optional updates or for other keys leaves default handling in place,
        // so Back can still dismiss the dialog.
        return false;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_update, container, false);
        final UpdateCheckData data = AppInit.getUpdateCheckData();
        // Without update data none of the views are filled or wired and no key listener is set;
        // only the outside-touch rule further down still applies.
        if (data != null) {
            if (inflate != null) {
                AppCompatTextView tvUpdateText = (AppCompatTextView)inflate.findViewById(R.id.tvUpdateText);
                if (tvUpdateText != null) {
                    // Each literal backslash followed by n in the server text becomes a real line
                    // break, so a backslash-n between two words puts the second word on a new
                    // line.
                    tvUpdateText.setText(StringsKt.replace(data.getUpdate_msg(), "\\n", "\n", false));
                }
                AppCompatTextView tvUpdateNow = (AppCompatTextView)inflate.findViewById(R.id.tvUpdateNow);
                if (tvUpdateNow != null) {
                    tvUpdateNow.setOnClickListener(v -> onUpdateNowClicked(this, data, v));
                }
                AppCompatTextView tvUpdateData = (AppCompatTextView)inflate.findViewById(R.id.tvUpdateData);
                if (tvUpdateData != null) {
                    String string = ViewUtils.getString(R.string.str_update_bottom_content);
                    Object[] args = new Object[2];
                    // nextInt(5) yields 0 to 4 and nextInt(10) yields 0 to 9, so each view
                    // creation shows new values, for example 3 and 7, formatted into the two
                    // placeholders of str_update_bottom_content.
                    args[0] = Random.Default.nextInt(5);
                    args[1] = Random.Default.nextInt(10);
                    String format = String.format(string, Arrays.copyOf(args, args.length));
                    tvUpdateData.setText(format);
                }
                AppCompatImageView ivClose = (AppCompatImageView)inflate.findViewById(R.id.ivClose);
                ivClose.setOnClickListener(v -> onCloseClicked(data, this, v));
            }
            Dialog dialog = getDialog();
            if (dialog != null) {
                // The listener goes on whatever getDialog returns at this point; if that is null,
                // Back is not intercepted.
                dialog.setOnKeyListener(
                        (dialogInterface, keyCode, keyEvent) -> onUpdateKeyBack(data, dialogInterface, keyCode,
                                keyEvent));
            }
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            // Applied whether or not update data exists, so a tap outside the dialog never closes
            // it.
            dialog2.setCanceledOnTouchOutside(false);
        }
        return inflate;
    }

    public final Function1<String, Unit> getUrlCallback() {
        // Unchecked cast from the stored wildcard type; the only call in this class passes the
        // download URL string.
        return (Function1<String, Unit>) this.urlCallback;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is 75% of the first entry of DensityUtils.getScreenSize, truncated to int, so 1080
        // gives 810; -2 and 17 are the values of WRAP_CONTENT and Gravity.CENTER.
        applyWindowParams((int) (DensityUtils.getScreenSize(getContext())[0] * 0.75), -2, 17,
                R.style.alert_dialog_animation);
    }

    public final void setUrlCallback(Function1<? super String, Unit> callback) {
        this.urlCallback = callback;
    }
}
