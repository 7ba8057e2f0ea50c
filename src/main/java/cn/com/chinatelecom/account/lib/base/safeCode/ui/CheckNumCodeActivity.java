package cn.com.chinatelecom.account.lib.base.safeCode.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.chinatelecom.account.R;
import cn.com.chinatelecom.account.lib.app.helper.SdkState;
import cn.com.chinatelecom.account.lib.app.helper.dispatch.ResultDispatcher;
import cn.com.chinatelecom.account.lib.app.utils.ActivityLauncher;
import cn.com.chinatelecom.account.lib.app.utils.AuthHelper;
import cn.com.chinatelecom.account.lib.base.dialog.LoadingDialog;
import cn.com.chinatelecom.account.lib.base.entities.BaseResModel;
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeInputListener;
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeManager;
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeNumView;
import cn.com.chinatelecom.account.lib.base.safeCode.callback.TouchListener;

import java.util.concurrent.Executors;

/**
 * The number safe code's screen, started by SafeCodeManager in the mode its underLineMode extra
 * names: 1 checks the set code, 2 checks it before the gesture is set, 0 sets it (entered twice)
 * and 25 sets it before the gesture. The gesture is then set on CheckGestureActivity (state 10);
 * results go through ResultDispatcher as the gesture screen's do.
 */
public class CheckNumCodeActivity extends Activity {

    private TextView noticeTextView;
    private int underLineMode = 1;
    private String accessToken;
    private String code;
    private boolean codeAgain;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_account_number_check_activity);
        Bundle b = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        underLineMode = b.getInt("underLineMode", 1);
        accessToken = b.getString("accessToken", "");
        code = b.getString("code", "");
        ((TextView) findViewById(R.id.number_safe_code_account_textview)).setText(b.getString("userName", ""));
        noticeTextView = (TextView) findViewById(R.id.number_safe_code_notice_textview);
        showNotice(getString(prompt()), false);
        findViewById(R.id.login_webview_back_image).setOnClickListener(v -> {
            notifyClosed();
            finish();
        });

        final SafeCodeNumView numView = (SafeCodeNumView) findViewById(R.id.number_safe_code_view);
        numView.setUnderlineMode(underLineMode);
        numView.setOnInputListener(new SafeCodeInputListener() {
            @Override
            public void onInputComplete(String text, TouchListener listener) {
                submit(text, listener);
            }

            @Override
            public void onInputChanged(String text) {
                if (!text.isEmpty()) {
                    showNotice(getString(prompt()), false);
                }
            }

            @Override
            public void onInputMismatch() {
                showNotice(getString(R.string.safe_code_check_number_not_same), true);
                numView.clearText();
            }

            @Override
            public void onFirstInput(TouchListener listener) {
                codeAgain = true;
                showNotice(getString(prompt()), false);
                listener.onTouchUp();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        notifyClosed();
    }

    private int prompt() {
        if (underLineMode == 1 || underLineMode == 2) {
            return R.string.safe_code_check_number_notice_check;
        }
        return codeAgain ? R.string.safe_code_check_number_notice_again : R.string.safe_code_check_number_notice_wait;
    }

    private void showNotice(String text, boolean wrong) {
        noticeTextView.setText(text);
        noticeTextView.setTextColor(getResources().getColor(wrong ? R.color.safe_code_under_line_error_color
                : R.color.safe_code_gesture_notice_text_color));
    }

    private void notifyClosed() {
        if (AuthHelper.getAuthConfig().isInLogin) {
            ResultDispatcher.notifySmsSafeCode(17, "");
        } else {
            ResultDispatcher.notifySafeCode(80200, "用户关闭界面");
        }
    }

    /** Checks the entered code (modes 1 and 2) or sets it (0 and 25, "1" being the number code's type). */
    private void submit(final String text, final TouchListener listener) {
        loadingDialog = new LoadingDialog(this, R.style.LoadingView, 3);
        loadingDialog.show();
        Executors.newCachedThreadPool().execute(() -> {
            final BaseResModel res = underLineMode == 1 || underLineMode == 2
                    ? SafeCodeManager.checkSafeCode(this, SdkState.getAppKey(), SdkState.getToken(), accessToken, "1", text, "")
                    : SafeCodeManager.setUpSafeCode(this, SdkState.getAppKey(), SdkState.getToken(), accessToken, "1", text,
                    text, code, "");
            runOnUiThread(() -> done(res, listener));
        });
    }

    private void done(BaseResModel res, TouchListener listener) {
        loadingDialog.dismiss();
        if (res == null || res.result != 0) {
            showNotice(res == null ? getString(R.string.network_error) : res.msg, true);
            listener.onClear();
            return;
        }
        if (underLineMode == 2 || underLineMode == 25) {
            Bundle bundle = new Bundle();
            bundle.putInt("state", 10);
            bundle.putString("accessToken", accessToken);
            bundle.putString("code", code);
            ActivityLauncher.startActivityWithExtras(this, CheckGestureActivity.class.getName(), bundle);
        } else if (underLineMode == 1) {
            ResultDispatcher.notifySafeCode(0, "");
        } else if (!AuthHelper.getAuthConfig().isInLogin) {
            ResultDispatcher.notifySafeCode(0, getString(R.string.set_number_code_success));
        }
        finish();
    }
}
