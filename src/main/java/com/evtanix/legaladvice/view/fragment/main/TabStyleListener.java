/*
 * Restyles one second-row title when the indicator reports it selected or deselected: bold, darker
 * text and a visible icon when selected, regular lighter text and a hidden icon otherwise.
 */
package com.evtanix.legaladvice.view.fragment.main;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * 二级tab选中/未选中时的样式切换
 */
class TabStyleListener implements CommonPagerTitleView.OnPagerTitleChangeListener {

    /**
     * Both views come from the single title layout that this listener was created for.
     */
    final AppCompatTextView textView;
    final AppCompatImageView iconView;

    TabStyleListener(AppCompatTextView checkbox, AppCompatImageView icon) {
        this.textView = checkbox;
        this.iconView = icon;
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // Both colors are ARGB black; the deselected one has a lower alpha, so unselected titles
        // look lighter.
        textView.setTextColor(Color.parseColor("#82000000"));
        textView.setTypeface(Typeface.DEFAULT);
        iconView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        textView.setTextColor(Color.parseColor("#d1000000"));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        iconView.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty, so the style changes at the moment of selection rather than blending during a
     * swipe.
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }
}
