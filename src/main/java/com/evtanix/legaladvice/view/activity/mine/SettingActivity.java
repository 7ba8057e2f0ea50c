/*
 * Builds the settings screen: shows the version name, sends each row to a page or dialog, and
 * handles logout. Every row goes through ClickUtils.setOnLoginCheckClick and opens the about page,
 * the privacy page, a web page by fixed address or by a URL from WebUrls, the permission list, or
 * the exit dialog. A separate touch area counts multi-finger releases through SpamGuard. All setup
 * happens in initViews; initData does nothing.
 */
package com.evtanix.legaladvice.view.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.utils.DeviceUtils;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.SpamGuard;
import com.evtanix.legaladvice.view.base.BaseActivity;
import com.evtanix.legaladvice.view.dialog.SelectExitDialog;

import kotlin.Unit;

public final class SettingActivity extends BaseActivity {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        // Runs the base setup before this screen's own views are wired.
        super.initViews();
        showTitleRes(R.string.setting);
        ((AppCompatTextView)(findViewById(R.id.version_name))).setText(getString(R.string.current_version,DeviceUtils.getVersionName(getContext())));
        ClickUtils.setOnLoginCheckClick(findViewById(R.id.about_layout), it -> {
            SchemeRouter.INSTANCE.openAboutPage(getContext());
            return Unit.INSTANCE;
        });
        ClickUtils.setOnLoginCheckClick(findViewById(R.id.private_setting), it -> {
            startActivity(new Intent(this, PrivacyActivity.class));
            return Unit.INSTANCE;
        });
        ClickUtils.setOnLoginCheckClick(findViewById(R.id.toushu), it -> {
            // The complaint and account-withdrawal rows use fixed addresses, while the two rows
            // after them take their URLs from WebUrls; all four pass the same trailing arguments
            // to openWebPage.
            SchemeRouter.openWebPage(getContext(), "https://support.example/new/server/html/4910.html", getContext().getResources().getString(R.string.toushu), 0, null, null, 56, null);
            return Unit.INSTANCE;
        });
        ClickUtils.setOnLoginCheckClick(findViewById(R.id.clear_account), it -> {
            SchemeRouter.openWebPage(getContext(), "https://account.example/bindingCheck/mobileAccountWithdraw.html#/", getContext().getResources().getString(R.string.clear_account), 0, null, null, 56, null);
            return Unit.INSTANCE;
        });
        ClickUtils.setOnLoginCheckClick(findViewById(R.id.person_info_about), it -> {
            SchemeRouter.openWebPage(getContext(), WebUrls.instance.getPersonalInfoUrl(), getContext().getResources().getString(R.string.person_info_about), 0, null, null, 56, null);
            return Unit.INSTANCE;
        });
        ClickUtils.setOnLoginCheckClick(findViewById(R.id.third_sdk_info), it -> {
            SchemeRouter.openWebPage(getContext(), WebUrls.instance.getSdkCatalogUrl(), getContext().getResources().getString(R.string.third_sdk_info), 0, null, null, 56, null);
            return Unit.INSTANCE;
        });
        ClickUtils.setOnLoginCheckClick(findViewById(R.id.person_info_and_permission), it -> {
            // Opens the permission list through PermissionSettingActivity's static companion.
            PermissionSettingActivity.companion.start(this);
            return Unit.INSTANCE;
        });
        ClickUtils.setOnLoginCheckClick(findViewById(R.id.exit_login), it -> {
            showExitDialog();
            return Unit.INSTANCE;
        });
        findViewById(R.id.bugViews).setOnTouchListener((v, event) -> {
            // Counts only when a non-primary pointer lifts (ACTION_POINTER_UP), so a single-finger
            // tap is never counted; returning true consumes every touch on this view.
            if (event != null && event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                SpamGuard.countClick$default(getContext(), 0L, 2, null);
            }
            return true;
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    private void showExitDialog() {
        // On exit the user is logged out through LoginHelper before this screen finishes.
        SelectExitDialog selectExitDialog = SelectExitDialog.factory.newInstance();
        selectExitDialog.setExitListener(v -> {
            LoginHelper.logout();
            finish();
        });
        selectExitDialog.show(getSupportFragmentManager(), "showSelectExit");
    }

    @Override
    protected void initData() {
    }
}
