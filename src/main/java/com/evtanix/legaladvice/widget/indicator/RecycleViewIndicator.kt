/*
 * Shows a small horizontal scroll bar for a RecyclerView: a thumb view slides along a fixed 56dp
 * track as the list scrolls. setItemCount sizes the thumb from the item count, or hides the whole
 * indicator for two items or fewer, and bindRecyclerView attaches a scroll listener that moves it.
 * Both calls post their work onto rootView, so it runs after the current message and, once the
 * view has been laid out, can read measured sizes. The companion functions read and write the
 * indicator's private fields through the instance they are given.
 */
package com.evtanix.legaladvice.widget.indicator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.common.utils.DensityUtils

class RecycleViewIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var rootView: View? = null
    private var innerView: View? = null
    /**
     * Track width in pixels, fixed at 56dp and not read from the laid-out view; it sets both the
     * thumb width and how far the thumb can travel.
     */
    private var totalWidth = 0

    init {
        val itemRoot = inflate(context, R.layout.layout_recycleview_indicator, this)
        rootView = itemRoot.findViewById(R.id.rootView)
        totalWidth = DensityUtils.dp2px(context, 56F)
        innerView = itemRoot.findViewById(R.id.inView)

    }

    /**
     * A null RecyclerView is ignored; otherwise a new scroll listener is added on each call, so
     * binding the same list twice moves the thumb twice per scroll event.
     */
    fun bindRecyclerView(recycleView: RecyclerView?) {
        recycleView?.let {
            rootView?.post {
                bindScrollListener(recycleView, this, recycleView)
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the indicator's space in the layout when there are too few
     * items to scroll.
     */
    fun setItemCount(count: Int) {
        if (count <= 2) {
            visibility = View.INVISIBLE
            return
        }
        visibility = View.VISIBLE
        rootView?.post {
            updateItemWidth(this, count)
        }
    }

    companion object {
        private fun bindScrollListener(
            it: RecyclerView,
            indicator: RecycleViewIndicator,
            recycleView: RecyclerView
        ) {
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    indicator.innerView?.let {
                        // Move the inner bar in proportion to the horizontal scroll progress
                        val offset = recycleView.computeHorizontalScrollOffset()
                        val extent = recycleView.computeHorizontalScrollExtent()
                        val range = recycleView.computeHorizontalScrollRange()
                        // Scroll progress from 0 to 1. Example: offset 150, range 600, extent 300
                        // gives 150 / 300 = 0.5. When range does not exceed extent there is
                        // nothing to scroll, so the progress is 0.
                        val value = if (range > extent) (offset / (range - extent).toFloat()) else 0f
                        // Distance the thumb can move. For example, a 168px track with a 56px
                        // thumb gives 112px, so progress 0.5 puts the thumb at 56px.
                        val translateWidth =
                            (getTotalWidth(indicator) - (getInnerView(indicator)?.measuredWidth
                                ?: 0))
                        getInnerView(indicator)?.translationX = translateWidth * value
                    }
                }
            })
        }

        private fun updateItemWidth(
            indicator: RecycleViewIndicator, count: Int
        ) {
            val inLp = indicator.innerView?.layoutParams as FrameLayout.LayoutParams
            // Thumb width is the track split into count - 1 parts, for example 168px / (4 - 1) =
            // 56px; setItemCount only calls this for count of 3 or more, so the divisor is never
            // zero.
            val inflateWidth = indicator.totalWidth / (count - 1)
            inLp.width = inflateWidth
            inLp.height = ViewGroup.LayoutParams.MATCH_PARENT
            indicator.innerView?.layoutParams = inLp
        }

        private fun getInnerView(indicator: RecycleViewIndicator): View? {
            return indicator.innerView
        }

        private fun getTotalWidth(indicator: RecycleViewIndicator): Int {
            return indicator.totalWidth
        }
    }

}
