/*
 * Launch screen that, after privacy consent and a short delay, opens either the main screen or the
 * login flow. handleLaunchIntent, called from onCreate, routes the intent and finishes when
 * MainActivity already exists. initData calls startFlow, which either initializes the SDKs and
 * posts delayedNavigate after 1500 ms or shows the privacy dialog, whose answer navigates at once.
 * navigateNext acts only when ready is true and the activity is not finishing, and it always
 * finishes the splash.
 */
package com.evtanix.legaladvice.view.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.infra.monitor.StartupTimer;
import com.evtanix.legaladvice.push.util.PushUtils;
import com.evtanix.legaladvice.util.ActivityStack;
import com.evtanix.legaladvice.util.AppInit;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.util.Logger;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.view.base.BaseActivity;
import com.evtanix.legaladvice.view.dialog.privacy.PrivacyDialog;
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * 启动界面
 */
public final class SplashActivity extends BaseActivity {
    private final long delayMillis = (long) 1500;
    /**
     * Set only by onDelayDone or onPrivacyDecision and cleared by onNewIntent; navigateNext does
     * nothing while it is false.
     */
    private boolean ready;
    private PrivacyDialog privacyDialog;
    /**
     * A single Runnable instance is kept so that onNewIntent can remove exactly the callback that
     * startFlow posted.
     */
    private final Runnable delayedNavigate = () -> onDelayElapsed(this);

    private void navigateNext() {
        // The isFinishing check also stops navigation once handleLaunchIntent has finished the
        // activity.
        if (!this.ready || this.isFinishing()) {
            return;
        }

        StartupTimer.INSTANCE.markSplashDelayEnd();

        if (LoginHelper.isLoggedIn()) {
            // The extras and data URI of the launch intent are copied to the MainActivity intent
            // so the launch link carries over, and "formView" marks splash as the source.
            var src = this.getIntent();
            var intent = new Intent(this, MainActivity.class);
            Bundle bundle = null;
            Uri data = null;
            if (src != null) {
                bundle = src.getExtras();
                data = src.getData();
            }
            if (bundle != null) intent.putExtras(bundle);
            if (data != null) intent.setData(data);
            intent.putExtra("formView", "splash");
            SchemeRouter.INSTANCE.startMainActivity(this, intent);
        } else {
            // Without a login, the link is stored as the pending URL (null when there is none)
            // before the login screen opens.
            Uri link = getIntent() == null ? null : getIntent().getData();
            SchemeRouter.INSTANCE.setPendingUrl(link == null ? null : link.toString());
            LoginHelper.toLogin(this, null, 2, null);
        }
        overridePendingTransition(0, 0);
        finish();
    }

    private void onDelayDone() {
        ready = true;
        navigateNext();
    }

    @Override
    protected void initViews() {
        Logger.debug(getTag(), "initView->");
    }

