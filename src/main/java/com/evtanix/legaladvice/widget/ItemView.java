/*
 * A settings-style row that inflates a layout with left text, right text, a right icon and a
 * bottom line into itself, fills them from XML attributes in the constructor, and lets code change
 * each part afterwards through the setters. Every setter writes through binding, which the
 * constructor assigns right after inflation and before its own setter calls.
 */
package com.evtanix.legaladvice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.legaladvice.AppStyleables;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.databinding.ItemViewBinding;
import com.evtanix.legaladvice.util.ContextKt;

public final class ItemView extends ConstraintLayout {

    /**
     * Null until the constructor binds the inflated layout, and the setters use it without a
     * check.
     */
    private ItemViewBinding binding;

    public final void setLeftText(String text) {
        binding.leftText.setText(text);
    }

    public final void setLeftTextColor(int color) {
        binding.leftText.setTextColor(color);
    }

    /**
     * TextView.setTextSize(float) reads the value as sp, unlike the constructor, which passes
     * pixel sizes with an explicit unit.
     */
    public final void setLeftTextSize(float size) {
        binding.leftText.setTextSize(size);
    }

    public final void setRightText(String text) {
        binding.rightText.setText(text);
    }

    public final void setRightTextColor(int color) {
        binding.rightText.setTextColor(color);
    }

    public final void setRightTextSize(float size) {
        binding.rightText.setTextSize(size);
    }

    public final void setRightIcon(@DrawableRes int drawableRes) {
        binding.rightIcon.setImageResource(drawableRes);
    }

    public final void setBottomLineVisible(boolean visible) {
        binding.bottomLine.setVisibility(visible ?
                View.VISIBLE :
                View.GONE
        );
    }

    public final void setRightIconVisible(boolean visible) {
        binding.rightIcon.setVisibility(visible ?
                View.VISIBLE :
                View.GONE
        );
    }

    public ItemView(@NonNull Context context) {
        this(context, null);
    }

    public ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.ItemView);
        String leftText = typedArray.getString(1);
        int leftTextColor = typedArray.getColor(2, ContextKt.getColor(context, R.color.color_2e2e2e));
        // getDimension returns pixels, so the default of 16sp is converted with the display
        // metrics; with a scaled density of 2 it becomes 32px.
        float leftTextSize = typedArray.getDimension(3, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16f, context.getResources().getDisplayMetrics()));
        String rightText = typedArray.getString(5);
        int rightTextColor = typedArray.getColor(6, ContextKt.getColor(context, R.color.color_999999));
        float rightTextSize = typedArray.getDimension(7, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14f, context.getResources().getDisplayMetrics()));
        // A default of 0 marks that no icon resource was given.
        int rightIcon = typedArray.getResourceId(4, 0);
        boolean isRightIconVisible = typedArray.getBoolean(8, true);
        boolean isBottomLineVisible = typedArray.getBoolean(0, true);
        // Every value has already been read into a local, because the array must not be read after
        // it is recycled.
        typedArray.recycle();

        // Passing this as the root attaches the inflated children to this view and returns it, so
        // bind finds them among its children.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_view, this);
        binding = ItemViewBinding.bind(itemView);

        setLeftText(leftText);
        setLeftTextColor(leftTextColor);
        // The pixel unit matches getDimension; going through setLeftTextSize would treat the pixel
        // value as sp and scale it again.
        binding.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        setRightText(rightText);
        setRightTextColor(rightTextColor);
        binding.rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);

        // Without an icon attribute, the image the layout declares stays in place.
        if (rightIcon != 0) {
            setRightIcon(rightIcon);
        }

        setRightIconVisible(isRightIconVisible);
        setBottomLineVisible(isBottomLineVisible);
    }
}
