/*
 * Renders a row of four search-type tabs (law search, deep report, case, laws) and turns taps into
 * a selected index reported through mTabCallBack. Index 0 means no tab is selected, and 1 to 4
 * match the tab constants. The styleable flag selectable controls two things: whether tabs are
 * restyled to show the selection, and whether tapping the already selected tab clears it back to
 * 0. Every change, whether from a tap, selectTab or resetTab, goes through selectTab, where
 * checkBtmEnableCallback can veto it before any state or callback changes.
 */
package com.evtanix.legaladvice.widget.main

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evtanix.legaladvice.AppStyleables
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.util.ViewUtils

class SearchTypeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
): FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var itemMarginStart: Int = 0
    private var selectable = false
    private var selectedIndex = 0
    private var previousIndex = 0

    /**
     * Receives the new index after the state is updated but before the tabs are restyled.
     */
    var mTabCallBack: ((Int) -> Unit)? = null
    /**
     * When set and it returns false, selectTab leaves the selection unchanged and does not call
     * mTabCallBack.
     */
    var checkBtmEnableCallback: (() -> Boolean)? = null

    companion object{
        const val CASE_TAB = 1
        const val LAWS_TAB = 2
        const val LAW_SEARCH_TAB = 3
        const val DEEP_REPORT_TAB = 4
    }

    /**
     * Property initializers run in declaration order before the init block below, so the layout is
     * already inflated when init looks up the tabs. It is inflated unattached and only added as a
     * child at the end of init.
     */
    private val itemView = LayoutInflater.from(context)
        .inflate(R.layout.item_main_select_type, this, false)
    private var tvLawSearch: AppCompatTextView? = null
    private var tvDeepReport: AppCompatTextView? = null
    private var tvCase: AppCompatTextView? = null
    private var tvLaws: AppCompatTextView? = null
    private var firstTab: View? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, AppStyleables.SearchTypeView)
        // Index 0: item start margin, index 1: selectable flag
        itemMarginStart = typedArray.getDimensionPixelSize(0,0)
        selectable = typedArray.getBoolean(1,false)
        typedArray.recycle()

        tvLawSearch = itemView.findViewById(R.id.tvTabLawSearch)
        tvDeepReport = itemView.findViewById(R.id.tvTabDeepReport)
        (tvDeepReport?.layoutParams as ConstraintLayout.LayoutParams).apply {
            this.marginStart = itemMarginStart
        }.also {
            tvDeepReport?.layoutParams = it
        }

        tvCase = itemView.findViewById(R.id.tvTabCase)
        (tvCase?.layoutParams as ConstraintLayout.LayoutParams).apply {
            this.marginStart = itemMarginStart
        }.also {
            tvCase?.layoutParams = it
        }

        firstTab = tvLawSearch

        tvLaws = itemView.findViewById(R.id.tvTabLaws)
        (tvLaws?.layoutParams as ConstraintLayout.LayoutParams).apply {
            this.marginStart = itemMarginStart
        }.also {
            tvLaws?.layoutParams = it
        }

        tvLawSearch?.setOnClickListener(this)
        tvDeepReport?.setOnClickListener(this)
        tvCase?.setOnClickListener(this)
        tvLaws?.setOnClickListener(this)

        // Applies the initial state, index 0, which makes all four tabs unselected when selectable
        // is true.
        updateTabStyles()
        addView(itemView)
    }

    private fun styleUnselected(textView: AppCompatTextView?, @DrawableRes icon: Int) {
        textView?.setTextColor(Color.parseColor("#D1000000"))
        textView?.setBackgroundResource(R.drawable.bg_8dp_22_000000)
        textView?.apply {
            ViewUtils.setCompoundDrawables(
                this, ViewUtils.getDrawable(icon), null, null, null
            )
        }

    }

    private fun styleSelected(textView: AppCompatTextView?) {
        textView?.setTextColor(Color.parseColor("#396AF6"))
        textView?.setBackgroundResource(R.drawable.bg_8dp_5_396af6)
        textView?.apply {
            ViewUtils.setCompoundDrawables(
                this, ViewUtils.getDrawable(R.drawable.ic_type_checked), null, null, null
            )
        }

    }

    /**
     * When selectable is false, tabs keep their layout styling no matter what is selected. An
     * index outside 0 to 4 matches no branch and leaves the current styles in place.
     */
    private fun updateTabStyles() {
        if(!selectable){
            return
        }
        when (selectedIndex) {
            // Nothing selected, so every tab shows its own icon.
            0 -> {
                styleUnselected(tvLawSearch, R.drawable.ic_type_reseach)
                styleUnselected(tvDeepReport, R.drawable.ic_deep_report)
                styleUnselected(tvCase, R.drawable.ic_type_case)
                styleUnselected(tvLaws, R.drawable.ic_type_laws)
            }
            1 -> {
                styleUnselected(tvLawSearch, R.drawable.ic_type_reseach)
                styleUnselected(tvDeepReport, R.drawable.ic_deep_report)
                styleSelected(tvCase)
                styleUnselected(tvLaws, R.drawable.ic_type_laws)
            }
            2 -> {
                styleUnselected(tvLawSearch, R.drawable.ic_type_reseach)
                styleUnselected(tvDeepReport, R.drawable.ic_deep_report)
                styleUnselected(tvCase, R.drawable.ic_type_case)
                styleSelected(tvLaws)
            }
            3 -> {
                styleSelected(tvLawSearch)
                styleUnselected(tvDeepReport, R.drawable.ic_deep_report)
                styleUnselected(tvCase, R.drawable.ic_type_case)
                styleUnselected(tvLaws, R.drawable.ic_type_laws)
            }
            4 ->{
                styleUnselected(tvLawSearch, R.drawable.ic_type_reseach)
                styleSelected(tvDeepReport)
                styleUnselected(tvCase, R.drawable.ic_type_case)
                styleUnselected(tvLaws, R.drawable.ic_type_laws)
            }
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun selectTab(index:Int){
        checkBtmEnableCallback?.apply {
            if(!this.invoke()){
                return
            }
        }
        previousIndex = selectedIndex
        selectedIndex = index
        mTabCallBack?.invoke(selectedIndex)
        updateTabStyles()
    }

    /**
     * Goes through the same veto and callback as a tap, so mTabCallBack receives 0 unless
     * checkBtmEnableCallback refuses.
     */
    fun resetTab(){
        selectTab(0)
    }

    /**
     * When selectable, tapping the selected tab clears it: with case selected (1), tapping case
     * calls selectTab(0). When not selectable, each tap selects that tab again, so mTabCallBack
     * fires on every tap, even a repeated one.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvTabLawSearch -> {
                if (selectedIndex == LAW_SEARCH_TAB && selectable) {
                    selectTab(0)
                } else {
                    selectTab(LAW_SEARCH_TAB)
                }
            }
            R.id.tvTabDeepReport ->{
                if (selectedIndex == DEEP_REPORT_TAB && selectable) {
                    selectTab(0)
                } else {
                    selectTab(DEEP_REPORT_TAB)
                }
            }
            R.id.tvTabCase -> {
                if (selectedIndex == CASE_TAB && selectable) {
                    selectTab(0)
                } else {
                    selectTab(CASE_TAB)
                }
            }
            R.id.tvTabLaws -> {
                if (selectedIndex == LAWS_TAB && selectable) {
                    selectTab(0)
                } else {
                    selectTab(LAWS_TAB)
                }
            }
        }
    }
}
