package com.evtanix.legaladvice.widget.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar of the main screen: one tab view per page of a ViewPager2, in a row of equal
 * widths. Tapping a tab shows its page; the selected tab follows the page shown.
 */
public final class BottomTab extends LinearLayout {

    /** Told of every change of the selected tab; isUserClick is true when a tab was tapped. */
    public interface TabSelectionListener {
        void onTabSelected(int oldPosition, int position, boolean isUserClick);
    }

    private final List<View> tabs = new ArrayList<>();
    private ViewPager2 viewPager;
    private TabSelectionListener tabSelectionListener;
    private int selectedPosition = -1;

    public BottomTab(@NonNull Context context) {
        this(context, null);
    }

    public BottomTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void bindViewPager(@Nullable ViewPager2 pager, @NonNull List<? extends View> tabViews) {
        removeAllViews();
        tabs.clear();
        this.viewPager = pager;
        for (int i = 0; i < tabViews.size(); i++) {
            final int position = i;
            View tab = tabViews.get(i);
            tabs.add(tab);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tab.setOnClickListener(v -> selectTab(position, true));
        }
        if (pager != null) {
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    if (position != selectedPosition) {
                        selectTab(position, false);
                    }
                }
            });
        }
    }

    public void setTabSelectionListener(@Nullable TabSelectionListener listener) {
        this.tabSelectionListener = listener;
    }

    public void setSelectItem(int position) {
        selectTab(position, false);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private void selectTab(int position, boolean isUserClick) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        int oldPosition = selectedPosition;
        selectedPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
        }
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, false);
        }
        if (oldPosition != position && tabSelectionListener != null) {
            tabSelectionListener.onTabSelected(oldPosition, position, isUserClick);
        }
    }
}
