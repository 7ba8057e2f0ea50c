/*
 * Asks the user to accept a privacy message before logging in. The message is passed as a
 * CharSequence in the arguments, so that any link spans stay clickable. The positive button runs
 * the confirm action set by the caller and then dismisses; the negative button only dismisses.
 */
package com.evtanix.legaladvice.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.utils.DensityUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoginPrivacyDialog extends BaseDialog {

    public static final Factory FACTORY = new Factory();

    /**
     * The message view is looked up here rather than kept in a field, and the code does not check
     * it for null, so the layout must contain tvMessage.
     */
    @Override public void bindData(@Nullable final View view) {
        super.bindData(view);
        CharSequence message = null;
        Bundle args = getArguments();
        if (args != null) {
            message = args.getCharSequence("message");
        }
        if (view != null) {
            AppCompatTextView messageView = view.findViewById(R.id.tvMessage);
            // A transparent highlight hides the tap highlight over tapped links, and
            // LinkMovementMethod is what makes the ClickableSpans in the message respond to taps.
            messageView.setHighlightColor(Color.TRANSPARENT);
            messageView.setText(message);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            view.findViewById(R.id.tvNegative).setOnClickListener(this::onNegativeClick);
            view.findViewById(R.id.tvPositive).setOnClickListener(this::onPositiveClick);
        }
    }

    private void onNegativeClick(View view ) {
        dismissAllowingStateLoss();
    }

    /**
     * The confirm action runs before dismissal; when none is set, the button only closes the
     * dialog.
     */
    private void onPositiveClick(View view) {
        Function0<Unit> confirm = getConfirmAction();
        if (confirm != null) {
            confirm.invoke();
        }
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override public View createContentView(
            @NonNull final LayoutInflater inflater ,
            @Nullable final ViewGroup container ,
            @Nullable final Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.dialog_login_privacy, container, false);
    }

    /**
     * Held only in this field, not in the arguments Bundle, so the caller must set it on every
     * instance it shows.
     */
    private Function0<Unit> confirmAction;

    public final Function0<Unit> getConfirmAction() {
        return confirmAction;
    }

    public final void setConfirmAction(final Function0<Unit> confirmAction) {
        this.confirmAction = confirmAction;
    }

    @Override public void onStart() {
        super.onStart();
        // Width is 0.76 of the first value from DensityUtils.getScreenSize; for example, 1080
        // gives 820.
        applyWindowParams((int) (DensityUtils.getScreenSize(getContext())[0] * 0.76) , ViewGroup.LayoutParams.WRAP_CONTENT , Gravity.CENTER , R.style.alert_dialog_animation);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * putCharSequence keeps span styling such as links, which putString would lose.
         */
        public final LoginPrivacyDialog create(CharSequence message) {
            Bundle args = new Bundle();
            args.putCharSequence("message", message);
            LoginPrivacyDialog dialog = new LoginPrivacyDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }

}
