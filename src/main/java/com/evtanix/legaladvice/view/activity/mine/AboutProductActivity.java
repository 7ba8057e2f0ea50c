/*
 * Shows the about-product screen. initData builds a version line from a formatted string resource,
 * then switches the update label and arrow on AppInit.hasNewVersion(). initViews binds the views
 * and wires five tap targets. Four of them open web pages through SchemeRouter, with addresses
 * taken from string resources. The update label opens UpdateDialog, whose callback passes the
 * returned string to SchemeRouter's download routine and then closes the dialog. Each tap handler
 * acts only when ClickGuard.checkClickInterval(1000L) returns true.
 */
package com.evtanix.legaladvice.view.activity.mine;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.utils.DeviceUtils;
import com.evtanix.legaladvice.util.AppInit;
import com.evtanix.legaladvice.util.ClickGuard;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.view.base.BaseActivity;
import com.evtanix.legaladvice.view.dialog.UpdateDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.StringCompanionObject;

public final class AboutProductActivity extends BaseActivity {
    /**
     * initViews fills these three view fields, and they stay null until then, so every use checks
     * them first.
     */
    private AppCompatTextView versionNameView;
    private AppCompatImageView arrowView;
    private AppCompatTextView updateView;

    @Override
    protected void initData() {
        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
        String string = this.getContext().getResources().getString(R.string.current_version);
        Intrinsics.checkNotNullExpressionValue(string, "mContext.resources.getSt…R.string.current_version)");
        // The resource text is the format pattern and DeviceUtils' version name is its one
        // argument. The Intrinsics checks around this call throw if the resource text or the
        // result is null.
        String format = String.format(string, DeviceUtils.getVersionName(this.getContext()));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        AppCompatTextView versionView = this.versionNameView;
        if (versionView != null) {
            versionView.setText(format);
        }
        // Visibility 0 is View.VISIBLE and 8 is View.GONE. With a new version the label reads 去更新
        // and the arrow shows. Otherwise the label says this is the newest version and the arrow
        // is removed from layout.
        if (AppInit.hasNewVersion()) {
            AppCompatTextView updateText = this.updateView;
            if (updateText != null) {
                updateText.setText("去更新");
            }
            AppCompatImageView arrow = this.arrowView;
            if (arrow != null) {
                arrow.setVisibility(0);
            }
        } else {
            AppCompatTextView updateText = this.updateView;
            if (updateText != null) {
                updateText.setText("当前为最新版本");
            }
            AppCompatImageView arrow = this.arrowView;
            if (arrow != null) {
                arrow.setVisibility(8);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_product;
    }

    @Override
    protected void initViews() {
        showTitleRes(R.string.about_fazhi);
        this.versionNameView = (AppCompatTextView) findViewById(R.id.version_name);
        this.updateView = (AppCompatTextView) findViewById(R.id.version_update);
        this.arrowView = (AppCompatImageView) findViewById(R.id.right_img22);
        // Each listener passes this captured reference to a static handler that takes the activity
        // as an explicit argument.
        final AboutProductActivity aboutProductActivity = this;
        findViewById(R.id.icp).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutProductActivity.onIcpClick(aboutProductActivity, view);
            }
        });
        findViewById(R.id.wsba).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutProductActivity.onWsbaClick(aboutProductActivity, view);
            }
        });
        findViewById(R.id.mxba).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutProductActivity.onMxbaClick(aboutProductActivity, view);
            }
        });
        findViewById(R.id.mxmc).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutProductActivity.onMxmcClick(aboutProductActivity, view);
            }
        });
        // Without an update label there is nothing to attach, so the method stops here. This is
        // the last step, so no other wiring is skipped.
        TextView textView = this.updateView;
        if (textView == null) {
            return;
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutProductActivity.onUpdateClick(aboutProductActivity, view);
            }
        });
    }

    private static final void onIcpClick(AboutProductActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The mask 60 is binary 111100, so the parameters in slots 2 through 5 take their
        // defaults. The null, 0, null, null passed there are placeholders, and only the context
        // and the address resource count.
        if (ClickGuard.checkClickInterval(1000L)) {
            SchemeRouter.openWebPage$default(this$0.getContext(), this$0.getString(R.string.icp_address), null, 0, null, null, 60, null);
        }
    }

    private static final void onWsbaClick(AboutProductActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (ClickGuard.checkClickInterval(1000L)) {
            SchemeRouter.openWebPage$default(this$0.getContext(), this$0.getString(R.string.wscp_address), null, 0, null, null, 60, null);
        }
    }

    private static final void onMxbaClick(AboutProductActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (ClickGuard.checkClickInterval(1000L)) {
            SchemeRouter.openWebPage$default(this$0.getContext(), this$0.getString(R.string.wscp_address), null, 0, null, null, 60, null);
        }
    }

    private static final void onMxmcClick(AboutProductActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (ClickGuard.checkClickInterval(1000L)) {
            SchemeRouter.openWebPage$default(this$0.getContext(), this$0.getString(R.string.wscp_address), null, 0, null, null, 60, null);
        }
    }

    private static final void onUpdateClick(AboutProductActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (ClickGuard.checkClickInterval(1000L)) {
            this$0.showUpdateDialog();
        }
    }

    private final void showUpdateDialog() {
        // hasNewVersion is checked again here, so tapping the label when no update exists opens
        // nothing.
        if (AppInit.hasNewVersion()) {
            final UpdateDialog updateDialog = UpdateDialog.factory.create();
            // The callback holds both the dialog and the activity, so it can start the download
            // against the activity and then dismiss that same dialog.
            updateDialog.setUrlCallback(new UpdateResultCallback(updateDialog, this));
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
            updateDialog.show(supportFragmentManager, "updateDialog");
        }
    }

    /**
     * One-argument function object (arity 1 passed to Lambda) that UpdateDialog calls with a
     * string. invoke returns Unit.INSTANCE because the function type has no real result.
     */
    public static final class UpdateResultCallback extends Lambda<Unit> implements Function1<String, Unit> {
        public final UpdateDialog $updateDialog;
        public final AboutProductActivity this$0;

        UpdateResultCallback(UpdateDialog updateDialog, AboutProductActivity aboutProductActivity) {
            super(1);
            this.$updateDialog = updateDialog;
            this.this$0 = aboutProductActivity;
        }

        public final void showMessageAndDismiss(String str) {
            // The string is passed straight to the permission-checked download first, and the
            // dialog is dismissed only after that call returns.
            SchemeRouter.INSTANCE.downloadApkWithPermission(this.this$0, str);
            this.$updateDialog.dismiss();
        }

        @Override
        public Unit invoke(String str) {
            showMessageAndDismiss(str);
            return Unit.INSTANCE;
        }
    }
}
