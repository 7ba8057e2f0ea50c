/*
 * Provides the shared lifecycle for the app's dialog fragments. onCreate records the host activity
 * and applies a title-less style. onCreateDialog makes the dialog cancel on an outside touch and
 * sets a default window animation. onCreateView asks the subclass for its view and then binds data
 * into it. Subclasses resize and reposition the window through applyWindowParams from onStart,
 * once the dialog window exists, and both show and dismiss use calls that tolerate state loss.
 */
package com.evtanix.legaladvice.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtanix.legaladvice.R;

public abstract class BaseDialog extends DialogFragment {

    /**
     * Host activity captured in onCreate. It is null before that, so getHostContext and
     * isDialogShowing depend on onCreate having run.
     */
    private Context context;

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void bindData(View contentView) {
    }

    public final Context getHostContext() {
        return this.context;
    }

    /**
     * Returns false only while the dialog has a host and is showing.
     */
    public boolean isDialogShowing() {
        Context hostContext = this.context;
        boolean result = true;
        // With no host or no dialog the result stays true, and the same holds for a dialog that
        // exists but is not showing.
        if (hostContext != null && this.getDialog() != null) {
            Dialog dialog = this.getDialog();
            if (dialog == null || dialog.isShowing()) {
                result = false;
            }
        }

        return result;
    }

    @Override // androidx.fragment.app.DialogFragment
    public void dismiss() {
        // Redirects every dismiss to the state-loss-tolerant variant, so a call made after the
        // host saved its state does not throw.
        super.dismissAllowingStateLoss();
    }

    public void applyWindowParams(int width, int height, int gravity, int animRes) {
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = width;
                params.height = height;
                // A gravity or animation value of zero or below leaves the window's current
                // setting, so callers can change only the size; width and height are always
                // written.
                if (gravity > 0) {
                    params.gravity = gravity;
                }

                window.setAttributes(params);
                if (animRes > 0) {
                    window.setWindowAnimations(animRes);
                }
            }
        }

    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this.getActivity();
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.alert_dialog);
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // An outside touch cancels the dialog; the window animation set here is the default, which
        // subclasses may replace through applyWindowParams.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.alert_dialog_animation);
        }

        return dialog;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: createContentView must cache views and create adapters before
        // bindData reads them.
        View contentView = this.createContentView(inflater, container, savedInstanceState);
        this.bindData(contentView);
        return contentView;
    }

    @Override // androidx.fragment.app.DialogFragment
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // The add is committed while allowing state loss, so show does not throw after state is
        // saved, but the transaction may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

}
