/*
 * Shows a promotional popup whose background image URL and benefit name travel in the dialog's
 * arguments under the keys bg and benefit. createContentView inflates the layout and caches the
 * background and benefit views in fields. bindData then reads the arguments and fills those cached
 * views, skipping any that are null. Tapping the background asks SchemeRouter to open its svip web
 * page and closes the popup; the close icon only closes it.
 */
package com.evtanix.legaladvice.view.dialog.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.image.GlideImageLoader;
import com.evtanix.legaladvice.view.dialog.BaseDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PopupUpSVipDialog extends BaseDialog {
    /**
     * Set in createContentView and read in bindData; while it is still null, bindData skips the
     * image load.
     */
    private AppCompatImageView background;
    private AppCompatTextView benefitView;
    public static final Factory factory = new Factory(null);

    public static final class Factory {
        private Factory() {}

        /**
         * Either value may be null; bindData turns a missing one into an empty string.
         */
        public final PopupUpSVipDialog create(String bgUrl, String benefitName) {
            Bundle bundle = new Bundle();
            PopupUpSVipDialog dialog = new PopupUpSVipDialog();
            bundle.putString("bg", bgUrl);
            bundle.putString("benefit", benefitName);
            dialog.setArguments(bundle);
            return dialog;
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    private static final void onCloseClicked(PopupUpSVipDialog popupUpSVipDialog, View view) {
        popupUpSVipDialog.dismissAllowingStateLoss();
    }

    @Override
    public void bindData(View view) {
        super.bindData(view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            AppCompatImageView appCompatImageView = this.background;
            if(appCompatImageView != null) {
                GlideImageLoader imageLoader = new GlideImageLoader();
                AppCompatImageView appCompatImageView2 = this.background;
                String string = arguments.getString("bg");
                // A missing URL is passed as an empty string, with ic_bg_popup_svip given to the
                // loader as the drawable argument.
                if (string == null) {
                    string = "";
                }
                imageLoader.loadImage(appCompatImageView2, string, ViewUtils.getDrawable(R.drawable.ic_bg_popup_svip));
            }
            AppCompatTextView appCompatTextView = this.benefitView;
            if (appCompatTextView != null) {
                String string2 = arguments.getString("benefit");
                // A missing benefit name shows as empty text, replacing any text the layout had.
                appCompatTextView.setText(string2 != null ? string2 : "");
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_popou_msg_up_svip, container, false);
        AppCompatImageView ivBg = (AppCompatImageView)inflate.findViewById(R.id.ivBg);
        this.background = ivBg;
        if (ivBg != null) {
            // setOnSafeClick takes a Kotlin Function1, so the anonymous class implements invoke
            // and returns Unit.INSTANCE to satisfy that signature, delegating the work to onClick.
            ClickUtils.setOnSafeClick(ivBg, new Function1<View, Unit>() {
                public final void onClick(View it) {
                    SchemeRouter.INSTANCE.openWebPageWithType(getHostContext(), "svip");
                    // The popup is dismissed right after the router call, whatever page it opens.
                    dismissAllowingStateLoss();
                }

                @Override
                public Unit invoke(View it) {
                    onClick(it);
                    return Unit.INSTANCE;
                }
            });
        }
        this.benefitView = (AppCompatTextView)inflate.findViewById(R.id.tvBenefitName);
        ((AppCompatImageView)inflate.findViewById(R.id.ivClose)).setOnClickListener(v -> onCloseClicked(this, v));
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // -2 for both sizes is the WRAP_CONTENT value and 17 is Gravity.CENTER, so the popup takes
        // its layout's size, centered.
        applyWindowParams(-2, -2, 17, R.style.alert_dialog_animation);
    }
}
