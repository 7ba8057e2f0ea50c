/*
 * Shows a tappable summary of references: a description, a right arrow that appears only with a
 * valid reference URL, and a row of round logo images that slightly overlap. The constructor
 * inflates the layout into this view and looks up the child views. It also makes the whole view
 * report taps to clickCallback. bindData then fills the text, arrow and logo row and can be called
 * again to rebind.
 */
package com.evtanix.legaladvice.widget.message

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.image.GlideImageLoader
import com.evtanix.legaladvice.common.utils.DensityUtils
import com.evtanix.legaladvice.util.ClickUtils
import com.evtanix.legaladvice.util.ViewUtils

class ShowReferView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var descText: AppCompatTextView? = null
    private var allReferLayout: ConstraintLayout? = null
    private var rightArrow: AppCompatImageView? = null
    private var logoContainer: LinearLayout? = null

    /**
     * Read at tap time, so it can be set before or after binding; null makes taps do nothing.
     */
    var clickCallback: (() -> Unit)? = null

    init {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot true the call returns this view itself, so the click set in bindViews
        // covers the whole view.
        val rootView = inflater?.inflate(R.layout.all_refer_desc, this, true)
        bindViews(rootView)
    }

    fun bindData(desc: String, refers: List<String>?, referUrl: String?) {
        descText?.text = desc
        
        // Show the arrow only if referUrl is valid, otherwise hide it
        rightArrow?.visibility = if (referUrl?.let { ViewUtils.isValidText(it) } == true) VISIBLE else GONE

        populateLogos(refers)
    }

    private fun populateLogos(refers: List<String>?) {
        // Old logos are removed on every rebind so a shorter list leaves no stale images.
        logoContainer?.removeAllViews()
        if (logoContainer == null) return

        // A null or empty list hides the logo row.
        if (refers.isNullOrEmpty()) {
            logoContainer?.visibility = GONE
            return
        }
        
        logoContainer?.visibility = VISIBLE

        for ((index, url) in refers.withIndex()) {
            // Inflating with the container as parent but without attaching gives the view
            // LinearLayout params, which the cast below needs.
            val logoView = LayoutInflater.from(context)
                .inflate(R.layout.item_all_refer_logo, logoContainer, false)
            val ivLogo = logoView.findViewById<AppCompatImageView>(R.id.ivLogo)
            
            // Each logo goes through loadCircleImage with 1.5f, white, and ic_law_source_default
            // as the default drawable.
            GlideImageLoader().loadCircleImage(ivLogo, url, 1.5f, Color.WHITE, ViewUtils.getDrawable(R.drawable.ic_law_source_default))
            
            val params = logoView.layoutParams as LinearLayout.LayoutParams
            // Every logo after the first is pulled 2dp left so neighbours overlap, e.g. three URLs
            // get margins 0, -2dp and -2dp.
            if (index == 0) {
                params.leftMargin = 0
            } else {
                params.leftMargin = DensityUtils.dp2px(context, -2f)
            }
            logoView.layoutParams = params
            
            logoContainer?.addView(logoView)
        }
    }

    private fun bindViews(rootView: View?) {
        descText = rootView?.findViewById(R.id.tvDescSecond)
        allReferLayout = rootView?.findViewById(R.id.llAllRefer)
        rightArrow = rootView?.findViewById(R.id.ivRight)
        // The arrow starts hidden until bindData sees a valid referUrl.
        rightArrow?.visibility = GONE
        logoContainer = rootView?.findViewById(R.id.llLogo)
        
        rootView?.let {
            ClickUtils.setOnSafeClick(it) {
                clickCallback?.invoke()
            }
        }
    }
}
