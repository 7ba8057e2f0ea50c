/*
 * Debug settings screen that shows build and device details, toggles logging, and lets the user
 * pick a backend environment and restart the app to apply it. initViews finds the widgets and
 * wires the WebView test, DNS debug and restart buttons. initData then fills the labels and
 * restores the log switch and environment radio from DebugUtils, and attaches their listeners only
 * after that. A radio change only updates selectedEnv in memory. The restart button, through
 * onRestartClick, stores the choice, logs out when needsRestart says so, and restarts the app
 * after a delay.
 */
package com.evtanix.legaladvice.view.activity.config;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.util.AppUtils;
import com.evtanix.legaladvice.util.DebugUtils;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.common.utils.DeviceUtils;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.view.base.BaseActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.SetsKt;

import java.util.Set;

public final class ConfigPageActivity extends BaseActivity {
    public static final Companion companion = new Companion(null);
    private AppCompatTextView packageTimeView;
    private AppCompatTextView gitBranchView;
    private AppCompatTextView gitCommitView;
    private AppCompatTextView uuidView;
    private AppCompatTextView userIdView;
    private AppCompatTextView cpuView;
    private RadioGroup envGroup;
    private SwitchCompat openLogSwitch;
    private AppCompatTextView webViewTestView;
    private AppCompatTextView dnsDebugView;

