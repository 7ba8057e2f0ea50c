/*
 * Confirms a desktop login from a scanned QR code. The launcher passes the QR id as an extra,
 * readIntent stores it, and initViews hands it to a PcLoginViewModel, then sends a type "2"
 * confirmation without a loading indicator. The confirm button sends type "3" with the indicator.
 * The view model's loading state drives the progress bar, and its login result closes the screen,
 * showing a toast first on success. The cancel button only finishes. The binding field must be set
 * by inflateBinding before initViews runs, or neither button gets a listener.
 */
package com.evtanix.legaladvice.view.activity.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.databinding.ActivityPcLoginBinding;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.view.base.BaseActivity;
import com.evtanix.legaladvice.view.base.BaseBindingActivity;
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * @description pc登录
 */
public final class PcLoginActivity extends BaseBindingActivity<ActivityPcLoginBinding> {
    /**
     * Single shared launcher; its private constructor keeps this the only instance.
     */
    public static final Launcher launcher = new Launcher();

    /**
     * Read from the "QRID_DATA" extra. It stays null when there is no intent or extra, and then
     * the view model sends nothing.
     */
    private String qrId;
    /**
     * Set in inflateBinding; initViews reads it to attach the button listeners.
     */
    private ActivityPcLoginBinding binding;

    private PcLoginViewModel viewModel;

    private static void handleLoading(PcLoginActivity activity, Boolean loading) {
        BaseActivity.showProgressBarWithDefaults(activity, loading, null, 2, null);
    }

    /**
     * Any result closes the screen, but the toast appears only for a true result; on failure the
     * view model has already shown its own message.
     */
    private static void handleScanResult(PcLoginActivity activity, Boolean success) {
        if (success) {
            ToastUtils.show(activity.getString(R.string.scan_str_pc_result));
        }
        activity.finish();
    }

    @Override
    protected void readIntent() {
        super.readIntent();
        Intent item = getIntent();
        qrId = item == null ? null : item.getStringExtra("QRID_DATA");
    }

    @Override
    protected void initViews() {
        super.initViews();
        showTitleRes(R.string.scan_str_pc);

        ActivityPcLoginBinding binding = this.binding;
        if (binding != null && binding.loginPc != null) {
            // The safe-click helper takes a Kotlin Function1, so invoke forwards to onClick and
            // returns Unit.
            ClickUtils.setOnSafeClick(binding.loginPc, new Function1() {
                public final void onClick(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    PcLoginViewModel model = PcLoginActivity.this.viewModel;
                    if (model != null) {
                        // Type "3" with loading true shows the progress bar, and only this type
                        // makes the view model post a login result, on success or failure.
                        model.sendConfirm("3", true);
                    }
                }

                @Override
                public Object invoke(Object view) {
                    onClick((View) view);
                    return Unit.INSTANCE;
                }
            });
        }

        ActivityPcLoginBinding pcCancel = this.binding;
        if (pcCancel != null && pcCancel.pcCancel != null) {
            ClickUtils.setOnSafeClick(pcCancel.pcCancel, new Function1() {
                public final void onClick(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    PcLoginActivity.this.finish();
                }

                @Override
                public Object invoke(Object view) {
                    onClick((View) view);
                    return Unit.INSTANCE;
                }
            });
        }

        // The view model is scoped to this activity, so it is the same instance across
        // configuration changes; qrId is set on it again each time initViews runs.
        PcLoginViewModel viewModel = new ViewModelProvider(this).get(PcLoginViewModel.class);
        this.viewModel = viewModel;
        if (viewModel != null) {
            viewModel.setQrId(qrId);
        }

        if (this.viewModel != null) {
            LiveData<Boolean> data = this.viewModel.getLoadingState();
            if (data != null) {
                data.observe(this, it -> handleLoading(this, it));
            }
        }

        if (this.viewModel != null) {
            // The initial type "2" confirmation passes loading false, and the view model posts no
            // login result for this type, so the screen stays open.
            this.viewModel.sendConfirm("2", false);
        }

        if (this.viewModel != null) {
            LiveData<Boolean> data = this.viewModel.getLoginResult();
            if (data != null) {
                data.observe(this, it -> handleScanResult(this, it));
            }
        }

    }

    @Override
    protected int getStatusBarHeight() {
        // Makes the status bar transparent as a side effect of this query.
        StatusBarUtil.setTransparentStatusBar(this);
        return 1;
    }

    @Override
    public ActivityPcLoginBinding inflateBinding() {
        ActivityPcLoginBinding item = ActivityPcLoginBinding.inflate(this.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(item, "inflate(layoutInflater)");
        this.binding = item;
        return item;
    }


    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Does nothing for a null context. The QR id extra is added only when it is non-null,
         * which otherwise leaves the activity's qrId null.
         */
        public void start(Context context, String qrId) {
            if (context != null) {
                Intent item = new Intent(context, PcLoginActivity.class);
                if (qrId != null) {
                    item.putExtra("QRID_DATA", qrId);
                }
                context.startActivity(item);
            }
        }
    }
}
