/*
 * Shows a full-screen dialog with a permission's title and content text and two buttons, cancel
 * and grant, then dismisses itself after either press. Builder puts the Permission into the
 * fragment arguments, and onViewCreated reads it back, binds the texts and colours, and wires the
 * buttons. The press is reported through the optional ClickEvent, which must be set with
 * setClickEvent before the user taps. Across the lifecycle, onCreate picks a no-title style,
 * onCreateView inflates the layout, onViewCreated configures the window and views, and
 * onActivityCreated, which runs after them, stretches the window over the screen.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

/**
 * Description:二级权限弹窗
 */
public final class PermissionBranchDialog extends DialogFragment {

    /**
     * Argument key that Builder.build writes and onViewCreated reads; each dialog class reads only
     * its own arguments.
     */
    public static final String EXTRA_PERMISSION = "extra:permission";

    /**
     * Assigned in initView and wired in registerListener, so they stay null until the view has
     * been created.
     */
    Button cancelButton;
    Button grantButton;

    /**
     * Set through setClickEvent and not kept in the arguments, so a fragment recreated by the
     * system has no listener and its buttons only dismiss.
     */
    @Nullable
    private ClickEvent mClickEvent;

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Outcome of a button press; each method is called before the dialog dismisses itself.
     */
    interface ClickEvent {
        void onCancelPress();

        void onGrantPress();
    }

    /**
     * Top gravity plus MATCH_PARENT width and height make the dialog window cover the whole
     * screen; if the dialog has no window, the resize is skipped.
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
        // No-title style so that only the inflated layout shows, themed by the library's
        // permission dialog style.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Hexin_PermissionDialog);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.permission_branch_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = requireDialog().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            setStatusTranslucent(window);
        }
        // The arguments exist only when the dialog came from Builder.build; otherwise this throws,
        // and requireNonNull throws when no Permission was stored, for example when
        // setPermissionType was never called.
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException("bundle is null !");
        }
        Permission permission = Objects.requireNonNull(bundle.getParcelable(EXTRA_PERMISSION));
        // The cast requires the root of the inflated layout to be a ViewGroup.
        initView((ViewGroup) view, permission);
    }

    /**
     * From API 21 the translucent flag is cleared, the layout is allowed to extend under the
     * status bar, and the window draws the bar background itself, which lets the transparent
     * colour apply; older versions fall back to a translucent status bar.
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
     * Both texts must resolve to non-null strings, or requireNonNull throws before any view is
     * changed. registerListener runs last because it needs the button fields assigned here.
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

        cancelButton = rootView.findViewById(R.id.choose_cancel);
        grantButton = rootView.findViewById(R.id.choose_grant);
        cancelButton.setText(R.string.permission_dialog_cancel);
        grantButton.setText(R.string.permission_dialog_grant);
        cancelButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.gray_323232_d2d2d3));
        grantButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_e93030_fd4332));

        registerListener();
    }

    /**
     * The listener is called before dismiss, so its handler runs while the dialog is still
     * showing; with no listener a press simply closes the dialog.
     */
    private void registerListener() {
        cancelButton.setOnClickListener(v -> {
            if (mClickEvent != null) {
                mClickEvent.onCancelPress();
            }
            requireDialog().dismiss();
        });

        grantButton.setOnClickListener(v -> {
            if (mClickEvent != null) {
                mClickEvent.onGrantPress();
            }
            requireDialog().dismiss();
        });
    }

    /**
     * Replaces any earlier listener, and null turns notification off; it has to run before a
     * button is pressed to have any effect.
     */
    protected void setClickEvent(@Nullable ClickEvent clickEvent) {
        this.mClickEvent = clickEvent;
    }

    /**
     * Available only through builder(), because the constructor is private.
     */
    public static class Builder {
        @Nullable
        private Permission mPermission;

        private Builder() {}

        @NonNull
        public PermissionBranchDialog build() {
            // If setPermissionType was not called, null is stored here, and onViewCreated throws
            // once the dialog is shown.
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_PERMISSION, mPermission);

            PermissionBranchDialog dialog = new PermissionBranchDialog();
            dialog.setArguments(bundle);
            return dialog;
        }

        public Builder setPermissionType(@NonNull Permission permission) {
            this.mPermission = permission;
            return this;
        }
    }
}
