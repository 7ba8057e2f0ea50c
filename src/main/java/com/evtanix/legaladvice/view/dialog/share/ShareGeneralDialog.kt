/*
 * Shows a list of share targets in a dialog pinned to the bottom of the screen. newInstance packs
 * the item list, link, title and description into arguments. onCreate reads them back into fields,
 * and bindData fills llContent with one tappable view per ShareItem. A tap either sends the link
 * to FzShareManage for channel 0 or 1, or copies the link or description, and then dismisses the
 * dialog. The cancel button only dismisses.
 */
package com.evtanix.legaladvice.view.dialog.share

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.bean.share.ShareItem
import com.evtanix.legaladvice.common.share.FzShareManage
import com.evtanix.legaladvice.common.utils.DensityUtils
import com.evtanix.legaladvice.util.AppUtils2
import com.evtanix.legaladvice.util.ClickUtils
import com.evtanix.legaladvice.view.dialog.BaseDialog

class ShareGeneralDialog : BaseDialog() {
    private var shareTitle: String? = null
    private var shareUrl: String? = null
    private var shareDesc: String? = null

    /**
     * Filled once in onCreate from the arguments; it stays empty when the list is null or empty,
     * and then bindData adds no views.
     */
    private val shareItems: ArrayList<ShareItem> = ArrayList()
    private var itemWidth = 0

    companion object Factory {
        fun newInstance(
            list: ArrayList<ShareItem>?,
            url: String?,
            title: String?,
            desc: String?,
        ): ShareGeneralDialog {
            val arguments = Bundle()
            // Null values are stored as they are; onCreate accepts a null list and leaves null
            // strings as null.
            arguments.putParcelableArrayList("shareList", list)
            arguments.putString("shareUrl", url)
            arguments.putString("shareTitle", title)
            arguments.putString("shareDesc", desc)

            val dialog = ShareGeneralDialog()
            dialog.arguments = arguments
            return dialog
        }
    }

    @SuppressLint("InflateParams")
    private fun createShareItemView(item: ShareItem): View {
        val view = LayoutInflater.from(hostContext)
            .inflate(R.layout.item_share_dialog, null)
        val tvItem = view.findViewById<TextView>(R.id.tvShareItem)
        tvItem?.text = item.shareTitle
        val ivItem = view.findViewById<ImageView>(R.id.ivShareItem)
        ivItem?.setImageResource(item.shareImgRes)
        ClickUtils.setOnSafeClick(view) {
            // 0 and 1 share to a channel, 3 copies the link, 4 copies the description
            when (item.shareCode) {
                // Codes other than 0, 1, 3 and 4 have no branch, so tapping such an item does
                // nothing and the dialog stays open.
                0 -> shareWithChannel(0)
                1 -> shareWithChannel(1)
                3 -> {
                    AppUtils2.copyTextWithMessage(shareUrl, "成功复制链接")
                    dismissAllowingStateLoss()
                }
                4 -> {
                    AppUtils2.copyTextWithMessage(shareDesc, "成功复制文本")
                    dismissAllowingStateLoss()
                }
            }
        }
        return view
    }

    private fun shareWithChannel(channel: Int) {
        var sharedDesc = shareDesc
        // A null or blank description passes through unchanged; a non-blank one is cut to its
        // first 50 characters, so 80 characters become 50.
        val isDescValid = sharedDesc != null && !sharedDesc.isBlank()
        if (isDescValid) {
            if (sharedDesc!!.length > 50) {
                sharedDesc = sharedDesc.substring(0, 50)
            }
            // The shortened text replaces the field itself, not just the value passed to this
            // share.
            shareDesc = sharedDesc
        }
        // An empty string and the same drawable resource are sent with every share, whatever the
        // channel.
        FzShareManage.dispatchWebPage(
            channel,
            shareUrl,
            shareTitle,
            shareDesc,
            "",
            R.drawable.ic_share_chat_wechat_logo
        )
        dismissAllowingStateLoss()
    }

    override fun bindData(view: View?) {
        val llContentView = view?.findViewById<LinearLayout>(R.id.llContent)
        llContentView?.removeAllViews()
        val maxItemSize = 5

        // With 1 to 5 items the screen width is split evenly; for example, 1080 px over 4 items
        // gives 270 px each. With more than 5 items, each one is 76 dp wide. With none, the width
        // is never used.
        itemWidth = when (shareItems.size) {
            in 1..maxItemSize -> DensityUtils.getScreenSize(hostContext)[0] / shareItems.size
            else -> DensityUtils.dp2px(hostContext, 76f)
        }

        shareItems.forEach {
            val itemView = createShareItemView(it)
            llContentView?.addView(itemView)
            // The item was inflated without a parent, so addView gave it default LinearLayout
            // params, which are then set to itemWidth.
            val params = itemView.layoutParams as LinearLayout.LayoutParams
            params.width = itemWidth
            itemView.layoutParams = params
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_share, container, false)
        // Cancel only closes the dialog and shares nothing.
        ClickUtils.setOnSafeClick(view.findViewById<TextView>(R.id.tvCancel)) {
            dismissAllowingStateLoss()
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = this.arguments
        arguments?.also {
            shareUrl = it.getString("shareUrl")
            shareTitle = it.getString("shareTitle")
            shareDesc = it.getString("shareDesc")
            val shareParcels = it.getParcelableArrayList<ShareItem>("shareList")
            if (!shareParcels.isNullOrEmpty()) {
                shareItems.addAll(shareParcels)
            }
        }
    }

    /**
     * Applied in onStart, when the dialog window exists, to anchor it at the bottom with the share
     * animation style.
     */
    override fun onStart() {
        super.onStart()
        applyWindowParams(
            -1,
            -2,
            Gravity.BOTTOM,
            R.style.share_dialog_animation
        )
    }
}
