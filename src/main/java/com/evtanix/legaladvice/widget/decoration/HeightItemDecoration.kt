/*
 * Reserves a fixed-height gap below each RecyclerView item and, when built with a color, fills
 * that gap with a rectangle inset by horizontal padding. getItemOffsets and drawDivider convert
 * the same height through DensityUtils.dp2px, so the painted band matches the reserved space. With
 * the one-argument constructor no paint exists, so the gap stays blank.
 */
package com.evtanix.legaladvice.widget.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evtanix.legaladvice.common.utils.DensityUtils

class HeightItemDecoration : RecyclerView.ItemDecoration {

    private var dividerPaint: Paint? = null
    private var context: Context? = null
    /**
     * Height in dp of both the gap and the painted band; 14 unless given.
     */
    private var itemHeight = 14f
    /**
     * Inset in dp applied at both the left and right ends of the band.
     */
    private var horizontalPadding = 0f

    constructor(context: Context?) {
        this.context = context
    }

    /**
     * With the default arguments, a caller that passes only a color gets a 14 dp band with no
     * inset.
     */
    constructor(context: Context?, color: Int, height: Float = 14f, padding: Float = 0f) : this(context) {
        dividerPaint = Paint()
        dividerPaint?.color = color
        itemHeight = height
        horizontalPadding = padding
    }


    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Sets all four sides, so only the bottom gets space, and every item gets it.
        outRect.set(0, 0, 0, DensityUtils.dp2px(context, itemHeight))

    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // Horizontal bounds follow the RecyclerView's own padding, not each child's.
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) == parent.childCount - 1) {
                continue
            }
            drawDivider(c, child, left, right)
        }

    }

    private fun drawDivider(c: Canvas, child: View, left: Int, right: Int) {
        val params: RecyclerView.LayoutParams = child.layoutParams as RecyclerView.LayoutParams
        // The band starts below the child's bottom margin, where RecyclerView places the
        // decoration's bottom inset.
        val top = child.bottom + params.bottomMargin
        val bottom: Int = top + DensityUtils.dp2px(context, itemHeight)
        // Example: with a parent 1080 px wide, no parent padding and a padding that converts to 30
        // px, the band runs from x=30 to x=1050.
        val padding = DensityUtils.dp2px(context, horizontalPadding)
        // Without a paint (one-argument constructor) nothing is drawn.
        dividerPaint?.let {
            c.drawRect(
                (left + padding).toFloat(), top.toFloat(),
                (right - padding).toFloat(),
                bottom.toFloat(), it
            )
        }
    }
}
