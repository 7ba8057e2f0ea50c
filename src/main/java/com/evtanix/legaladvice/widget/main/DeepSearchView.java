/*
 * Shows one toggleable text button that switches a stored deep-search flag on and off and draws it
 * in an on look or an off look. Construction reads styled attributes, inflates the layout, wires
 * the click and then loads the flag through SpHelper, in that order because each step needs fields
 * set by the one before. A click passes the shouldAllowClick gate, then flips and persists the
 * flag, restyles the text and notifies the listener. setDeepSearchEnabled and refresh change the
 * flag from outside without notifying the listener.
 */
package com.evtanix.legaladvice.widget.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.legaladvice.AppStyleables;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.FileUtil2;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.common.prefs.SpHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
* 深度搜索/思考模式视图
 */

public final class DeepSearchView extends ConstraintLayout {
    /**
     * Background for the off state only; styled attribute index 1 replaces it when present, and
     * the on state always uses its own fixed drawable.
     */
    private int backgroundRes;
    /**
     * Pixel height from attribute index 0; a value of 0 or less keeps the height from the inflated
     * layout.
     */
    private int fixedHeight;
    /**
     * In-memory copy of the stored flag; toggleDeepSearch and setDeepSearchEnabled write it back
     * under the same key that loadDeepSearchState reads.
     */
    private boolean deepSearchEnabled;
    /**
     * Label choice from attribute index 2: 0 picks str_deep_search, 1 picks str_think, any other
     * value keeps the layout's own text.
     */
    private int mode;
    /**
     * Looked up in the inflated layout; every use is null-checked, so a layout without
     * tvDeepSearch gives a view with no click handler and no styling.
     */
    private AppCompatTextView deepSearchText;
    /**
     * Called with the new flag only after a user click toggles it, not by setDeepSearchEnabled or
     * refresh.
     */
    private Function1<? super Boolean, Unit> onDeepSearchStateChangeListener;
    /**
     * Asked on each click before toggling; a false result drops the click with no state change.
     */
    private Function0<Boolean> shouldAllowClick;

