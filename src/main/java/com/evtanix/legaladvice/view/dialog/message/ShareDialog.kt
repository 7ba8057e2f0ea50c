/*
 * Shows a bottom dialog with a row of share options and acts on the one tapped. It can send a web
 * link through ShareHelper, build a shared image from the chat data, or copy the link or the text
 * to the clipboard. create() puts the content and question into the arguments, and onCreate reads
 * them back. setChatData supplies the message used for the link and the image. createContentView
 * inflates the layout, and setupContent fills llContent with one view per item, all given the same
 * width.
 */
package com.evtanix.legaladvice.view.dialog.message

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.bean.share.ShareItem
import com.evtanix.legaladvice.chat.data.BaseChatData
import com.evtanix.legaladvice.config.UrlConfig
import com.evtanix.legaladvice.common.utils.DensityUtils as DisplayUtil
import com.evtanix.legaladvice.util.ClipboardUtil
import com.evtanix.legaladvice.util.AppUtils
import com.evtanix.legaladvice.util.setOnClickAction
import com.evtanix.legaladvice.util.share.ShareHelper
import com.evtanix.legaladvice.view.dialog.BaseDialog

class ShareDialog : BaseDialog() {

    /**
     * Width in pixels shared by every item view; setupContent sets it before sizing them.
     */
    private var itemWidth = 0

    //分享内容
    private var shareContent: String? = null
    private var questionString: String? = null
    /**
     * Not saved in the arguments, so it stays null until setChatData is called; while null, the
     * link ends with an empty message_id and the image option does nothing.
     */
    private var chatData: BaseChatData? = null

    //分享item
    private val shareItems: ArrayList<ShareItem> = ArrayList()

    //分享链接参数
    private val shareTitle = "分享我和「法智」的对话"

    private val shareDescription = "点击查看完整法律分析"

    /**
     * Only content and question go into the Bundle, for onCreate to read; chat data goes through
     * setChatData instead.
     */
    companion object ShareDialogFactory {

        fun create(content: String?, questionString: String?): ShareDialog {
            val bundle = Bundle().also {
                it.putString("content", content)
                it.putString("questionString", questionString)
            }
            return ShareDialog().also {
                it.arguments = bundle
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun createItemView(item: ShareItem): View {
        // Inflated with no parent, so the view has no LayoutParams until llContent.addView gives
        // it LinearLayout ones.
        val itemView: View = LayoutInflater.from(getDialogContext()).inflate(R.layout.item_share_dialog, null)

        itemView.findViewById<TextView>(R.id.tvShareItem).text = item.shareTitle
        itemView.findViewById<ImageView>(R.id.ivShareItem).setImageResource(item.shareImgRes)

        itemView.setOnClickAction {
            // Any shareCode other than 0 to 4 leaves the tap with no effect.
            when (item.shareCode) {
                0, 1 -> {
                    shareToChannel(item.shareCode)
                }

                2 -> {
                    // Copied to a local so the null check holds for the call below.
                    val data = chatData
                    if (data != null) {
                        val activity = getDialogContext()
                        // If the context is not an AppCompatActivity, nothing is shared and the
                        // dialog stays open.
                        if (activity is AppCompatActivity) {
                            ShareHelper.shareImage(
                                activity,
                                data,
                                questionString,
                                object : ShareHelper.ShareImageListener {
                                    override fun onShareGenerating() {
                                        showLoading(true, "正在生成")
                                    }

                                    // Dismisses the dialog first, then hides the loading shown
                                    // while the image was generated.
                                    override fun onShareFinished() {
                                        dismissAllowingStateLoss()
                                        hideLoading(false)
                                    }
                                }
                            )
                        }
                    }
                }

                3 -> {
                    ClipboardUtil.copyText(buildShareLink(), "成功复制链接")
                    dismissAllowingStateLoss()
                }

                4 -> {
                    ClipboardUtil.copyText(shareContent, "成功复制文本")
                    dismissAllowingStateLoss()
                }
            }
        }
        return itemView
    }

    /**
     * The share URL gets "message_id=" added directly, so message 42 gives "<share
     * url>message_id=42", and with no chat data the link ends at "=".
     */
    private fun buildShareLink(): String {
        return StringBuilder()
            .append(UrlConfig.getShareUrl())
            .append("message_id=")
            .append(chatData?.message_id ?: "")
            .toString()
    }

    private fun shareToChannel(scene: Int) {
        // A null or blank question uses the default text, and a question longer than 50 chars is
        // cut to its first 50. For example, an 80-char question gives chars 0 to 49.
        val desc = if (questionString.isNullOrBlank()) {
            shareDescription
        } else if (questionString!!.length > 50) {
            questionString!!.substring(0, 50)
        } else {
            questionString!!
        }
        ShareHelper.shareWebPage(
            scene,
            buildShareLink(),
            shareTitle,
            desc,
            "",
            R.drawable.ic_share_chat_wechat_logo
        )
        dismissAllowingStateLoss()
    }


    override fun setupContent(rootView: View?) {
        // The text to share adds the copy-text item; the other items are always offered.
        val shareItemsList = AppUtils.getShareItemsWithText(shareContent)

        // Items are replaced only by a non-empty list; clearing first keeps a repeated setup from
        // adding them twice.
        if ((shareItemsList != null) && (!shareItemsList.isEmpty())) {
            shareItems.clear()
            shareItems.addAll(shareItemsList)
        }

        val llContent = if (rootView == null) null else rootView.findViewById<LinearLayout>(R.id.llContent)
        // Clears old views so that a repeated setup does not stack a second row.
        llContent?.removeAllViews()

        val allItem = shareItems.size

        val width: Int

        // More than 5 items get a fixed 76dp each; otherwise each gets a fifth of the screen, so
        // on a 1080px screen 4 items take 216px each.
        width = if (allItem > 5) {
            DisplayUtil.dp2px(getDialogContext(), 76f)  //大于5个举例设置为固定距离 否则均分
        } else {
            DisplayUtil.getScreenSize(getDialogContext())[0] / 5
        }

        this.itemWidth = width

        shareItems.forEach {
            val itemView = createItemView(it)
            llContent?.addView(itemView)
            // This cast relies on addView having set LinearLayout params on the view.
            val layoutParams = itemView.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = itemWidth
            itemView.layoutParams = layoutParams
        }
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.dialog_share, container, false)
        rootView.findViewById<View>(R.id.tvCancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores what create() put into the arguments; if the arguments are missing, both values
        // stay null.
        this.arguments?.run {
            shareContent = this.getString("content")
            questionString = this.getString("questionString")
        }
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart, when the dialog window exists: full width, wrapped height, pinned to
        // the bottom.
        setWindowStyle(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM,
            R.style.share_dialog_animation
        )
    }

    /**
     * Call this after create() and before items are tapped; it is the only way chatData gets set.
     */
    fun setChatData(data: BaseChatData?) {
        chatData = data
    }

}