    /**
     * Holds nothing beyond its constructors; the public one ignores its marker argument and
     * delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
    /**
     * Environment in effect when the page object was created; it is never reassigned here, so
     * needsRestart compares every pick against it.
     */
    private int initialEnv = DebugUtils.getEnvironment();
    /**
     * Pending choice; it starts equal to initialEnv, is overwritten by onEnvChecked, and reaches
     * DebugUtils only when restart is tapped.
     */
    private int selectedEnv = DebugUtils.getEnvironment();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_page;
    }

    @Override
    protected void initViews() {
        showTitleRes(R.string.set_config);
        this.packageTimeView = (AppCompatTextView) findViewById(R.id.makePackageTime);
        this.gitBranchView = (AppCompatTextView) findViewById(R.id.GitBranch);
        this.gitCommitView = (AppCompatTextView) findViewById(R.id.GitCommit);
        this.uuidView = (AppCompatTextView) findViewById(R.id.UUID);
        this.userIdView = (AppCompatTextView) findViewById(R.id.userId);
        this.cpuView = (AppCompatTextView) findViewById(R.id.cpu);
        this.envGroup = (RadioGroup) findViewById(R.id.env);
        this.openLogSwitch = (SwitchCompat) findViewById(R.id.openlog);
        this.webViewTestView = (AppCompatTextView) findViewById(R.id.tvWebViewTest);
        this.dnsDebugView = (AppCompatTextView) findViewById(R.id.tvDnsDebug);
        // Any view may be missing from the layout, so each listener is attached only behind a null
        // check.
        AppCompatTextView openWebViewTest = this.webViewTestView;
        if (openWebViewTest != null) {
            // setOnSafeClick takes a Kotlin Function1, so invoke forwards to onClick and returns
            // Unit.INSTANCE to satisfy that signature.
            ClickUtils.setOnSafeClick(openWebViewTest, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onClick(view);
                    return Unit.INSTANCE;
                }

                public final void onClick(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    WebviewTestActivity.companion.start(ConfigPageActivity.this);
                }
            });
        }
        AppCompatTextView openDnsDebug = this.dnsDebugView;
        if (openDnsDebug != null) {
            ClickUtils.setOnSafeClick(openDnsDebug, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onClick(view);
                    return Unit.INSTANCE;
                }

                public final void onClick(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    // Implicit intent limited to this app's own package, so only an activity
                    // declared in this app for that action can receive it.
                    Intent intent = new Intent("com.evtanix.dns.debug.OPEN").setPackage(ConfigPageActivity.this.getPackageName());
                    Intrinsics.checkNotNullExpressionValue(intent, "Intent(\"com.evtanix.dns.de\u2026).setPackage(packageName)");
                    // startActivity throws ActivityNotFoundException when nothing handles the
                    // intent, so the tap is ignored when nothing resolves.
                    if (intent.resolveActivity(ConfigPageActivity.this.getPackageManager()) != null) {
                        ConfigPageActivity.this.startActivity(intent);
                    }
                }
            });
        }
        View findViewById = findViewById(R.id.restart_app);
        if (findViewById != null) {
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ConfigPageActivity.onRestartClick(ConfigPageActivity.this, view);
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Build time, branch and commit are fixed text in this class, not values read at runtime.
        TextView textView = this.packageTimeView;
        if (textView != null) {
            textView.setText(getString(R.string.make_packagetime, "2026/11/02 15:34:06"));
        }
        TextView textView2 = this.gitBranchView;
        if (textView2 != null) {
            textView2.setText(getString(R.string.gitBranch, "master"));
        }
        TextView textView3 = this.gitCommitView;
        if (textView3 != null) {
            textView3.setText(getString(R.string.gitCommit, "806a883"));
        }
        TextView textView4 = this.uuidView;
        if (textView4 != null) {
            textView4.setText(getString(R.string.uuid, DeviceUtils.getDeviceUuid(LegalApplication.companion.getContext())));
        }
        TextView textView5 = this.userIdView;
        if (textView5 != null) {
            textView5.setText(getString(R.string.userId, UserSession.getUserId()));
        }
        SwitchCompat switchCompat = this.openLogSwitch;
        // The stored flag is applied before the listener is attached, so restoring it does not
        // call DebugUtils.setLogEnabled back.
        if (switchCompat != null) {
            switchCompat.setChecked(DebugUtils.isLogEnabled());
        }
        SwitchCompat switchCompat2 = this.openLogSwitch;
        if (switchCompat2 != null) {
            switchCompat2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                    ConfigPageActivity.onLogSwitchChanged(compoundButton, z);
                }
            });
        }
        RadioGroup radioGroup = this.envGroup;
        if (radioGroup != null) {
            // Any stored code outside 0..5 shows the production button, but selectedEnv keeps the
            // unknown code because no listener is attached yet to update it.
            switch (DebugUtils.getEnvironment()) {
                case 0:
                    radioGroup.check(R.id.dev);
                    break;
                case 1:
                    radioGroup.check(R.id.test);
                    break;
                case 2:
                    radioGroup.check(R.id.pro);
                    break;
                case 3:
                    radioGroup.check(R.id.pre_pro);
                    break;
                case 4:
                    radioGroup.check(R.id.demo);
                    break;
                case 5:
                    radioGroup.check(R.id.demo2);
                    break;
                default:
                    radioGroup.check(R.id.pro);
                    break;
            }
            // Attached after the initial check, so the programmatic selection above never reaches
            // onEnvChecked.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(RadioGroup radioGroup2, int i2) {
                    ConfigPageActivity.onEnvChecked(ConfigPageActivity.this, radioGroup2, i2);
                }
            });
        }
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        if (supportedAbis == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        int length = supportedAbis.length;
        int i2 = 0;
        // Each ABI is followed by a comma and a space. For example arm64-v8a and armeabi-v7a give
        // "arm64-v8a, armeabi-v7a, ", and an empty array gives an empty string.
        while (i2 < length) {
            String str = supportedAbis[i2];
            i2++;
            sb.append(Intrinsics.stringPlus(str, ", "));
        }
        TextView textView6 = this.cpuView;
        if (textView6 == null) {
            return;
        }
        textView6.setText(getString(R.string.cpu, sb.toString()));
    }

    /**
     * Saves selectedEnv first, then logs out only if needsRestart is true, then schedules the
     * restart 500 ms later through ThreadUtils. needsRestart reads the fields rather than
     * DebugUtils, so saving first does not change its answer. The restart is scheduled even when
     * the environment did not change.
     */
    private static final void onRestartClick(final ConfigPageActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        DebugUtils.setEnvironment(this$0.selectedEnv);
        if (this$0.needsRestart()) {
            LoginHelper.logout();
        }
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public final void run() {
                ConfigPageActivity.restartApp();
            }
        }, 500L);
    }

    private static final void restartApp() {
        AppUtils.restartApp();
    }

    /**
     * Inverse of the mapping in initData: each radio id becomes its environment code 0..5, and an
     * unknown id returns without touching selectedEnv.
     */
    private static final void onEnvChecked(ConfigPageActivity this$0, RadioGroup radioGroup, int i2) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        switch (i2) {
            case R.id.dev:
                this$0.selectedEnv = 0;
                return;
            case R.id.test:
                this$0.selectedEnv = 1;
                return;
            case R.id.pro:
                this$0.selectedEnv = 2;
                return;
            case R.id.pre_pro:
                this$0.selectedEnv = 3;
                return;
            case R.id.demo:
                this$0.selectedEnv = 4;
                return;
            case R.id.demo2:
                this$0.selectedEnv = 5;
                return;
            default:
                return;
        }
    }

    /**
     * The log flag takes effect at once, unlike the environment, which waits for the restart
     * button.
     */
    private static final void onLogSwitchChanged(CompoundButton compoundButton, boolean z) {
        DebugUtils.setLogEnabled(z);
    }

    // True when the environment changed and the old and new ones are not both within 2..5.
    private final boolean needsRestart() {
        if (this.initialEnv == this.selectedEnv) {
            return false;
        }
        // Examples: initial 0 and selected 2 gives true because 0 is outside the set, so logout
        // runs. Initial 3 and selected 5 gives false. Initial 1 and selected 0 gives true, since
        // neither is in the set.
        Set restartEnvs = SetsKt.setOf(5, 4, 3, 2);
        return (restartEnvs.contains(Integer.valueOf(this.initialEnv)) && restartEnvs.contains(Integer.valueOf(this.selectedEnv))) ? false : true;
    }
}
