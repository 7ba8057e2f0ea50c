/*
 * Builds a share panel, hidden at first, whose row holds one inflated item for each share target
 * returned by AppUtils. Each item is sized so that up to five fill the screen width. The
 * constructor inflates the layout, wires the close button to closeBack and fills the row once;
 * items are not rebuilt afterwards. setChatData then shows the panel and stores the callback that
 * item taps report their share code to.
 */
package com.evtanix.legaladvice.widget.message

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.bean.share.ShareItem
import com.evtanix.legaladvice.common.utils.DensityUtils
import com.evtanix.legaladvice.util.AppUtils
import com.evtanix.legaladvice.util.ClickUtils

class ChatShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the share code of a tapped item; it stays null until setChatData, so taps made
     * before that do nothing.
     */
    private var shareCallback: ((Int) -> Unit)? = null
    private val mShareItems = ArrayList<ShareItem>()
    var closeBack: (() -> Unit)? = null
    private var itemWidth = 0

    init {
        inflate(context, R.layout.view_chat_share, this)
        // The panel starts hidden and only setChatData makes it visible; the close button only
        // runs closeBack and leaves hiding to the caller.
        visibility = GONE
        
        findViewById<View>(R.id.ivClose)?.setOnClickListener { 
            closeBack?.invoke()
        }
        
        populateItems()
    }

    private fun populateItems() {
        val items = AppUtils.getShareItemsWithText("")
        // A null or empty result leaves the list as it was, which on the first call is empty.
        if (!items.isNullOrEmpty()) {
            mShareItems.clear()
            mShareItems.addAll(items)
        }
        
        val llContent = findViewById<LinearLayout>(R.id.llContent)
        llContent?.removeAllViews()
        
        // More than five items get a fixed 76dp each; otherwise the screen width is split evenly,
        // e.g. 1080px across 4 items gives 270px each.
        if (mShareItems.size > 5) {
             itemWidth = DensityUtils.dp2px(context, 76f)
        } else {
             itemWidth = DensityUtils.getScreenSize(context)[0] / mShareItems.size
        }
        
        for (i in mShareItems.indices) {
            val itemView = createItemView(mShareItems[i])
            llContent?.addView(itemView)
            // Update layout params after adding view
            val params = itemView.layoutParams as LinearLayout.LayoutParams
            params.width = itemWidth
            itemView.layoutParams = params
        }
    }

    @SuppressLint("InflateParams")
    private fun createItemView(item: ShareItem): View {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent; the width is set in populateItems once the view is added
        val view = inflater.inflate(R.layout.item_share_dialog, null)
        view.findViewById<TextView>(R.id.tvShareItem)?.text = item.shareTitle
        view.findViewById<ImageView>(R.id.ivShareItem)?.setImageResource(item.shareImgRes)
        
        ClickUtils.setOnSafeClick(view) { 
            // Codes 0 to 3 are passed on unchanged; any other code makes the tap do nothing.
            when(item.shareCode) {
                0 -> shareCallback?.invoke(0)
                1 -> shareCallback?.invoke(1)
                2 -> shareCallback?.invoke(2)
                3 -> shareCallback?.invoke(3)
            }
        }
        return view
    }

    fun setChatData(callback: ((Int) -> Unit)?) {
        visibility = VISIBLE
        shareCallback = callback
    }
}
