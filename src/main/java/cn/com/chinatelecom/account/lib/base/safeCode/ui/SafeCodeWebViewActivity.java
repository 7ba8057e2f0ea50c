package cn.com.chinatelecom.account.lib.base.safeCode.ui;

import android.os.Bundle;

import cn.com.chinatelecom.account.lib.app.helper.SdkState;
import cn.com.chinatelecom.account.lib.app.helper.dispatch.ResultDispatcher;
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeManager;
import cn.com.chinatelecom.account.lib.base.ui.QrCodeWebViewActivity;

/**
 * The number safe code's reset (SafeCodeManager.resetNumberSafeCode): the account server's login
 * box page for the access token, in the SDK's web screen; what the page reports, or leaving it,
 * goes to the safe-code listener.
 */
public class SafeCodeWebViewActivity extends QrCodeWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("requestUrl", SafeCodeManager.getLoginBoxPage(SdkState.getAppKey(), SdkState.getToken(),
                getIntent().getStringExtra("accessToken"), ""));
        listener = result -> ResultDispatcher.notifySafeCode(result.optInt("result"), result.optString("msg"));
        super.onCreate(savedInstanceState);
    }
}
