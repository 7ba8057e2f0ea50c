/*
 * Shows a card header made of an icon and title, an animated GIF toggled by setThinkingVisible,
 * and a completion label with an up or down arrow and two divider lines. bindCard sets the title
 * and icon and clears the label and lines. setThinkingVisible(true) and showTitle(true, ...) each
 * show the lines only when the title text is non-empty, and showTitle also hides the GIF. Taps on
 * the label go to the listener given to setExpandCallBack.
 */
package com.evtanix.legaladvice.widget.message

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.image.GlideImageLoader
import com.evtanix.legaladvice.util.ClickUtils
import com.evtanix.legaladvice.util.ViewUtils
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class NewTopTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var cardTypeIcon: AppCompatImageView
    private var titleTypeText: AppCompatTextView
    private var completeText: AppCompatTextView
    private var thinkingGif: GifImageView

    private var line1: View
    private var line2: View

    init {
        inflate(context, R.layout.item_new_top_card_title, this)
        
        cardTypeIcon = findViewById(R.id.ivCardType)
        titleTypeText = findViewById(R.id.tvTitleType)
        completeText = findViewById(R.id.tvComplete)
        thinkingGif = findViewById(R.id.icThinkingGif)
        line1 = findViewById(R.id.line)
        line2 = findViewById(R.id.line2)
        
        // The header starts with the label, lines and GIF gone, showing only the icon and title
        // row until a caller turns the other parts on.
        hideExtras()
        setThinkingVisible(false)
    }

    private fun hideExtras() {
        completeText.visibility = GONE
        line1.visibility = GONE
        line2.visibility = GONE
    }

    fun setThinkingVisible(visible: Boolean) {
        // Posted so it runs after the view is attached; the animation runs only when the GIF
        // view holds a GifDrawable.
        thinkingGif.post {
             val gifDrawable = thinkingGif.drawable as? GifDrawable
             if (visible) {
                 // A loop count of 0 makes the GIF repeat without end.
                 gifDrawable?.setLoopCount(0)
                 gifDrawable?.start()
                 // The dividers appear only beside a non-empty title; the hiding branch leaves
                 // them as they are.
                 line1.visibility = if (titleTypeText.text.isNotEmpty()) VISIBLE else GONE
                 line2.visibility = if (titleTypeText.text.isNotEmpty()) VISIBLE else GONE
             } else {
                 gifDrawable?.stop()
             }
             thinkingGif.visibility = if (visible) VISIBLE else GONE
        }
    }

    fun showTitle(hideReason: Boolean, showDeepSea: Boolean) {
        // True shows the label with its arrow and hides the GIF; false hides only the label and
        // lines, leaving the GIF and title as they were.
        if (hideReason) {
            completeText.visibility = VISIBLE
            line1.visibility = if (titleTypeText.text.isNotEmpty()) VISIBLE else GONE
            line2.visibility = if (titleTypeText.text.isNotEmpty()) VISIBLE else GONE
            setExpandIcon(showDeepSea)
            thinkingGif.visibility = GONE
        } else {
            hideExtras()
        }
    }

    fun setExpandIcon(isShowDeepSea: Boolean) {
        // True passes the up arrow and false the down arrow as the third of the four drawables set
        // on the label.
        if (isShowDeepSea) {
            ViewUtils.setCompoundDrawables(
                completeText,
                null, null, ViewUtils.getDrawable(R.drawable.ic_deep_show_up), null
            )
        } else {
            ViewUtils.setCompoundDrawables(
                completeText,
                null, null, ViewUtils.getDrawable(R.drawable.ic_deep_show_down), null
            )
        }
    }

    fun bindCard(title: String?, iconUrl: String?) {
        // The label and lines are cleared first so a reused header does not keep those of a
        // previous card; the GIF is not touched here.
        hideExtras()
        // A null title, or one failing ViewUtils.isValidText, hides both icon and title, so no
        // icon is loaded without a title.
        if (title != null && ViewUtils.isValidText(title)) {
            titleTypeText.visibility = VISIBLE
            titleTypeText.text = title
            
            val glideImageLoader = GlideImageLoader()
            glideImageLoader.loadImage(
                cardTypeIcon,
                iconUrl,
                ViewUtils.getDrawable(R.drawable.ic_case_card_top)
            )
            cardTypeIcon.visibility = VISIBLE
        } else {
            cardTypeIcon.visibility = GONE
            titleTypeText.visibility = GONE
        }
    }
    
    fun setExpandCallBack(expandClickListener: () -> Unit) {
        ClickUtils.setOnSafeClick(completeText) { expandClickListener() }
    }
}
