/*
 * A ViewPager whose touch handling can be turned off. userInputEnabled starts false, so until
 * setMUserInputEnabled(true) is called it neither intercepts nor handles touches, and pages change
 * only from code.
 */
package com.evtanix.legaladvice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class ConsultPageViewPager extends ViewPager {
    private boolean userInputEnabled;

    public ConsultPageViewPager(Context context) {
        this(context, null);
    }

    public ConsultPageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean getMUserInputEnabled() {
        return userInputEnabled;
    }

    public final void setMUserInputEnabled(boolean userInputEnabled) {
        this.userInputEnabled = userInputEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When input is disabled, the superclass is never called and false is returned, so touches
        // pass on to the child views.
        return userInputEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here declines the gesture, so no swipe can move the pager while input is
        // disabled.
        return userInputEnabled && super.onTouchEvent(ev);
    }

}
