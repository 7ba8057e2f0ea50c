/*
 * A search bar that inflates a layout with a search icon, an edit field and a clear icon, exposes
 * those views, and forwards each text change to an optional listener while showing the clear icon
 * only when there is text. Tapping the clear icon empties the field, which runs the same text
 * path, so the listener sees the empty text and the icon hides.
 */
package com.evtanix.legaladvice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.databinding.SearchLayoutBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class YQSearchLayout extends ConstraintLayout {
    private SearchLayoutBinding binding;
    private Function1<? super CharSequence, Unit> textChangeListener;

    public YQSearchLayout(@NonNull Context context) {
        this(context, null);
    }

    public YQSearchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the views here; the lambdas capture this local
        // binding, and the field is set at the end.
        SearchLayoutBinding binding = SearchLayoutBinding.bind(LayoutInflater.from(context).inflate(R.layout.search_layout, this));
        binding.etSearch.setTextChanged((text) -> {
            // Read through the getter on each change, so a listener set after construction is
            // used.
            Function1<CharSequence, Unit> listener = getTextChangeListener();
            if (listener != null) {
                listener.invoke(text);
            }
            // The clear icon is shown only while there is text to clear
            if (text == null || text.length() == 0) {
                binding.ivSearchClear.setVisibility(View.GONE);
            } else if (binding.ivSearchClear.getVisibility() == View.GONE) {
                binding.ivSearchClear.setVisibility(View.VISIBLE);
            }
        });
        binding.ivSearchClear.setOnClickListener((v) -> {

            binding.etSearch.setText("");
        });
        this.binding = binding;
    }

    @NonNull
    public final AppCompatEditText getSearchEditText() {
        SelectionEndEditText etSearch = binding.etSearch;
        return etSearch;
    }

    @NonNull
    public final AppCompatImageView getSearchLeftImageView() {
        AppCompatImageView ivSearch = binding.ivSearch;
        return ivSearch;
    }

    @NonNull
    public final AppCompatImageView getSearchRightImageView() {
        AppCompatImageView ivSearchClear = binding.ivSearchClear;
        return ivSearchClear;
    }

    @Nullable
    public final Function1<CharSequence, Unit> getTextChangeListener() {
        return (Function1<CharSequence, Unit>) textChangeListener;
    }

    public final void setHint(@StringRes int resId) {
        binding.etSearch.setHint(resId);
    }

    /**
     * Null stops forwarding, but the clear icon still toggles with the text.
     */
    public final void setTextChangeListener(@Nullable Function1<? super CharSequence, Unit> listener) {
        textChangeListener = listener;
    }
}