    // Default-argument constructor: bits of mask mark the arguments that take their defaults
    public DeepSearchView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 replaces attrs with null and bit 4 replaces defStyleAttr with 0; for example mask
        // 6 becomes (context, null, 0).
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public DeepSearchView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and uses 0 for defStyleAttr.
        this(context, attrs, 0, 4, null);
    }

    public DeepSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Given a value before readAttributes, which then overwrites it with the attribute or the
        // same fallback drawable.
        this.backgroundRes = R.drawable.bg_8dp_f5f7fa;
        this.shouldAllowClick = AlwaysAllowClick.INSTANCE;
        // Must run before initView, which reads fixedHeight and mode.
        readAttributes(context, attrs);
        initView(context);
        // Needs deepSearchText, so it follows initView; loading the state last lets
        // updateViewState style the view just found.
        setupClickListener();
        loadDeepSearchState();
    }

    public DeepSearchView(Context context) {
        // Mask 6 defaults both attrs and defStyleAttr.
        this(context, null, 0, 6, null);
    }

    private final void readAttributes(Context context, AttributeSet attributeSet) {
        // With a null attribute set the getters below return their given defaults.
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AppStyleables.DeepSearchView);
        this.mode = typedArrayObtainStyledAttributes.getInt(2, 0);
        this.backgroundRes = typedArrayObtainStyledAttributes.getResourceId(1, R.drawable.bg_8dp_f5f7fa);
        this.fixedHeight = typedArrayObtainStyledAttributes.getDimensionPixelSize(0, 0);
        // The values are already copied into fields, so the array can be recycled here.
        typedArrayObtainStyledAttributes.recycle();
    }

    private final void setupClickListener() {
        AppCompatTextView appCompatTextView = this.deepSearchText;
        if (appCompatTextView != null) {
            // Without a text view no handler is set, and clicks on the widget do nothing.
            ClickUtils.setOnSafeClick(appCompatTextView, new Function1<View, Unit>() {
                @Override // kotlin.jvm.functions.Function1
                public Unit invoke(View view) {
                    onClicked(view);
                    return Unit.INSTANCE;
                }

                public final void onClicked(View it) {
                    // The gate is read at click time, so a later setShouldAllowClick takes effect
                    // on the next click; it must not be null, as it is invoked without a check.
                    if (DeepSearchView.this.getShouldAllowClick().invoke().booleanValue()) {
                        DeepSearchView.this.toggleDeepSearch();
                    }
                }
            });
        }
    }

    private final void initView(Context context) {
        // attachToRoot true places the layout's views under this ConstraintLayout, so findViewById
        // on this finds tvDeepSearch.
        LayoutInflater.from(context).inflate(R.layout.widget_deep_search, this, true);
        this.deepSearchText = (AppCompatTextView) findViewById(R.id.tvDeepSearch);
        // Only a positive height is applied, by editing the existing params object; a view with no
        // params keeps its height.
        if (this.fixedHeight > 0) {
            AppCompatTextView appCompatTextView = this.deepSearchText;
            ViewGroup.LayoutParams layoutParams = appCompatTextView != null ? appCompatTextView.getLayoutParams() : null;
            if (layoutParams != null) {
                layoutParams.height = this.fixedHeight;
            }
        }
        // The label is set once here; mode is not read again after construction.
        updateText();
    }

    private final void loadDeepSearchState() {
        // Reads with default false from the "legal_sp_info" store under "deep_search", the same
        // pair both writers use.
        this.deepSearchEnabled = SpHelper.getBoolean(getContext(), "legal_sp_info", "deep_search", false);
        updateViewState();
    }

    private final void toggleDeepSearch() {
        if (!this.deepSearchEnabled) {
            // Only a switch from off to on calls FileUtil2.delay with 400L before the flip;
            // switching off skips it.
            FileUtil2.delay(getContext(), 400L);
        }
        // Flip, persist, restyle and then notify, so the listener runs after the new value is
        // stored and shown.
        boolean enabled = !this.deepSearchEnabled;
        this.deepSearchEnabled = enabled;
        SpHelper.putBoolean(getContext(), "legal_sp_info", "deep_search", enabled);
        updateViewState();
        Function1<? super Boolean, Unit> function1 = this.onDeepSearchStateChangeListener;
        if (function1 != null) {
            function1.invoke(Boolean.valueOf(this.deepSearchEnabled));
        }
    }

    public final void refresh() {
        // Re-reads the stored flag, picking up a value written elsewhere; the listener is not
        // called.
        loadDeepSearchState();
    }

    public final void setDeepSearchEnabled(boolean enabled) {
        // An equal value does nothing; a change is persisted and restyled but, unlike a click, not
        // reported to the listener.
        if (this.deepSearchEnabled != enabled) {
            this.deepSearchEnabled = enabled;
            SpHelper.putBoolean(getContext(), "legal_sp_info", "deep_search", enabled);
            updateViewState();
        }
    }

    private final void updateViewState() {
        // On state: accent text colour, fixed highlighted background and the selected icon as the
        // first compound drawable; the off branch below uses backgroundRes and the normal icon.
        if (this.deepSearchEnabled) {
            AppCompatTextView appCompatTextView = this.deepSearchText;
            if (appCompatTextView != null) {
                appCompatTextView.setTextColor(Color.parseColor("#396AF6"));
            }
            AppCompatTextView appCompatTextView2 = this.deepSearchText;
            if (appCompatTextView2 != null) {
                appCompatTextView2.setBackgroundResource(R.drawable.bg_8dp_5_396af6);
            }
            AppCompatTextView appCompatTextView3 = this.deepSearchText;
            if (appCompatTextView3 != null) {
                ViewUtils.setCompoundDrawables(appCompatTextView3, ViewUtils.getDrawable(R.drawable.ic_deep_seach_selected), null, null, null);
                return;
            }
            return;
        }
        AppCompatTextView appCompatTextView4 = this.deepSearchText;
        if (appCompatTextView4 != null) {
            appCompatTextView4.setTextColor(Color.parseColor("#D1000000"));
        }
        AppCompatTextView appCompatTextView5 = this.deepSearchText;
        if (appCompatTextView5 != null) {
            appCompatTextView5.setBackgroundResource(this.backgroundRes);
        }
        AppCompatTextView appCompatTextView6 = this.deepSearchText;
        if (appCompatTextView6 != null) {
            ViewUtils.setCompoundDrawables(appCompatTextView6, ViewUtils.getDrawable(R.drawable.ic_deep_seach_normal), null, null, null);
        }
    }

    private final void updateText() {
        int currentMode = this.mode;
        if (currentMode != 0) {
            if (currentMode != 1) {
                return;
            }
            AppCompatTextView appCompatTextView = this.deepSearchText;
           if (appCompatTextView != null) {
                Context context = getContext();
                appCompatTextView.setText(context.getString(R.string.str_think));
            }
        } else {
            AppCompatTextView appCompatTextView2 = this.deepSearchText;
            if (appCompatTextView2 != null) {
                Context context2 = getContext();
               appCompatTextView2.setText(context2.getString(R.string.str_deep_search));
            }
        }
    }

    public final Function1<Boolean, Unit> getOnDeepSearchStateChangeListener() {
        // Unchecked cast of the wildcard type; returns null when no listener is set.
        return (Function1<Boolean, Unit>) this.onDeepSearchStateChangeListener;
    }

    public final Function0<Boolean> getShouldAllowClick() {
        return this.shouldAllowClick;
    }

    public final void setOnDeepSearchStateChangeListener(Function1<? super Boolean, Unit> function1) {
        this.onDeepSearchStateChangeListener = function1;
    }

    public final void setShouldAllowClick(Function0<Boolean> function0) {
        this.shouldAllowClick = function0;
    }
}
