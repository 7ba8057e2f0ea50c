/*
 * Shows the user's invite code and an optional description, with a button that copies a formatted
 * share text to the clipboard. The code and description arrive in the arguments Bundle. bindData
 * stores the code in a field, and the copy handler later reads it from that field. A close icon
 * dismisses the dialog.
 */
package com.evtanix.legaladvice.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MyInviteCodeDialog extends BaseDialog {

    public static final Factory FACTORY = new Factory();

    private AppCompatTextView codeView;
    private AppCompatTextView descView;
    private AppCompatTextView copyCodeView;
    /**
     * Set by bindData from the arguments; the copy handler uses it, so copying before bindData
     * runs shows the failure toast instead.
     */
    private String code;

    /**
     * Writes into codeView and descView, so it relies on createContentView having assigned them;
     * while they are still null, the text updates are skipped.
     */
    @Override public void bindData(@Nullable final View view) {
        Bundle args = getArguments();
        if (args != null) {
            code = args.getString("code");
            if (codeView != null) {
                codeView.setText(code != null ? code : "");
            }
            String desc = args.getString("desc");
            // A description that fails ViewUtils.isValidText is ignored, and descView keeps the
            // text from its layout.
            if (desc != null && ViewUtils.isValidText(desc)) {
                if (descView != null) {
                    descView.setText(desc);
                }
            }
        }
    }

    @Nullable
    @Override public View createContentView(
            @NonNull final LayoutInflater inflater ,
            @Nullable final ViewGroup container ,
            @Nullable final Bundle savedInstanceState
    ) {
        View inviteCodeView = inflater.inflate(R.layout.dialog_my_invitecode, container, false);

        codeView = inviteCodeView.findViewById(R.id.tvInviteCode);
        descView = inviteCodeView.findViewById(R.id.tvDesc);
        copyCodeView = inviteCodeView.findViewById(R.id.tvCopyCode);
        inviteCodeView.findViewById(R.id.ivClose).setOnClickListener(this::onCloseClick);
        if (copyCodeView != null) {
            // Registered only when the layout has tvCopyCode.
            ClickUtils.setOnSafeClick(copyCodeView, new Function1<View, Unit>() {
                @Override public Unit invoke(final View view) {
                    // The code must be non-null and pass ViewUtils.isValidText; otherwise nothing
                    // is copied and a toast asks the user to fetch the code again.
                    if (code != null && ViewUtils.isValidText(code)) {
                        String formatString = "";
                        Context context = getHostContext();
                        if (context != null) {
                            String tmpString = context.getString(R.string.str_copy_code_ad);
                            if (tmpString != null) {
                                formatString = tmpString;
                            }
                        }
                        // The code is substituted into the str_copy_code_ad string resource. With
                        // no host context the format string stays empty, so an empty string is
                        // copied.
                        String tobecopy = String.format(formatString, code);
                        AppUtils2.copyText(tobecopy);
                    }
                    else {
                        ToastUtils.show("邀请码获取失败，请重新获取");
                    }
                    return Unit.INSTANCE;
                }
            });
        }
        return inviteCodeView;
    }

    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    @Override public void onStart() {
        super.onStart();
        // Width is the first value from DensityUtils.getScreenSize times 0.75, truncated; for
        // example, 720 gives 540.
        applyWindowParams((int) (DensityUtils.getScreenSize(getContext())[0] * 0.75) , ViewGroup.LayoutParams.WRAP_CONTENT , Gravity.CENTER , R.style.alert_dialog_animation);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Either value may be null. A null code shows as empty text, and a null desc is skipped by
         * bindData.
         */
        public final MyInviteCodeDialog create(String code , String desc) {
            Bundle args = new Bundle();
            MyInviteCodeDialog dialog = new MyInviteCodeDialog();
            args.putString("code" , code);
            args.putString("desc" , desc);
            dialog.setArguments(args);
            return dialog;
        }
    }

}
