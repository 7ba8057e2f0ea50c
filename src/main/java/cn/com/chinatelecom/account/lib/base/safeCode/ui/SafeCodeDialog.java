/*
 * Builds a dialog with a notice and two buttons whose text depends on the error code and the
 * current auth configuration, and which does not close on an outside touch.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.chinatelecom.account.R;
import cn.com.chinatelecom.account.lib.app.utils.AuthHelper;

public class SafeCodeDialog extends Dialog {

    private TextView noticeTextView, leftTextView, rightTextView;

    public SafeCodeDialog(@NonNull Context context, int themeResId, int errCode) {
        super(context, themeResId);
        // Without a window the constructor returns before the layout is set, so the three text
        // view fields stay null.
        if (getWindow() == null) {
            return;
        }
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.ct_account_safe_code_dialog);
        noticeTextView = (TextView) findViewById(R.id.safe_code_dialog_notice_textview);
        leftTextView = (TextView) findViewById(R.id.safe_code_dialog_left_textview);
        rightTextView = (TextView) findViewById(R.id.safe_code_dialog_right_textview);
        // errCode 15 shows the gesture notice with both buttons; every other code shows the number
        // notice.
        if (errCode == 15) {
            noticeTextView.setText(R.string.gesture_invalidation);
            leftTextView.setText(R.string.check_number_safe_code);
            rightTextView.setText(R.string.reset);
        } else {
            // The left button stays visible only when the login way contains "zm", the basic-app
            // flag is not "true" and the auth config is in login; otherwise it is hidden and only
            // reset remains.
            if (AuthHelper.getAuthLoginWay(context).contains("zm")
                    && !AuthHelper.getBasicAppFlag().equals("true")
                    && AuthHelper.getAuthConfig().isInLogin) {
                noticeTextView.setText(R.string.number_invalidation);
                leftTextView.setText(R.string.account_password_login);
                rightTextView.setText(R.string.reset);
            } else {
                noticeTextView.setText(R.string.number_invalidation);
                leftTextView.setVisibility(View.GONE);
                rightTextView.setText(R.string.reset);
            }
        }

        setCanceledOnTouchOutside(false);
    }

}
