/*
 * A three-tab switcher in which tapping a label slides a background view under it, restyles the
 * labels and reports the new index through a callback. Indexes 0, 1 and 2 belong to the views
 * ivTabQues, ivTabCase and ivTabLaws. selectedIndex changes as soon as a tap is accepted and the
 * callback fires at once, while the label styles and currentTab follow only when the slide
 * animation ends. onLayout pins the background to currentTab on each layout pass, so currentTab is
 * both where the next slide starts and where layouts put the background back.
 */
package com.evtanix.legaladvice.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util.ClickGuard;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SearchTopTab extends FrameLayout implements View.OnClickListener {
    public static final Companion Companion = new Companion(null);
    private View tabView;
    private AppCompatTextView quesTextView;
    private AppCompatTextView caseTextView;
    private AppCompatTextView lawsTextView;
    /**
     * Starts at 0, matching currentTab starting on the first label; updateTabStyles and onClick
     * both key off it.
     */
    private int selectedIndex;
    private int previousIndex;
    /**
     * The label the background rests under when no slide is running; the next slide starts from
     * its x, and onLayout places the background by it.
     */
    private View currentTab;
    private View slideBackground;
    /**
     * Created on the first slide and reused afterwards with new values and a fresh end listener.
     */
    private ObjectAnimator slideAnimator;
    private Function1<? super Integer, Unit> mTabCallBack;

    public SearchTopTab(@NonNull Context context) {
        this(context, null, 0);
    }

    public SearchTopTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTopTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without attaching, so the labels can be found, wired and styled before the view
        // is added at the end of the constructor.
        final View inflatedView = LayoutInflater.from(context).inflate(R.layout.item_main_switch_tab, this, false);
        tabView = inflatedView;
        quesTextView = (AppCompatTextView) (tabView == null ? null : tabView.findViewById(R.id.ivTabQues));
        caseTextView = (AppCompatTextView) (tabView == null ? null : tabView.findViewById(R.id.ivTabCase));
        currentTab = quesTextView;
        lawsTextView = (AppCompatTextView) (tabView == null ? null : tabView.findViewById(R.id.ivTabLaws));
        slideBackground = (tabView == null ? null : tabView.findViewById(R.id.slideBg));

        TextView quesTextView = this.quesTextView;
        if (quesTextView != null) {
            quesTextView.setOnClickListener(this);
        }
        TextView caseTextView = this.caseTextView;
        if (caseTextView != null) {
            caseTextView.setOnClickListener(this);
        }
        TextView lawsTextView = this.lawsTextView;
        if (lawsTextView != null) {
            lawsTextView.setOnClickListener(this);
        }

        // Applies the index-0 styling, since selectedIndex is still 0 here.
        this.updateTabStyles();
        this.addView(this.tabView);
    }

    @SuppressLint({"ObjectAnimatorBinding"})
    private final void slideToTab(final View targetView, int tabIndex) {
        // The index moves before the animation runs, so a tap during a running slide compares
        // against the new target.
        previousIndex = selectedIndex;
        selectedIndex = tabIndex;
        float paddingStart = tabView == null ? 0.0F : tabView.getPaddingStart();
        if (slideAnimator == null) {
            float startX = currentTab == null ? 0.0F : currentTab.getX();
            // Without a target the first animation ends at the tab container's start padding
            float endX = targetView == null ? paddingStart + 0.0F : targetView.getX();
            slideAnimator = ObjectAnimator.ofFloat(slideBackground, "translationX", startX, endX);
        } else {
            ObjectAnimator animator = slideAnimator;
            // cancel() makes the animator call onAnimationEnd on its listeners, so the previous
            // listener restyles and moves currentTab to the interrupted target before startX is
            // read below.
            if (animator.isStarted()) {
                if (animator.isRunning()) {
                    animator.cancel();
                }
            }

            float startX = currentTab == null ? 0.0F : currentTab.getX();
            float endX = targetView != null ? targetView.getX() : 0.0F;
            animator.setFloatValues(startX, endX);
            // Cleared only after the cancel, so the old listener has already run and won't fire
            // again at the end of the new slide.
            animator.removeAllListeners();
        }

        ObjectAnimator listenedAnimator = slideAnimator;
        if (listenedAnimator != null) {
            // Restyles and records the target only when the slide finishes, whether it ran to the
            // end or was cancelled by the next tap.
            listenedAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    updateTabStyles();
                    currentTab = targetView;
                }
            });
        }

        ObjectAnimator startedAnimator = slideAnimator;
        if (startedAnimator != null) {
            startedAnimator.start();
        }

    }

    private final void updateTabStyles() {
        // The selected label gets color_0e173c and bold; the other two get the default typeface
        // and another color resource, which for index 0 differs from the one used for 1 and 2. Any
        // other index leaves the labels unchanged.
        switch (selectedIndex) {
            case 0:
                TextView tabText = quesTextView;
                if (tabText != null) {
                    tabText.setTextColor(
                            ContextCompat.getColor(SearchTopTab.this.getContext(), R.color.color_0e173c));
                }

                tabText = caseTextView;
                if (tabText != null) {
                    tabText.setTextColor(
                            ContextCompat.getColor(SearchTopTab.this.getContext(), R.color.color_50_000000));
                }

                tabText = lawsTextView;
                if (tabText != null) {
                    tabText.setTextColor(
                            ContextCompat.getColor(SearchTopTab.this.getContext(), R.color.color_50_000000));
                }

                tabText = quesTextView;
                if (tabText != null) {
                    tabText.setTypeface(Typeface.DEFAULT_BOLD);
                }

                tabText = caseTextView;
                if (tabText != null) {
                    tabText.setTypeface(Typeface.DEFAULT);
                }

                tabText = lawsTextView;
                if (tabText != null) {
                    tabText.setTypeface(Typeface.DEFAULT);
                }
                break;
            case 1:
                tabText = quesTextView;
                if (tabText != null) {
                    tabText.setTextColor(
                            ContextCompat.getColor(SearchTopTab.this.getContext(), R.color.color_60_000000));
                }

                tabText = caseTextView;
                if (tabText != null) {
                    tabText.setTextColor(
                            ContextCompat.getColor(SearchTopTab.this.getContext(), R.color.color_0e173c));
                }

                tabText = lawsTextView;
                if (tabText != null) {
                    tabText.setTextColor(
                            ContextCompat.getColor(SearchTopTab.this.getContext(), R.color.color_60_000000));
                }

                tabText = quesTextView;
                if (tabText != null) {
                    tabText.setTypeface(Typeface.DEFAULT);
                }

                tabText = caseTextView;
                if (tabText != null) {
                    tabText.setTypeface(Typeface.DEFAULT_BOLD);
                }

                tabText = lawsTextView;
                if (tabText != null) {
                    tabText.setTypeface(Typeface.DEFAULT);
                }
                break;
            case 2:
                tabText = quesTextView;
                if (tabText != null) {
                    tabText.setTextColor(
                            ContextCompat.getColor(SearchTopTab.this.getContext(), R.color.color_60_000000));
                }

                tabText = caseTextView;
                if (tabText != null) {
                    tabText.setTextColor(
                            ContextCompat.getColor(SearchTopTab.this.getContext(), R.color.color_60_000000));
                }

                tabText = lawsTextView;
                if (tabText != null) {
                    tabText.setTextColor(
                            ContextCompat.getColor(SearchTopTab.this.getContext(), R.color.color_0e173c));
                }

                tabText = quesTextView;
                if (tabText != null) {
                    tabText.setTypeface(Typeface.DEFAULT);
                }

                tabText = caseTextView;
                if (tabText != null) {
                    tabText.setTypeface(Typeface.DEFAULT);
                }

                tabText = lawsTextView;
                if (tabText != null) {
                    tabText.setTypeface(Typeface.DEFAULT_BOLD);
                }
        }

    }

    /**
     * Unchecked cast; the stored function is only ever called with an Integer.
     */
    public final Function1<Integer, Unit> getMTabCallBack() {
        return (Function1<Integer, Unit>) this.mTabCallBack;
    }

    /**
     * For example, tapping the second label while the first is selected sets selectedIndex to 1,
     * animates the background from the first label's x to the second's and passes 1 to the
     * callback right away; when the slide ends, the second label turns bold.
     */
    public void onClick(@Nullable View v) {
        // Taps within ClickGuard's interval are ignored entirely, with no slide and no callback.
        if (ClickGuard.checkClickInterval()) {
            Integer viewId = v == null ? null : v.getId();
            // Each branch compares the id with one label, and tapping the tab already selected
            // returns before the callback, so repeated taps are not reported. An id matching none
            // of the three still reaches the callback with the unchanged index.
            if (viewId == null || viewId != R.id.ivTabQues) {
                if (viewId == null || viewId != R.id.ivTabCase) {
                if (viewId != null && viewId == R.id.ivTabLaws) {
                    if (selectedIndex != 2) {
                        slideToTab(lawsTextView, 2);
                    } else {
                        return;
                    }
                }
                } else {
                if (selectedIndex != 1) {
                    slideToTab(caseTextView, 1);
                } else {
                    return;
                }
                }
            } else {
                if (selectedIndex != 0) {
                    slideToTab(quesTextView, 0);
                } else {
                    return;
                }
            }

            // Called before the slide ends, with the index slideToTab already updated.
            Function1<? super Integer, Unit> callBack = this.mTabCallBack;
            if (callBack != null) {
                callBack.invoke(selectedIndex);
            }
        }

    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Places the background at currentTab's x plus the container's start padding on every
        // layout, so a relayout snaps it back under the recorded tab; with no currentTab it sits
        // at the padding.
        int tabTextPaddingStart = tabView == null ? 0 : tabView.getPaddingStart();
        float tabViewX = currentTab == null ? 0.0F : currentTab.getX();
        float measuredPosX = (tabViewX + (float) tabTextPaddingStart);
        View slideBg = slideBackground;
        if (slideBg != null) {
            slideBg.setX(measuredPosX);
        }

    }

    /**
     * Passing null removes the callback, since onClick checks for null.
     */
    public final void setMTabCallBack(Function1<? super Integer, Unit> callBack) {
        this.mTabCallBack = callBack;
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
