package com.evtanix.legaladvice.widget.message;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The steps of a law-study answer in a row; the steps already done are shown highlighted.
 */
public final class LawStudyProcessBar extends LinearLayout {

    private static final int DONE_COLOR = Color.parseColor("#396AF6");
    private static final int TODO_COLOR = Color.parseColor("#999999");

    private final Set<Integer> selected = new HashSet<>();

    public LawStudyProcessBar(@NonNull Context context) {
        this(context, null);
    }

    public LawStudyProcessBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Shows the steps, with the ones at the given indices done. */
    public void setData(List<String> steps, Collection<Integer> selectedIndices) {
        removeAllViews();
        if (steps != null) {
            for (String step : steps) {
                TextView stepView = new TextView(getContext());
                stepView.setText(step);
                stepView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                stepView.setGravity(Gravity.CENTER);
                addView(stepView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        setSelectedIndices(selectedIndices);
    }

    /** Marks the steps at the given indices as done. */
    public void setSelectedIndices(Collection<Integer> selectedIndices) {
        selected.clear();
        if (selectedIndices != null) {
            selected.addAll(selectedIndices);
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextColor(selected.contains(i) ? DONE_COLOR : TODO_COLOR);
            }
        }
    }
}
