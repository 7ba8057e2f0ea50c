package com.evtanix.legaladvice.widget.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * One tab of the main screen's bottom bar: an icon that shows the selected or the unselected
 * drawable with the tab's selected state.
 */
public final class MainTabView extends FrameLayout {

    private final AppCompatImageView iconView;
    private int selectedIcon;
    private int unselectedIcon;

    public MainTabView(@NonNull Context context) {
        this(context, null);
    }

    public MainTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iconView = new AppCompatImageView(context);
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        addView(iconView, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setIcons(@DrawableRes int selectedIcon, @DrawableRes int unselectedIcon) {
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
        updateIcon();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateIcon();
    }

    private void updateIcon() {
        int icon = isSelected() ? selectedIcon : unselectedIcon;
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
    }
}
