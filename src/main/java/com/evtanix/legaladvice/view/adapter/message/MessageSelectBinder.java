/*
 * Base for message rows that carry a share checkbox. bindSelect finds the checkbox in the row and
 * sets its visibility and checked state. Subclasses also inherit the bottom-bar handling of
 * BottomConfigHolder.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.evtanix.legaladvice.R;

public class MessageSelectBinder extends BottomConfigHolder {
    private AppCompatCheckBox checkBox;

    private final void updateSelection(boolean shareSelectable, boolean isSelected) {
        AppCompatCheckBox appCompatCheckBox = this.checkBox;
        if (appCompatCheckBox != null) {
            // 0 is VISIBLE and 8 is GONE. The checked state below is set even when the box is
            // hidden.
            appCompatCheckBox.setVisibility(shareSelectable ? 0 : 8);
        }
        AppCompatCheckBox appCompatCheckBox2 = this.checkBox;
        if (appCompatCheckBox2 != null) {
            appCompatCheckBox2.setChecked(isSelected);
        }
    }

    public final void bindSelect(View view, boolean shareSelectable, boolean isSelected) {
        // Each call replaces any checkbox given earlier through setCheckBox; a null view clears
        // it.
        this.checkBox = view == null ? null : (AppCompatCheckBox) view.findViewById(R.id.ivShareSelect);
        updateSelection(shareSelectable, isSelected);
    }

    public final void setCheckBox(AppCompatCheckBox appCompatCheckBox) {
        this.checkBox = appCompatCheckBox;
    }
}
