/*
 * Shows a full-screen, display-only panel with a permission's title and content text and no
 * buttons of its own, so whoever shows it must also dismiss it; PermissionRequester does this
 * after the system request answers. Builder stores the Permission in the fragment arguments, and
 * onViewCreated reads it back and fills the views. Window setup is split between onViewCreated,
 * which hides the keyboard and makes the status bar transparent, and onActivityCreated, which runs
 * later and resizes the window to the full screen.
 */
package com.evtanix.permission.requester;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

/**
 * Description:动态权限dialog
 */

public final class PermissionDialog extends DialogFragment {

    /**
     * Argument key that Builder.build writes and onViewCreated reads.
     */
    public static final String EXTRA_PERMISSION = "extra:permission";

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Runs after onViewCreated: top gravity and MATCH_PARENT in both dimensions let the window
     * fill the screen; without a window nothing is changed.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = requireDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_Hexin_PermissionDialog);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.permission_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = requireDialog().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            setStatusTranslucent(window);
        }
        // Missing arguments mean the fragment was not created through Builder and throw here; a
        // missing Permission entry makes requireNonNull throw.
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException("bundle is null !");
        }
        Permission permission = Objects.requireNonNull(bundle.getParcelable(EXTRA_PERMISSION));
        initView((ViewGroup) view, permission);
    }

    /**
     * From API 21 the layout extends under a status bar drawn transparent by the window itself;
     * older versions only get a translucent status bar.
     */
    private void setStatusTranslucent(@NonNull Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Both strings come from the Permission and must be non-null, otherwise requireNonNull fails
     * before the views are filled.
     */
    private void initView(@NonNull ViewGroup rootView, @NonNull Permission permission) {
        String tileText = Objects.requireNonNull(permission.getTileText(requireContext()));
        String contentText = Objects.requireNonNull(permission.getContentText(requireContext()));
        ConstraintLayout container = rootView.findViewById(R.id.dialog_container);
        container.setBackgroundResource(R.drawable.shape_permission_dialog);
        TextView titleView = rootView.findViewById(R.id.permission_title);
        TextView contentView = rootView.findViewById(R.id.permission_content);

        titleView.setText(tileText);
        titleView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.gray_323232_d2d2d3));
        contentView.setText(contentText);
        contentView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_666666_A9A9A9));
    }

    /**
     * Obtained through builder(); setPermissionType has to be called before build, or the dialog
     * fails when its view is created.
     */
    public static class Builder {
        @Nullable
        private Permission mPermission;

        private Builder() {}

        @NonNull
        public PermissionDialog build() {
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_PERMISSION, mPermission);

            PermissionDialog dialog = new PermissionDialog();
            dialog.setArguments(bundle);
            return dialog;
        }

        public Builder setPermissionType(@NonNull Permission permission) {
            this.mPermission = permission;
            return this;
        }
    }
}
