/*
 * Shows one of two loading layouts for a pending answer, chosen by an error-type code. "-1" shows
 * the first layout and hides the second. "-2" shows the second layout, sets its text to the
 * analysing message and gives its progress bar four step labels with step 0 marked. Any other
 * code, including null, changes neither layout's visibility.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.widget.message.LawStudyProcessBar;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public final class LoadingStateHelper {

    /**
     * The labels are resolved once, when the helper is created. Their positions are the step
     * indices used in stepSet, so index 0 is the question-analysis step.
     */
    private final List<String> steps = CollectionsKt.listOf(
            ViewUtils.getString(R.string.str_question_analysis),
            ViewUtils.getString(R.string.str_data_retrieval),
            ViewUtils.getString(R.string.str_answer_sort),
            ViewUtils.getString(R.string.finish)
    );
    /**
     * The set lives as long as the helper and is only ever added to, so marks survive across
     * binds.
     */
    private final HashSet<Integer> stepSet = new HashSet<>();

    private LinearLayout loadingLayout1;
    private View loadingLayout2;
    private GifImageView loadingGif;
    private AppCompatTextView loadingTextView;
    private LawStudyProcessBar studyProcessBar;

    public final void bindLoading(View view, Context mContext, String errorType) {
        loadingLayout1 = view.findViewById(R.id.llLoading1);
        loadingLayout2 = view.findViewById(R.id.llLoading2);

        // Intrinsics.areEqual is a null-safe equality check, so a null code matches neither branch
        // instead of throwing.
        if (Intrinsics.areEqual(errorType, "-1")) {
            if (loadingLayout1 != null) {
                loadingLayout1.setVisibility(View.VISIBLE);
            }
            if (loadingLayout2 != null) {
                loadingLayout2.setVisibility(View.GONE);
            }
        } else if (Intrinsics.areEqual(errorType, "-2")) {
            if (loadingLayout1 != null) {
                loadingLayout1.setVisibility(View.GONE);
            }
            if (loadingLayout2 != null) {
                loadingLayout2.setVisibility(View.VISIBLE);
            }
            // The children are looked up only in this branch. After a "-1" bind these fields keep
            // whatever an earlier "-2" bind set.
            studyProcessBar = loadingLayout2 == null ? null : (LawStudyProcessBar) loadingLayout2.findViewById(R.id.studyProgress);
            loadingGif = loadingLayout2 == null ? null : (GifImageView) loadingLayout2.findViewById(R.id.ivLoading);
            loadingTextView = loadingLayout2 == null ? null : (AppCompatTextView)loadingLayout2.findViewById(R.id.tvLoading);
            if (loadingTextView != null) {
                loadingTextView.setText(mContext.getString(R.string.str_question_analysising));
            }
            // Adding 0 again on a repeat bind is a no-op in a set, so a repeat bind leaves the set
            // as it was.
            stepSet.add(0);
            LawStudyProcessBar bar1 = studyProcessBar;
            if (bar1 != null) {
                bar1.setData(steps, stepSet);
            }
        }
    }
}
