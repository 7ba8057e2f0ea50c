/*
 * Shows a centered promotional dialog whose background image URL arrives through the arguments
 * bundle built by Factory.newInstance. createContentView inflates the layout, keeps the background
 * view and wires the two buttons; bindData then loads the image into that view and logs an
 * exposure event. The caller decides what the member button does through setCheckMemberAction,
 * while the other button only dismisses.
 */
package com.evtanix.legaladvice.view.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.image.GlideImageLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NewUserSvipDialog extends BaseDialog {
    public static final Factory factory = new Factory();

    private AppCompatImageView bgView;
    /**
     * Kotlin no-argument callback set by the caller; while it is null, the member button does
     * nothing.
     */
    private Function0<Unit> checkMemberAction;

    @Override
    public void bindData(View contentView) {
        super.bindData(contentView);
        Bundle args = getArguments();
        // The background view is only set in createContentView, so the image load is skipped if
        // that lookup has not happened or failed.
        if (null != args && null != bgView) {
            String bg = args.getString("bg");
            // A missing "bg" value becomes an empty string, so the loader always gets a non-null
            // URL, and the local bg_new_user_svip drawable is passed along with it.
            new GlideImageLoader().loadImage(bgView, bg == null ? "" : bg, ViewUtils.getDrawable(R.drawable.bg_new_user_svip));
        }
        // Logged on every bindData call, including when there are no arguments.
        EventLogger.logExposure("Fazhi_da_fazhiCommu_newUser_exposure", null, 2, null);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_new_user_svip, container, false);
        bgView = contentView.findViewById(R.id.icBg);
        contentView.<AppCompatImageView>findViewById(R.id.tvExperience).setOnClickListener(
                view -> dismissAllowingStateLoss()
        );
        // Unlike the other button, this one never dismisses, so the supplied action has to close
        // the dialog if that is wanted.
        contentView.<AppCompatTextView>findViewById(R.id.tvCheckMember).setOnClickListener(
                view -> {
                    if (null != getCheckMemberAction()) {
                        getCheckMemberAction().invoke();
                    }
                }
        );

        return contentView;
    }

    public static final class Factory {
        private Factory() {
        }

        public final NewUserSvipDialog newInstance(String bg) {
            Bundle args = new Bundle();
            NewUserSvipDialog dialog = new NewUserSvipDialog();
            args.putString("bg", bg);
            dialog.setArguments(args);
            return dialog;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.applyWindowParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, R.style.alert_dialog_animation);
    }

    public final Function0<Unit> getCheckMemberAction() {
        return checkMemberAction;
    }

    public final void setCheckMemberAction(Function0<Unit> checkMemberAction) {
        this.checkMemberAction = checkMemberAction;
    }

}
