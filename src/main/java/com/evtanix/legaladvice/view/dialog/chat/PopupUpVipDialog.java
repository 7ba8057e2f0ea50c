/*
 * Shows a promotional popup built from three arguments: a background image URL, a benefit name and
 * a benefit type. createContentView inflates the layout and caches the background, benefit and
 * type views. bindData later fills those views from the arguments, using the type to hide the
 * period label or set it to a today, this-month or this-year string. Tapping the background opens
 * SchemeRouter's default web page and closes the popup; the close icon only closes it.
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

public final class PopupUpVipDialog extends BaseDialog {
    private AppCompatImageView background;
    private AppCompatTextView benefitView;
    /**
     * Period label, shown or hidden and retitled in bindData according to the type argument.
     */
    private AppCompatTextView typeView;
    public static final Factory factory = new Factory(null);

    public static final class Factory {
        private Factory() {}

        /**
         * benefitType is matched in bindData against count, day, month and year; any other value
         * leaves the label visible with its layout text.
         */
        public final PopupUpVipDialog create(String bgUrl, String benefitName, String benefitType) {
            Bundle bundle = new Bundle();
            PopupUpVipDialog dialog = new PopupUpVipDialog();
            bundle.putString("bg", bgUrl);
            bundle.putString("benefit", benefitName);
            bundle.putString("type", benefitType);
            dialog.setArguments(bundle);
            return dialog;
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    private static final void onCloseClicked(PopupUpVipDialog popupUpVipDialog, View view) {
        popupUpVipDialog.dismissAllowingStateLoss();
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
                // A missing URL becomes an empty string, with ic_bg_popup_vip given to the loader
                // as the drawable argument.
                if (string == null) {
                    string = "";
                }
                imageLoader.loadImage(appCompatImageView2, string, ViewUtils.getDrawable(R.drawable.ic_bg_popup_vip));
            }
            AppCompatTextView appCompatTextView = this.benefitView;
            if (appCompatTextView != null) {
                String string2 = arguments.getString("benefit");
                // A missing benefit name shows as empty text, replacing any text the layout had.
                if (string2 == null) {
                    string2 = "";
                }
                appCompatTextView.setText(string2);
            }
            // The null check is needed because a switch on a null String throws
            // NullPointerException; the empty string that replaces null matches no case.
            String count = arguments.getString("type");
            if (count == null) {
                count = "";
            }
            if (typeView != null) {
                // The label is made visible first so that every type except count shows it,
                // including unknown types and the empty default.
                typeView.setVisibility(View.VISIBLE);
            }
            // The period label depends on the benefit type; count-based benefits hide it
            switch (count) {
                case "count":
                    if (typeView == null) {
                        break;
                    }
                    typeView.setVisibility(View.GONE);
                    break;
                case "day":
                    if (typeView == null) {
                        break;
                    }
                    // With no host context the label gets null text, which a TextView shows as
                    // empty; the month and year branches behave the same way.
                    typeView.setText(getHostContext() != null ? getHostContext().getString(R.string.str_today) : null);
                    break;
                case "month":
                    if (typeView == null) {
                        break;
                    }
                    typeView.setText(getHostContext() != null ? getHostContext().getString(R.string.str_this_month) : null);
                    break;
                case "year":
                    if (typeView == null) {
                        break;
                    }
                    typeView.setText(getHostContext() != null ? getHostContext().getString(R.string.str_this_year) : null);
                    break;
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_popou_msg_up_vip, container, false);
        AppCompatImageView ivBg = (AppCompatImageView)inflate.findViewById(R.id.ivBg);
        this.background = ivBg;
        if (ivBg != null) {
            // setOnSafeClick takes a Kotlin Function1, so invoke forwards to onClick and returns
            // Unit.INSTANCE.
            ClickUtils.setOnSafeClick(ivBg, new Function1<View, Unit>() {
                public final void onClick(View it) {
                    // Asks the router for its default web page, unlike the svip popup, which names
                    // a type; the popup is dismissed straight after.
                    SchemeRouter.openWebPageWithDefaultType(SchemeRouter.INSTANCE, getHostContext(), null, 2, null);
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
        // Cached for bindData; if the layout has no tvType view, every branch of the type switch
        // does nothing.
        this.typeView = (AppCompatTextView)inflate.findViewById(R.id.tvType);
        ((AppCompatImageView)inflate.findViewById(R.id.ivClose)).setOnClickListener(v -> onCloseClicked(this, v));
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // -2 for both sizes is the WRAP_CONTENT value and 17 is Gravity.CENTER, so the popup wraps
        // its layout, centered.
        applyWindowParams(-2, -2, 17, R.style.alert_dialog_animation);
    }
}