    @Override
    protected void initData() {
        startFlow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    private void initApp() {
        // Both initialization steps run only after consent: from startFlow when it is already
        // stored, or from onPrivacyDecision on agreement.
        this.initApplication();
        AppInit.initSdks();
    }

    private void initApplication() {
        Application application = LegalApplication.Companion.getApplication();
        LegalApplication legalApplication = application instanceof LegalApplication ? (LegalApplication)application : null;
        if (legalApplication != null) {
            legalApplication.initDeferredSdks();
        }

    }

    private static final void onDelayElapsed(SplashActivity activity) {
        activity.onDelayDone();
    }

    private void startFlow() {
        if (AppUtils2.isPrivacyAccepted()) {
            this.initApp();
            StartupTimer.INSTANCE.endSplashInitSegment();
            // With consent already stored, the splash stays for delayMillis, 1500 ms, before
            // delayedNavigate fires.
            ThreadUtils.postDelayed(this.delayedNavigate, this.delayMillis);
        } else {
            StartupTimer.INSTANCE.endSplashInitSegment();
            this.showPrivacyDialog();
        }
    }

    private void handleLaunchIntent() {
        // When MainActivity is already in the stack, the intent is only routed and the splash
        // closes without starting the login or main-screen navigation.
        if (ActivityStack.hasMainActivity()) {
            try {
                this.routeIntent(this.getIntent());
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.finish();
        }
    }

    private void routeIntent(Intent intent) {
        if (intent != null) {
            String scheme = intent.getScheme();
            // The app's own scheme goes to handleDataIntent, otherwise ACCESS equal to "PUSH" goes
            // to handleModelIntent, and anything else is only reported as an ordinary launch.
            if (Intrinsics.areEqual(this.getString(R.string.app_scheme), scheme)) {
                PushUtils.INSTANCE.reportOpenApp("H5唤起");
                PushUtils.INSTANCE.handleDataIntent(intent, this);
            } else if (Intrinsics.areEqual("PUSH", intent.getStringExtra("ACCESS"))) {
                PushUtils.INSTANCE.handleModelIntent(intent, this);
            } else {
                PushUtils.INSTANCE.reportOpenApp("自然唤起");
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clearing ready and removing the posted callback keeps the earlier delay from navigating
        // before the flow restarts.
        ready = false;
        ThreadUtils.removeCallbacks(delayedNavigate);
        startFlow();
    }

    private final void onPrivacyDecision(boolean agree) {
        Dialog dialog = privacyDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        // Both answers navigate at once without the delay; only agreement initializes the SDKs
        // first.
        ready = true;
        if (agree) {
            initApp();
            navigateNext();
        } else {
            navigateNext();
        }

    }

    private static final void applyPrivacyDecision(SplashActivity activity, boolean agree) {
        activity.onPrivacyDecision(agree);
    }

    private void markPrivacyAccepted() {
        SpHelper.putInt("legal_system_info", "privacy_status", 1);
    }

    private static final void recordPrivacyAgree(SplashActivity activity) {
        activity.markPrivacyAccepted();
    }

    private void showPrivacyDialog() {
        // The dialog and its listener are built once and reused when startFlow runs again after
        // onNewIntent.
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialog(this);
            var created = privacyDialog;
            if (created != null) {
                created.setListener(new PrivacyDialog.PrivacyListener() {
                    @Override
                    public void openLink(String url, String title) {
                        SchemeRouter.openWebView(SplashActivity.this, url, title, 0, null, null, 56, null);
                    }

                    @Override
                    public void onAgree() {
                        // The choice is stored before the decision is applied; onDisagree stores
                        // nothing.
                        recordPrivacyAgree(SplashActivity.this);
                        applyPrivacyDecision(SplashActivity.this, true);
                    }

                    @Override
                    public void onDisagree() {
                        applyPrivacyDecision(SplashActivity.this, false);
                    }
                });
            }

            var dialog = privacyDialog;
            if (dialog != null) {
                // Neither a touch outside nor the back key closes the dialog, so the user has to
                // agree or disagree.
                dialog.setCanceledOnTouchOutside(false);
            }

            dialog = privacyDialog;
            if (dialog != null) {
                dialog.setCancelable(false);
            }
        }

        if (!this.isFinishing()) {
            var dialog = privacyDialog;
            if (dialog != null) {
                dialog.show();
            }
        }

    }

    @Override
    protected int getStatusBarHeight() {
        StatusBarUtil.setTransparentStatusBar(this);
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartupTimer timer = StartupTimer.INSTANCE;
        timer.startSplashFirst();
        super.onCreate(savedInstanceState);
        handleLaunchIntent();
        //结束logo阶段
        timer.endLogoStage();
    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed so it does not outlive the activity's
        // window, and the reference is then dropped.
        Dialog dialog = privacyDialog;
        boolean showing = false;
        if (dialog != null && dialog.isShowing()) {
            showing = true;
        }

        if (showing) {
            dialog = privacyDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        privacyDialog = null;
        super.onDestroy();
    }
}
