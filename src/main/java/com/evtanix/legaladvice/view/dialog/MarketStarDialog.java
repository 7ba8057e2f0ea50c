/*
 * Prompts the user to rate the app in the app store. The cancel button only dismisses; the other
 * button opens the app market through SchemeRouter and then dismisses. Both buttons use
 * ClickUtils.setOnSafeClick. Every call to show first runs AppUtils.resetMarketDialog.
 */
package com.evtanix.legaladvice.view.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util.AppUtils;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.SchemeRouter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MarketStarDialog extends BaseDialog {

    public static final Factory FACTORY = new Factory();

    /**
     * Factory to create instance of MarketStarDialog
     */
    public static final class Factory {
        private Factory() {}

        public final MarketStarDialog create() {
            return new MarketStarDialog();
        }
    }

    @Nullable
    @Override public View createContentView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState
    ) {
        final View view = inflater.inflate(R.layout.dialog_market_star, container, false);
        // The Function1 listeners return Unit.INSTANCE, as required by the Kotlin function type
        // they implement.
        ClickUtils.setOnSafeClick(view.findViewById(R.id.tvCancel), new Function1<View, Unit>() {

            @Override public Unit invoke(final View view) {
                dismissAllowingStateLoss();
                return Unit.INSTANCE;
            }
        });
        ClickUtils.setOnSafeClick(view.findViewById(R.id.tvToMarket), new Function1<View, Unit>() {
            @Override public Unit invoke(final View view) {
                // The market is opened with the host context before the dialog is dismissed, so
                // the context is used while the dialog is still attached.
                SchemeRouter.INSTANCE.openAppMarket(getHostContext());
                dismissAllowingStateLoss();
                return Unit.INSTANCE;
            }
        });
        return view;
    }

    @Override public void onStart() {
        super.onStart();
        // Both dimensions wrap the content, so the layout's own size decides how large the dialog
        // is.
        applyWindowParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, R.style.alert_dialog_animation);
    }

    /**
     * resetMarketDialog runs before super.show, on every call, including calls made through this
     * class's FACTORY.
     */
    @Override public void show(final FragmentManager manager , final String tag) {
        AppUtils.resetMarketDialog();
        super.show(manager , tag);
    }
}
