package cn.com.chinatelecom.account.lib.base.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.com.chinatelecom.account.lib.base.request.ApiParamBuilder;

/**
 * The account's own page ("my page", CtAuth.openMyPageActivity): the account server's page for
 * the access token, in the same web screen and bridge as the QR-code page, whose listener
 * (WebViewActivity.listener) gets the result.
 */
public class WebViewActivity extends QrCodeWebViewActivity {
    private static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String query = ApiParamBuilder.fetchAccessTokenOnly(this, getIntent().getStringExtra("thirdAppId"),
                getIntent().getStringExtra("thirdAppSecret"), getIntent().getStringExtra("accessToken"));
        getIntent().putExtra("requestUrl", "https://account.example/sdk/wap/myPage.do?" + query);
        currentActivity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }
}
