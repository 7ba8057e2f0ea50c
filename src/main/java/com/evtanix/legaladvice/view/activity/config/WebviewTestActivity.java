/*
 * Debug screen that opens arbitrary URLs in the app's web view through SchemeRouter.openWebView.
 * Two buttons show the test and production base URLs from ApiEnvironment and copy their label into
 * the input field when tapped. A third button opens the URL held in the jsBridge string resource,
 * and the go button opens whatever the field holds. The two switches are read only when go is
 * tapped, and their states are folded into the style code passed to openWebView.
 */
package com.evtanix.legaladvice.view.activity.config;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.view.base.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class WebviewTestActivity extends BaseActivity {
    public static final Companion companion = new Companion(null);
    private AppCompatEditText inputView;
    private SwitchCompat appBarSwitch;
    private SwitchCompat statusBarSwitch;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null context is ignored; otherwise this screen is launched with an explicit intent.
         */
        public final void start(Context context) {
            if (context == null) {
                return;
            }
            context.startActivity(new Intent(context, WebviewTestActivity.class));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_test;
    }

    @Override
    protected void initViews() {
        showTitleRes(R.string.set_config);
        this.inputView = (AppCompatEditText) findViewById(R.id.input);
        this.appBarSwitch = (SwitchCompat) findViewById(R.id.isShowAppBar);
        this.statusBarSwitch = (SwitchCompat) findViewById(R.id.isShowStatusBar);
        AppCompatButton address1 = (AppCompatButton) findViewById(R.id.address1);
        if (address1 != null) {
            // The button's label is the URL itself, and its handler reads the label at click time
            // through getText.
            address1.setText(ApiEnvironment.getTestBaseUrl());
            address1.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    WebviewTestActivity.onAddress1Click(WebviewTestActivity.this, address1, view);
                }
            });
        }
        AppCompatButton address2 = (AppCompatButton) findViewById(R.id.address2);
        if (address2 != null) {
            address2.setText(ApiEnvironment.getProductionBaseUrl());
            address2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    WebviewTestActivity.onAddress2Click(WebviewTestActivity.this, address2, view);
                }
            });
        }
        // This button gets no label here; it only opens the jsBridge page.
        View findViewById = findViewById(R.id.address3);
        if (findViewById != null) {
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    WebviewTestActivity.onJsBridgeClick(WebviewTestActivity.this, view);
                }
            });
        }
        View findViewById2 = findViewById(R.id.go);
        if (findViewById2 == null) {
            return;
        }
        findViewById2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WebviewTestActivity.onGoClick(WebviewTestActivity.this, view);
            }
        });
    }

    /**
     * Replaces the field content with the button's label, and does nothing if the input view is
     * missing.
     */
    private static final void onAddress1Click(WebviewTestActivity this$0, AppCompatButton address1, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(address1, "$this_run");
        AppCompatEditText appCompatEditText = this$0.inputView;
        if (appCompatEditText == null) {
            return;
        }
        appCompatEditText.setText(Editable.Factory.getInstance().newEditable(address1.getText()));
    }

    /**
     * Same as onAddress1Click, for the production URL button.
     */
    private static final void onAddress2Click(WebviewTestActivity this$0, AppCompatButton address2, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(address2, "$this_run");
        AppCompatEditText appCompatEditText = this$0.inputView;
        if (appCompatEditText == null) {
            return;
        }
        appCompatEditText.setText(Editable.Factory.getInstance().newEditable(address2.getText()));
    }

    private static final void onJsBridgeClick(WebviewTestActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Passes a fixed title and style 0, while onGoClick passes no title.
        SchemeRouter.openWebView(this$0, this$0.getString(R.string.jsBridge), "js调试", 0, null, null, 48, null);
    }

    private static final void onGoClick(WebviewTestActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AppCompatEditText appCompatEditText = this$0.inputView;
        Editable text = appCompatEditText == null ? null : appCompatEditText.getText();
        // A missing field, null text or text that is only whitespace opens nothing.
        if (text == null || StringsKt.isBlank(text)) {
            return;
        }
        // Page style: 0 unless the app bar switch is off; then 1 or 2 by the status bar switch.
        SwitchCompat switchCompat = this$0.appBarSwitch;
        int i2 = 0;
        // A missing app bar switch counts as on and a missing status bar switch counts as off. So
        // with the app bar switch off and no status bar switch, the style is 2.
        int i3 = (switchCompat == null || switchCompat.isChecked()) ? 0 : 1;
        if (i3 != 0) {
            SwitchCompat switchCompat2 = this$0.statusBarSwitch;
            boolean z = false;
            if (switchCompat2 != null && switchCompat2.isChecked()) {
                z = true;
            }
            i2 = z ? 1 : 2;
        }
        // The text is passed untrimmed, so spaces around a URL reach openWebView as typed.
        SchemeRouter.openWebView(this$0, text.toString(), null, i2, null, null, 52, null);
    }

    @Override
    protected void initData() {
    }
}
