/*
 * Builds a five-tab header above a search entry row, keeping track of the selected tab and
 * restyling the tabs and the entry text to match it. Tab indexes are 0 case, 1 statute, 2 punish,
 * 3 template and 4 enterprise. The constructor inflates the layout, makes this view the click
 * listener of every tab row, routes the search row to the jump callback and selects tab 0. onClick
 * maps a tab row to its index and reports a change through the top callback; then updateTabs
 * resets every tab and highlights the chosen one. Both callbacks are plain fields that callers set
 * after construction.
 */
package com.evtanix.legaladvice.widget.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util.ClickGuard;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SearchTopView extends FrameLayout implements View.OnClickListener {

    /**
     * Row whose click runs jumpCallback instead of changing tabs.
     */
    private View searchLayout;
    private AppCompatTextView tvCase;
    private AppCompatTextView tvStatute;
    private AppCompatTextView tvEnterprise;
    /**
     * Receives the newly selected tab index, 0 to 4, after a tab click that changes the selection.
     */
    private Function1<? super Integer, Unit> callback;
    /**
     * Run on each click of the search row; when null that click does nothing.
     */
    private Function0<Unit> jumpCallback;
    /**
     * Tab rows; each registers this view as its OnClickListener, and onClick tells them apart by
     * view id.
     */
    private RelativeLayout llCase;
    private RelativeLayout llEnterprise;
    private RelativeLayout llStatute;
    private RelativeLayout llTemplate;
    /**
     * Row for index 2; its field name breaks the ll prefix pattern, but it is found by
     * R.id.llPunish and matched by that id in onClick.
     */
    private RelativeLayout punish;
    /**
     * Highlighted tab index; every write in this class stores a value from 0 to 4, starting at 0.
     */
    private int selectedTab;
    /**
     * Indicator images, one per tab; resetTabStyles hides all five and updateTabs shows only the
     * selected one.
     */
    private AppCompatImageView ivCase;
    private AppCompatImageView ivStatute;
    private AppCompatImageView ivPunish;
    /**
     * Entry text whose content updateTabs replaces with the prompt string of the selected tab.
     */
    private AppCompatTextView tvInput;
    private AppCompatTextView tvPunish;
    private AppCompatImageView ivEnterprise;
    private AppCompatImageView ivTemplate;
    private AppCompatTextView tvTemplate;
    public static final Companion Companion = new Companion(null);

    // Default-argument constructor: bits of mask mark the arguments that take their defaults
    public SearchTopView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 replaces attrs with null and bit 4 replaces defStyleAttr with 0; for example mask
        // 6 becomes (context, null, 0).
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public SearchTopView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and uses 0 for defStyleAttr.
        this(context, attrs, 0, 4, null);
    }

    public SearchTopView(Context context) {
        // Mask 6 defaults both attrs and defStyleAttr.
        this(context, null, 0, 6, null);
    }

    public final void setMTopCallBack(Function1<? super Integer, Unit> callback) {
        // Replaces any earlier tab callback; null stops tab notifications, but tab styling still
        // changes on click.
        this.callback = callback;
    }


    public final Function1<Integer, Unit> getMTopCallBack() {
        // Unchecked cast of the wildcard type; returns null when no callback is set.
        return (Function1<Integer, Unit>) this.callback;
    }

    public final Function0<Unit> getMJumpCallBack() {
        return this.jumpCallback;
    }

    public final void setMJumpCallBack(Function0<Unit> function0) {
        // The search row reads this field at click time, so setting it any time after construction
        // takes effect on the next click.
        this.jumpCallback = function0;
    }

    public SearchTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with attachToRoot false so lookups run on the detached tree; addView at the end
        // attaches it once listeners and the first styling are in place.
        View topTabView = LayoutInflater.from(context).inflate(R.layout.item_search_top_tab, this, false);
        this.searchLayout = topTabView.findViewById(R.id.ll_search);
        this.llCase = (RelativeLayout) topTabView.findViewById(R.id.llCase);
        this.llEnterprise = (RelativeLayout) topTabView.findViewById(R.id.llEnterprise);
        this.llStatute = (RelativeLayout) topTabView.findViewById(R.id.llStatute);
        this.llTemplate = (RelativeLayout) topTabView.findViewById(R.id.llTemplate);
        this.tvCase = (AppCompatTextView) topTabView.findViewById(R.id.tvCase);
        this.ivCase = (AppCompatImageView) topTabView.findViewById(R.id.ivCase);
        this.tvStatute = (AppCompatTextView) topTabView.findViewById(R.id.tvStatute);
        this.ivStatute = (AppCompatImageView) topTabView.findViewById(R.id.ivStatute);
        this.tvTemplate = (AppCompatTextView) topTabView.findViewById(R.id.tvTemplate);
        this.ivTemplate = (AppCompatImageView) topTabView.findViewById(R.id.ivTemplate);
        this.tvEnterprise = (AppCompatTextView) topTabView.findViewById(R.id.tvEnterprise);
        this.ivEnterprise = (AppCompatImageView) topTabView.findViewById(R.id.ivEnterprise);
        this.punish = (RelativeLayout) topTabView.findViewById(R.id.llPunish);
        this.tvPunish = (AppCompatTextView) topTabView.findViewById(R.id.tvPunish);
        this.ivPunish = (AppCompatImageView) topTabView.findViewById(R.id.ivPunish);
        // A row missing from the layout is skipped, so its tab simply cannot be clicked.
        RelativeLayout relativeLayout = this.llTemplate;
        if (relativeLayout != null) {
            relativeLayout.setOnClickListener(this);
        }
        RelativeLayout relativeLayout2 = this.llCase;
        if (relativeLayout2 != null) {
            relativeLayout2.setOnClickListener(this);
        }
        RelativeLayout relativeLayout3 = this.llEnterprise;
        if (relativeLayout3 != null) {
            relativeLayout3.setOnClickListener(this);
        }
        RelativeLayout relativeLayout4 = this.llStatute;
        if (relativeLayout4 != null) {
            relativeLayout4.setOnClickListener(this);
        }
        RelativeLayout relativeLayout5 = this.punish;
        if (relativeLayout5 != null) {
            relativeLayout5.setOnClickListener(this);
        }
        // Found before updateTabs runs below, so the first call can fill in the case prompt.
        this.tvInput = (AppCompatTextView) topTabView.findViewById(R.id.tv_input);
        View view = this.searchLayout;
        if (view != null) {
            // The search row goes through ClickUtils, not this view's onClick, so the ClickGuard
            // check used for tab clicks does not apply to it.
            ClickUtils.setOnSafeClick(view, new Function1<View, Unit>() {
                @Override // kotlin.jvm.functions.Function1
                public Unit invoke(View view2) {
                    onClicked(view2);
                    return Unit.INSTANCE;
                }

                public final void onClicked(View it) {
                    Function0<Unit> jumpCallback = SearchTopView.this.getMJumpCallBack();
                    if (jumpCallback != null) {
                        jumpCallback.invoke();
                    }
                }
            });
        }
        // Starts on the case tab; updateTabs shows the case prompt, and no callback fires for this
        // first choice.
        this.selectedTab = 0;
        updateTabs();
        addView(topTabView);
    }

    @Override
    public void onClick(View view) {
        Integer viewId = null;
        // Only a true result from ClickGuard.checkClickInterval lets the click through; otherwise
        // nothing changes and no callback runs.
        if (ClickGuard.checkClickInterval(0L, 1, null)) {
            if (view != null) {
                viewId = Integer.valueOf(view.getId());
            }
            // Each branch maps a row id to its index and returns early when that tab is already
            // selected, so tapping the current tab neither calls back nor restyles. Example: with
            // 0 selected, tapping llStatute sets 1, passes 1 to the callback and highlights the
            // statute tab; tapping it again returns here.
            if (viewId == null || viewId.intValue() != R.id.llCase) {

                if (viewId == null || viewId.intValue() != R.id.llStatute) {

                    if (viewId == null || viewId.intValue() != R.id.llPunish) {

                        if (viewId == null || viewId.intValue() != R.id.llTemplate) {

                            // A null view or an id that matches no row leaves selectedTab
                            // unchanged, yet still falls through to the callback and updateTabs
                            // with the current index.
                            if (viewId != null && viewId.intValue() == R.id.llEnterprise) {
                                if (this.selectedTab == 4) {
                                    return;
                                } else {
                                    this.selectedTab = 4;
                                }
                            }
                        } else if (this.selectedTab == 3) {
                            return;
                        } else {
                            this.selectedTab = 3;
                        }
                    } else if (this.selectedTab == 2) {
                        return;
                    } else {
                        this.selectedTab = 2;
                    }
                } else if (this.selectedTab == 1) {
                    return;
                } else {
                    this.selectedTab = 1;
                }
            } else if (this.selectedTab == 0) {
                return;
            } else {
                this.selectedTab = 0;
            }
            // The callback runs before restyling, so it gets the new index while the old tab is
            // still drawn as selected.
            Function1<? super Integer, Unit> function1 = this.callback;
            if (function1 != null) {
                function1.invoke(Integer.valueOf(this.selectedTab));
            }
            // Redraws all tabs from selectedTab rather than only the two that changed.
            updateTabs();
        }
    }

    /**
     * Puts all five tabs in the unselected look: the same semi-transparent text colour, 16 sp
     * size, default typeface and a GONE indicator, which also frees its layout space.
     */
    private final void resetTabStyles() {
        AppCompatTextView appCompatTextView = this.tvCase;
        if (appCompatTextView != null) {
            appCompatTextView.setTextColor(Color.parseColor("#80000000"));
        }
        AppCompatTextView appCompatTextView2 = this.tvCase;
        if (appCompatTextView2 != null) {
            appCompatTextView2.setTextSize(16.0f);
        }
        AppCompatTextView appCompatTextView3 = this.tvCase;
        if (appCompatTextView3 != null) {
            appCompatTextView3.setTypeface(Typeface.DEFAULT);
        }
        AppCompatImageView appCompatImageView = this.ivCase;
        if (appCompatImageView != null) {
            appCompatImageView.setVisibility(View.GONE);
        }
        AppCompatTextView appCompatTextView4 = this.tvStatute;
        if (appCompatTextView4 != null) {
            appCompatTextView4.setTextColor(Color.parseColor("#80000000"));
        }
        AppCompatTextView appCompatTextView5 = this.tvStatute;
        if (appCompatTextView5 != null) {
            appCompatTextView5.setTextSize(16.0f);
        }
        AppCompatTextView appCompatTextView6 = this.tvStatute;
        if (appCompatTextView6 != null) {
            appCompatTextView6.setTypeface(Typeface.DEFAULT);
        }
        AppCompatImageView appCompatImageView2 = this.ivStatute;
        if (appCompatImageView2 != null) {
            appCompatImageView2.setVisibility(View.GONE);
        }
        AppCompatTextView appCompatTextView7 = this.tvPunish;
        if (appCompatTextView7 != null) {
            appCompatTextView7.setTextColor(Color.parseColor("#80000000"));
        }
        AppCompatTextView appCompatTextView8 = this.tvPunish;
        if (appCompatTextView8 != null) {
            appCompatTextView8.setTextSize(16.0f);
        }
        AppCompatTextView appCompatTextView9 = this.tvPunish;
        if (appCompatTextView9 != null) {
            appCompatTextView9.setTypeface(Typeface.DEFAULT);
        }
        AppCompatImageView appCompatImageView3 = this.ivPunish;
        if (appCompatImageView3 != null) {
            appCompatImageView3.setVisibility(View.GONE);
        }
        AppCompatTextView appCompatTextView10 = this.tvTemplate;
        if (appCompatTextView10 != null) {
            appCompatTextView10.setTextColor(Color.parseColor("#80000000"));
        }
        AppCompatTextView appCompatTextView11 = this.tvTemplate;
        if (appCompatTextView11 != null) {
            appCompatTextView11.setTextSize(16.0f);
        }
        AppCompatTextView appCompatTextView12 = this.tvTemplate;
        if (appCompatTextView12 != null) {
            appCompatTextView12.setTypeface(Typeface.DEFAULT);
        }
        AppCompatImageView appCompatImageView4 = this.ivTemplate;
        if (appCompatImageView4 != null) {
            appCompatImageView4.setVisibility(View.GONE);
        }
        AppCompatTextView appCompatTextView13 = this.tvEnterprise;
        if (appCompatTextView13 != null) {
            appCompatTextView13.setTextColor(Color.parseColor("#80000000"));
        }
        AppCompatTextView appCompatTextView14 = this.tvEnterprise;
        if (appCompatTextView14 != null) {
            appCompatTextView14.setTextSize(16.0f);
        }
        AppCompatTextView appCompatTextView15 = this.tvEnterprise;
        if (appCompatTextView15 != null) {
            appCompatTextView15.setTypeface(Typeface.DEFAULT);
        }
        AppCompatImageView appCompatImageView5 = this.ivEnterprise;
        if (appCompatImageView5 != null) {
            appCompatImageView5.setVisibility(View.GONE);
        }
    }

    private final void updateTabs() {
        // Resetting every tab first means only the selected one stays highlighted, whatever was
        // drawn before.
        resetTabStyles();
        // The selected tab gets black bold 20 sp text and a visible indicator, and tvInput gets
        // that tab's prompt; each case touches only its own views plus tvInput.
        switch (this.selectedTab) {
            case 0:
                AppCompatTextView appCompatTextView = this.tvCase;
                if (appCompatTextView != null) {
                    appCompatTextView.setTextColor(Color.parseColor("#000000"));
                }
                AppCompatTextView appCompatTextView2 = this.tvCase;
                if (appCompatTextView2 != null) {
                    appCompatTextView2.setTypeface(Typeface.DEFAULT_BOLD);
                }
                AppCompatTextView appCompatTextView3 = this.tvCase;
                if (appCompatTextView3 != null) {
                    appCompatTextView3.setTextSize(20.0f);
                }
                AppCompatImageView appCompatImageView = this.ivCase;
                if (appCompatImageView != null) {
                    appCompatImageView.setVisibility(View.VISIBLE);
                }
                AppCompatTextView appCompatTextView4 = this.tvInput;
                if (appCompatTextView4 != null) {
                    // Written with setText, so the prompt replaces tvInput's content rather than
                    // setting a hint.
                    appCompatTextView4.setText(ViewUtils.getString(R.string.str_input_judicial_case_keyword));
                    break;
                }
                break;
            case 1:
                AppCompatTextView appCompatTextView5 = this.tvStatute;
                if (appCompatTextView5 != null) {
                    appCompatTextView5.setTextColor(Color.parseColor("#000000"));
                }
                AppCompatTextView appCompatTextView6 = this.tvStatute;
                if (appCompatTextView6 != null) {
                    appCompatTextView6.setTypeface(Typeface.DEFAULT_BOLD);
                }
                AppCompatTextView appCompatTextView7 = this.tvStatute;
                if (appCompatTextView7 != null) {
                    appCompatTextView7.setTextSize(20.0f);
                }
                AppCompatImageView appCompatImageView2 = this.ivStatute;
                if (appCompatImageView2 != null) {
                    appCompatImageView2.setVisibility(View.VISIBLE);
                }
                AppCompatTextView appCompatTextView8 = this.tvInput;
                if (appCompatTextView8 != null) {
                    // Statute tab prompt; same setText pattern as the case tab.
                    appCompatTextView8.setText(ViewUtils.getString(R.string.str_input_laws_keyword));
                    break;
                }
                break;
            case 2:
                AppCompatTextView appCompatTextView9 = this.tvPunish;
                if (appCompatTextView9 != null) {
                    appCompatTextView9.setTextColor(Color.parseColor("#000000"));
                }
                AppCompatTextView appCompatTextView10 = this.tvPunish;
                if (appCompatTextView10 != null) {
                    appCompatTextView10.setTypeface(Typeface.DEFAULT_BOLD);
                }
                AppCompatTextView appCompatTextView11 = this.tvPunish;
                if (appCompatTextView11 != null) {
                    appCompatTextView11.setTextSize(20.0f);
                }
                AppCompatImageView appCompatImageView3 = this.ivPunish;
                if (appCompatImageView3 != null) {
                    appCompatImageView3.setVisibility(View.VISIBLE);
                }
                AppCompatTextView appCompatTextView12 = this.tvInput;
                if (appCompatTextView12 != null) {
                    // Punish tab prompt, shown when selectedTab is 2.
                    appCompatTextView12.setText(ViewUtils.getString(R.string.str_input_punish_keyword));
                    break;
                }
                break;
            case 3:
                AppCompatTextView appCompatTextView13 = this.tvTemplate;
                if (appCompatTextView13 != null) {
                    appCompatTextView13.setTextColor(Color.parseColor("#000000"));
                }
                AppCompatTextView appCompatTextView14 = this.tvTemplate;
                if (appCompatTextView14 != null) {
                    appCompatTextView14.setTypeface(Typeface.DEFAULT_BOLD);
                }
                AppCompatTextView appCompatTextView15 = this.tvTemplate;
                if (appCompatTextView15 != null) {
                    appCompatTextView15.setTextSize(20.0f);
                }
                AppCompatImageView appCompatImageView4 = this.ivTemplate;
                if (appCompatImageView4 != null) {
                    appCompatImageView4.setVisibility(View.VISIBLE);
                }

                AppCompatTextView appCompatTextView16 = this.tvInput;
                if (appCompatTextView16 != null) {
                    // Template tab, index 3, uses the contract keyword prompt.
                    appCompatTextView16.setText(ViewUtils.getString(R.string.str_input_contract_keyword));
                    break;
                }
                break;
            case 4:
                AppCompatTextView appCompatTextView17 = this.tvEnterprise;
                if (appCompatTextView17 != null) {
                    appCompatTextView17.setTextColor(Color.parseColor("#000000"));
                }
                AppCompatTextView appCompatTextView18 = this.tvEnterprise;
                if (appCompatTextView18 != null) {
                    appCompatTextView18.setTypeface(Typeface.DEFAULT_BOLD);
                }
                AppCompatTextView appCompatTextView19 = this.tvEnterprise;
                if (appCompatTextView19 != null) {
                    appCompatTextView19.setTextSize(20.0f);
                }
                AppCompatImageView appCompatImageView5 = this.ivEnterprise;
                if (appCompatImageView5 != null) {
                    appCompatImageView5.setVisibility(View.VISIBLE);
                }

                AppCompatTextView appCompatTextView20 = this.tvInput;
                if (appCompatTextView20 != null) {
                    // Enterprise tab, index 4, the last index onClick can set.
                    appCompatTextView20.setText(ViewUtils.getString(R.string.str_input_enterprise_keyword));
                    break;
                }
                break;
            // An index outside 0 to 4 leaves every tab in the reset look and leaves tvInput's text
            // unchanged.
            default:
                break;
        }
    }

    /**
     * Has no members beyond its constructors; the DefaultConstructorMarker overload only delegates
     * to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
