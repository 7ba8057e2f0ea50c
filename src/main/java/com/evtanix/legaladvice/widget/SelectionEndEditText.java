/*
 * An EditText that keeps the caret at the end of its text and reports text changes to a single
 * listener.
 */
package com.evtanix.legaladvice.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SelectionEndEditText extends AppCompatEditText {

    private TextChangedListener textChangedListener;

    public SelectionEndEditText(Context context) {
        super(context);
    }

    public SelectionEndEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionEndEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Only a collapsed selection, a caret, is moved, so selecting a range still works; tapping
        // in the middle of a 5-character text puts the caret at 5.
        if (selEnd == selStart && getText() != null) {
            setSelection(getText().length());
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Null until setTextChanged is called, so earlier changes go unreported; the callback
        // receives only the full new text.
        if (textChangedListener != null) {
            textChangedListener.onTextChanged(text);
        }
    }

    public void setTextChanged(TextChangedListener textChanged) {
        this.textChangedListener = textChanged;
    }

    public interface TextChangedListener {
        void onTextChanged(CharSequence text);
    }
}
