/*
 * Binds one MineFuction item into its row view and makes the row open the item's scheme link when
 * tapped. The views are looked up once when the holder is created, and bind is called again each
 * time the holder is reused. bind first sets spacing from the adapter position, treating positions
 * in pairs. It then fills the title and content text, loads the icon or a flat placeholder color,
 * and resets the click handler so it logs a click event and routes to the current item's
 * scheme_url.
 */
package com.evtanix.legaladvice.view.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.bean.user.MineFuction
import com.evtanix.legaladvice.common.utils.DensityUtils
import com.evtanix.legaladvice.analytics.EventLogger
import com.evtanix.legaladvice.util.SchemeRouter
import com.evtanix.legaladvice.util.getDrawable
import com.evtanix.legaladvice.image.GlideImageLoader
import com.evtanix.legaladvice.util.isValidText
import com.evtanix.legaladvice.util.setOnSafeClick

class FucListItemHolder(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleView : AppCompatTextView = itemView.findViewById(R.id.tvTitle)

    private val contentView : AppCompatTextView = itemView.findViewById(R.id.tvContent)

    private val iconView : AppCompatImageView = itemView.findViewById(R.id.ivIcon)

    private val viewEnd : View = itemView.findViewById(R.id.viewEnd)
    private val viewTop : View = itemView.findViewById(R.id.viewTop)
    private val contentLayout : LinearLayout = itemView.findViewById(R.id.llContent)

    fun bind(data: MineFuction, pos : Int) {
        // Only positions 0 and 1 hide the top spacer, so the first pair sits flush at the top;
        // position 2 and later show it.
        viewTop.visibility = if(pos==0 || pos==1) View.GONE else View.VISIBLE
        // Even positions show the end spacer and have no left margin, and odd positions hide it
        // and get a 12dp left margin. The cast needs the parent to be a ConstraintLayout. The
        // params are assigned back so the margin change is applied.
        if(pos %2 ==0){
            viewEnd.visibility = View.VISIBLE
            val lp = contentLayout.layoutParams as ConstraintLayout.LayoutParams
            lp.leftMargin = 0
            contentLayout.layoutParams = lp
        }else{
            viewEnd.visibility = View.GONE
            val lp = contentLayout.layoutParams as ConstraintLayout.LayoutParams
            lp.leftMargin = DensityUtils.dp2px(context, 12f)
            contentLayout.layoutParams = lp
        }
        titleView.text = data.title
        contentView.text = data.content
        val mIcon = data.icon
        // A null icon, or one that fails isValidText, gets the placeholder color set directly with
        // no Glide load. Otherwise the same color is passed to Glide to use while loading.
        if(mIcon==null || !mIcon.isValidText()){
            iconView.setImageResource(R.color.color_f5f5f5)
        }else{
            GlideImageLoader().loadImage(iconView, mIcon, getDrawable(R.color.color_f5f5f5))
        }
        // The listener is replaced on every bind, so a reused row always routes to the item bound
        // last. A null title is logged as an empty string.
        itemView.setOnSafeClick {
            EventLogger.logClick("Fazhi_da_personalCenter_personalC_jingangArea",data.title?:"")
            SchemeRouter.startSchemePage(context, data.scheme_url)
        }
    }
}
