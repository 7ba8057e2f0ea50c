/*
 * Shows a bottom-anchored dialog of chat sharing actions. The factory packs content, question text
 * and index into arguments, onCreate reads them back, and setChatData supplies the chat message
 * used for links and images. fillShareItems parses the share entries out of content and lays them
 * out as fixed-width cells in one LinearLayout. Each cell's click routes by share code to a
 * web-page share, an image share or a clipboard copy. Codes 0, 1, 3 and 4 dismiss the dialog right
 * away, while the image share dismisses only when its callback reports completion.
 */
package com.evtanix.legaladvice.view.dialog.share

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.chat.data.BaseChatData
import com.evtanix.legaladvice.utils.ViewUtils
import com.evtanix.legaladvice.common.utils.DensityUtils as ScreenUtils

/**
 * 聊天分享 Dialog
 */
class ShareDialog : com.evtanix.legaladvice.view.dialog.BaseDialog() {

    /**
     * Raw text from the arguments; it is both parsed into the share entries and copied verbatim by
     * share code 4.
     */
    private var content: String? = null
    private var questionString: String? = null
    /**
     * Stays 0 when arguments are missing or the factory got a null index, and it is only forwarded
     * to the image share.
     */
    private var index: Int = 0
    private var chatData: BaseChatData? = null
    private var itemWidth: Int = 0
    /**
     * Kept across fillShareItems calls: it is replaced only when parsing yields a non-empty list,
     * so an empty or null parse keeps the previous entries.
     */
    private val shareItems: MutableList<com.evtanix.legaladvice.bean.share.ShareItem> = ArrayList()

    private val shareTitle: String = "分享我和「法智」的对话"
    private val shareDescription: String = "点击查看完整法律分析"

    /**
     * 设置聊天数据
     */
    fun setChatData(chatData: BaseChatData?) {
        // Set this before any item is clicked: without it the image share does nothing and the
        // shared link ends in an empty message_id.
        this.chatData = chatData
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_share, container, false)
        val tvCancel = view.findViewById<View>(R.id.tvCancel)
        tvCancel.setOnClickListener { dismissAllowingStateLoss() }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // These keys must match the ones written in create.
            content = bundle.getString("content")
            questionString = bundle.getString("questionString")
            index = bundle.getInt("index")
        }
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart so the window spans the full width, wraps its height and sits at the
        // bottom with the share animation.
        setWindowParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM,
            R.style.share_dialog_animation
        )
    }

    /**
     * 创建分享项视图
     */
    @SuppressLint("InflateParams")
    private fun createItemView(shareItem: com.evtanix.legaladvice.bean.share.ShareItem): View {
        // Inflated without a parent, so the view has no layout params until fillShareItems adds it
        // to llContent.
        val view = LayoutInflater.from(hostContext()).inflate(R.layout.item_share_dialog, null)
        val tvShareItem = view.findViewById<TextView>(R.id.tvShareItem)
        tvShareItem.text = shareItem.shareTitle
        val ivShareItem = view.findViewById<ImageView>(R.id.ivShareItem)
        ivShareItem.setImageResource(shareItem.shareImgRes)
        ViewUtils.setOnClick(view) {
            when (shareItem.shareCode) {
                0 -> {
                    shareToPlatform(0)
                }
                1 -> {
                    shareToPlatform(1)
                }
                2 -> {
                    val chatData = this.chatData
                    // The click does nothing and the dialog stays open unless chat data is set and
                    // the host is an AppCompatActivity.
                    if (chatData != null && hostContext() is androidx.appcompat.app.AppCompatActivity) {
                        com.evtanix.legaladvice.utils.share.ShareHelper.shareAsImage(
                            hostContext() as androidx.appcompat.app.AppCompatActivity,
                            chatData,
                            questionString,
                            index,
                            object : com.evtanix.legaladvice.utils.share.ShareHelper.Callback {
                                override fun onShareGenerating() {
                                    showLoading(true, "正在生成")
                                }

                                override fun onShareFinished() {
                                    // The dialog closes only once the image is done, and the
                                    // loading shown in onShareGenerating is cleared.
                                    dismissAllowingStateLoss()
                                    updateLoading(false)
                                }
                            }
                        )
                    }
                }
                3 -> {
                    com.evtanix.legaladvice.utils.ClipboardUtils.copyText(this.buildShareUrl(), "成功复制链接")
                    dismissAllowingStateLoss()
                }
                4 -> {
                    com.evtanix.legaladvice.utils.ClipboardUtils.copyText(this.content, "成功复制文本")
                    dismissAllowingStateLoss()
                }
            }
        }
        return view
    }

    /**
     * 构建分享链接
     */
    private fun buildShareUrl(): String {
        // A null chatData or message_id gives an empty id, so the URL is the prefix followed by
        // "message_id=".
        val messageId = chatData?.message_id.orEmpty()
        return com.evtanix.legaladvice.config.AppConfig.Instance.getShareUrlPrefix() + "message_id=" + messageId
    }

    private fun shareToPlatform(channelCode: Int) {
        // A blank question falls back to the fixed description. An 80-character question is cut to
        // its first 50 characters (indices 0 to 49).
        val desc = when {
            questionString.isNullOrBlank() -> shareDescription
            questionString!!.length > 50 -> questionString!!.substring(0, 50)
            else -> questionString
        }
        com.evtanix.legaladvice.utils.share.ShareHelper.shareWebPage(
            channelCode,
            buildShareUrl(),
            shareTitle,
            desc,
            "",
            R.drawable.ic_share_chat_wechat_logo
        )
        dismissAllowingStateLoss()
    }

    /**
     * 填充分享数据
     */
    override fun fillShareItems(view: View?) {

        //获取分享内容
        val list = com.evtanix.legaladvice.utils.ShareItemParser.parseShareItems(content)
        if (list != null && !list.isEmpty()) {
            shareItems.clear()
            shareItems.addAll(list)
        }
        val llContent = view?.findViewById<LinearLayout>(R.id.llContent)
        llContent?.removeAllViews()
        // More than five items get 76dp each. Otherwise each takes a fifth of the screen width,
        // e.g. 1080px wide gives 216px per item.
        itemWidth = if (shareItems.size > 5) {
            ScreenUtils.dpToPx(hostContext(), 76f)
        } else {
            ScreenUtils.getScreenSize(hostContext()).x / 5
        }

        for (item in shareItems) {
            val itemView = createItemView(item)
            llContent?.addView(itemView)
            // The cast works because addView on a LinearLayout gives a parentless child
            // LinearLayout.LayoutParams, so it must come after addView.
            val layoutParams = itemView.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = itemWidth
            itemView.layoutParams = layoutParams
        }
    }

    companion object Factory {

        fun create(content: String?, questionString: String?, index: Int? = 0): ShareDialog {
            val args = Bundle()
            args.putString("content", content)
            args.putString("questionString", questionString)
            // A null index is stored as 0.
            args.putInt("index", index ?: 0)
            val fragment = ShareDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
