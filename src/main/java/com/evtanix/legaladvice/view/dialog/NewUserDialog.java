/*
 * Shows a welcome dialog for new users, with a background image loaded from a URL passed in the
 * arguments. The view for that image is captured in createContentView and filled in bindData
 * through GlideImageLoader, which also receives a bundled drawable. One button runs a callback set
 * by the caller and leaves the dialog open; the other dismisses it.
 */
package com.evtanix.legaladvice.view.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.image.GlideImageLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NewUserDialog extends BaseDialog {

    public static final Factory FACTORY = new Factory();

    private AppCompatImageView bgView;

    /**
     * Skips loading unless both the arguments and bgView are present, so it depends on
     * createContentView having run. A null URL is passed as an empty string, together with the
     * ic_bg_new_user drawable.
     */
    @Override public void bindData(@Nullable final View view) {
        super.bindData(view);
        Bundle args = getArguments();
        if (args != null && bgView != null) {
            GlideImageLoader loader = new GlideImageLoader();
            String bg = args.getString("bg");
            loader.loadImage(bgView, bg != null ? bg: "", ViewUtils.getDrawable(R.drawable.ic_bg_new_user));
        }
    }

    @Nullable
    @Override public View createContentView(
            @NonNull final LayoutInflater inflater ,
            @Nullable final ViewGroup container ,
            @Nullable final Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.dialog_new_user , container , false);

        bgView = view.findViewById(R.id.icBg);
        view.findViewById(R.id.tvCheckEquity).setOnClickListener(this::onCheckEquityClick);
        view.findViewById(R.id.tvUseNow).setOnClickListener(this::onUseNowClick);

        return view;
    }

    /**
     * Runs the caller's callback, if any, but does not dismiss, so the dialog stays open unless
     * the callback closes it.
     */
    private void onCheckEquityClick(View view) {
        Function0<Unit> equityCallback = getEquityCallback();
        if (equityCallback!= null) {
            equityCallback.invoke();
        }
    }

    private void onUseNowClick(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * Held only in this field, not in the arguments Bundle, so it must be set on each instance
     * before the button is used.
     */
    private Function0<Unit> equityCallback;

    public final Function0<Unit> getEquityCallback() {
        return equityCallback;
    }

    public final void setEquityCallback(final Function0<Unit> equityCallback) {
        this.equityCallback = equityCallback;
    }

    @Override public void onStart() {
        super.onStart();
        // Both dimensions wrap the content, so the dialog takes the size of its layout.
        applyWindowParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT , Gravity.CENTER , R.style.alert_dialog_animation);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Only the image URL travels in the arguments; the equity callback has to be set
         * separately with setEquityCallback.
         */
        public final NewUserDialog create(String bg) {
            Bundle args = new Bundle();
            NewUserDialog dialog = new NewUserDialog();
            args.putString("bg", bg);
            dialog.setArguments(args);
            return dialog;
        }
    }
}
