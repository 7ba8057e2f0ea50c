/*
 * Shows a generated document draft in a markdown text view, either all at once when generation is
 * finished or printed piece by piece while it is still running, with copy, download-and-share,
 * text selection and link handling. newInstance stores the arguments, onInitData reads them back
 * and hands them to updateData, which chooses the complete or in-progress path. The in-progress
 * path renders what is already parsed for the message id, then collects a stream on the view
 * lifecycle scope, rendering each emission and scrolling to the bottom. An incoming event with
 * code 12 and a ChatSseEnd payload switches the screen to the complete state. Long-press opens a
 * small menu whose select entry hands its coordinates to the MarkdownPopup.
 */
package com.evtanix.legaladvice.view.fragment

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope

import com.gallaren.afm.listener.LinkClickListener
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.bean.ChatSseEnd
import com.evtanix.legaladvice.chat.convert.ChatContentRepository
import com.evtanix.legaladvice.chat.convert.LawSearchPopupHelper
import com.evtanix.legaladvice.chat.data.CardFileDownload
import com.evtanix.legaladvice.chat.data.MsgCardLawSearchPopup
import com.evtanix.legaladvice.content.model.ValueHolder
import com.evtanix.legaladvice.common.utils.KeyboardUtils
import com.evtanix.legaladvice.file.path.FilePathResolver
import com.evtanix.legaladvice.common.utils.EventBusHelper
import com.evtanix.legaladvice.common.utils.DensityUtils
import com.evtanix.legaladvice.util2.JsonUtils
import com.evtanix.legaladvice.util2.ToastUtils
import com.evtanix.legaladvice.util.AppUtils2
import com.evtanix.legaladvice.util.DocumentOpener
import com.evtanix.legaladvice.util.SchemeRouter
import com.evtanix.legaladvice.util.UploadLimits
import com.evtanix.legaladvice.util.ViewUtils
import com.evtanix.legaladvice.util.Logger
import com.evtanix.legaladvice.view.activity.ConversationActivity
import com.evtanix.legaladvice.view.base.BaseFragment
import com.evtanix.legaladvice.widget.markdown.ChatMarkDownTextView
import com.evtanix.legaladvice.widget.markdown.MarkdownPopup
import com.evtanix.legaladvice.widget.selecttextView.SelectUtils
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil
import com.evtanix.legaladvice.event.annotation.EventSubscribe

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class DocDraftFragment : BaseFragment() {

    private lateinit var tvContent: ChatMarkDownTextView
    private lateinit var ivBack: AppCompatImageView
    private lateinit var ivCopy: AppCompatImageView
    private lateinit var ivDownload: AppCompatImageView
    private lateinit var nestScrollView: NestedScrollView

    /**
     * Set from the arguments and replaced by the end event. On the complete path it decides
     * whether the download button shows, and it is the only source onDownloadClick uses; null
     * hides the button and makes the click do nothing.
     */
    private var fileDownload: CardFileDownload? = null
    /**
     * Key for ChatContentRepository parsing and streaming. It is kept in a field so the end event
     * can pass it back into updateData.
     */
    private var msgId: String? = null
    /** 选择文本组件 */
    private var markDownPopup: MarkdownPopup? = null
    // 用于记录屏幕座标
    private var touchX: Float = 0f
    private var touchY: Float = 0f

    companion object {
        /**
         * The keys written here must match the ones onInitData reads. The whole CardFileDownload
         * parcelable is stored under the key "fileUrl".
         */
        fun newInstance(
            complete: Boolean,
            content: String?, file: CardFileDownload?, msgId: String?,
        ): DocDraftFragment {
            val fragment = DocDraftFragment()
            val args = Bundle()
            args.putString("msgId", msgId)
            args.putBoolean("complete", complete)
            args.putString("content", content)
            args.putParcelable("fileUrl", file)
            fragment.arguments = args
            return fragment
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The views must be bound before the init calls below, because they touch lateinit fields.
        // initMarkdownView and initTextPopup each do nothing when hostActivity is null.
        val view = inflater.inflate(R.layout.fragment_doc_draft, container, false)

        tvContent = view.findViewById(R.id.tvContent)
        ivBack = view.findViewById(R.id.ivBack)
        ivCopy = view.findViewById(R.id.ivCopy)
        ivDownload = view.findViewById(R.id.ivDownload)
        nestScrollView = view.findViewById(R.id.nestScrollView)

        initListeners()
        initMarkdownView()
        initTextPopup()
        return view
    }

    override fun onInitData() {
        super.onInitData()
        msgId = arguments?.getString("msgId")
        // getBoolean returns false for a missing key, so complete is null only when there are no
        // arguments at all.
        val complete = arguments?.getBoolean("complete")
        val content = arguments?.getString("content")
        fileDownload = arguments?.getParcelable("fileUrl")

        updateData(complete, content, msgId)
    }

    /**
     * 使用 ChatMarkDownTextView 的流式打印
     */
    private fun updateData(complete: Boolean?, content: String?, content_msgId: String?) {
        // With no arguments nothing is rendered, and the buttons keep their layout visibility.
        if (complete == null) return

        if (complete) {
            // ========== 完成状态 ==========
            ivDownload.visibility = if (fileDownload != null) View.VISIBLE else View.GONE
            ivCopy.visibility = View.VISIBLE

            // A null content leaves the text view untouched, although the buttons are still
            // switched.
            content?.let {
                renderContent(it, true)
            }

        } else {
            // ========== 进行中状态 ==========
            ivDownload.visibility = View.GONE
            ivCopy.visibility = View.GONE

            // The in-progress path needs a message id. With a null id nothing is rendered and no
            // stream starts.
            content_msgId?.let { msgId ->
                // 先渲染已解析的内容
                renderContent(ChatContentRepository.parseContent(msgId), false)

                // 流式打印
                viewLifecycleOwner.lifecycleScope.launch {
                    delay(300)  // 短暂延迟后开始流式打印
                    // Collection runs on the view lifecycle scope, so it is cancelled when the
                    // view is destroyed. Once tvContent reports that it is printing, later
                    // emissions go through appendText instead of starting a new print.
                    ChatContentRepository.streamContent(msgId)
                        .collect { characters ->
                            renderContent(characters, false)
                            scrollToBottom()
                        }
                }
            }
        }
    }

    /**
     * 滚动到底部
     */
    private fun scrollToBottom() {
        // Child 0 is the scrolled content. If there is no child, there is nothing to scroll.
        val contentView = nestScrollView.getChildAt(0) ?: return
        val scrollY = contentView.height

        // 检查是否需要滚动
        val needScroll = (nestScrollView.scrollY + nestScrollView.height) < scrollY

        if (needScroll) {
            // 使用平滑滚动
            nestScrollView.smoothScrollTo(0, scrollY)
        }
    }
    /**
     * 统一的内容渲染方法
     */
    private fun renderContent(content: String, isComplete: Boolean) {
        if (isComplete) {
            // 完成状态：一次性显示完整文本
            tvContent.setPlainText("")
            tvContent.setMarkdownText(content)
        } else {
            // 进行中状态：使用流式打印
            if (tvContent.isPrinting()) {
                // 如果正在打印，直接追加新内容
                tvContent.appendText(content,false)
            } else {
                // 第一次打印
                if (content.length > 10) {
                    // For 25 characters the index passed is 25 - 10 - 1 = 14. Exactly 11
                    // characters gives 0, and 10 or fewer go to printText instead.
                    tvContent.printPartial(content, content.length - 10 - 1)
                } else {
                    tvContent.printText(content)
                }
            }
        }
    }

    /**
     * 使用 ChatMarkDownTextView 的点击和长按事件
     */
    private fun initTextPopup() {
        // Without a host activity markDownPopup stays null, and every later use of it is
        // null-safe. The top safe height is the status bar plus 50dp, and the bottom is 60dp.
        hostActivity?.let { ctx ->
            markDownPopup = MarkdownPopup.Builder(tvContent)
                .setHandleColor(ContextCompat.getColor(ctx, R.color.color_396AF6))
                .setHandleSize(10f)
                .setSelectedColor(ContextCompat.getColor(ctx, R.color.color_20_396AF6))
                .setShowDelay(50)
                .setScrollDelay(100)
                .setPopAnimationStyle(R.style.Base_Animation_AppCompat_Dialog)
                .setTopSafeHeight(StatusBarUtil.getStatusBarHeight(hostActivity) + DensityUtils.dpToPx(hostActivity, 50f))
                .setBottomSafeHeight(DensityUtils.dpToPx(hostActivity, 60f))
                .build()


            markDownPopup?.setSelectListener(object : MarkdownPopup.TextSelectListener {
                override fun onClick(p0: View?, p1: CharSequence?) {
                    Logger.debug(logTag, "onClick: " + p1)
                }

                override fun onDismiss() {
                    Logger.debug(logTag, "onDismiss: ")
                }

                override fun onDismissCustomPop() {
                    Logger.debug(logTag, "onDismissCustomPop: ")
                }

                override fun onLongClick(p0: View?, p1: Int, p2: Int) {
                    // Inside ConversationActivity the bottom limit becomes its fragmentState plus
                    // the navigation bar height. p1 and p2 are passed on as the x and y that
                    // showLongPressMenu positions by.
                    KeyboardUtils.hideKeyboard(p0)
                    if (hostActivity is ConversationActivity) {
                        val activity = hostActivity as ConversationActivity
                        var fragmentState = activity.fragmentState
                        fragmentState =
                            fragmentState + StatusBarUtil.getNavigationBarHeight(activity)
                        markDownPopup?.setBottomLimit(fragmentState)
                    }
                    showLongPressMenu(p0, p1, p2)
                }

                override fun onReset() {
                    Logger.debug(logTag, "onReset: ")
                }

                override fun onScrolling() {
                    Logger.debug(logTag, "onScrolling: ")
                }

                override fun onSelectAllShowCustomPop() {
                    Logger.debug(logTag, "onSelectAllShowCustomPop: ")
                }

                override fun onTextSelected(p0: CharSequence?) {
                    // Empty or null selections are ignored. Otherwise the selection view is hidden
                    // and the text copied.
                    if (!p0.isNullOrEmpty()) {
                        markDownPopup?.hideSelectView()
                        // 复制选中的文本
                        AppUtils2.copyText(p0.toString())
                    }
                }

                override fun onTouchEvent(p1: View, p2: MotionEvent) {
                    // 当触摸事件发生时，记录最后一次点击的座标
                    if (p2.action == MotionEvent.ACTION_DOWN) {
                        val location = IntArray(2)
                        p1.getLocationOnScreen(location) // 获取控件在屏幕上的绝对座标
                        // 计算：控件左上角座标 + 触摸点在控件内的坐标
                        touchX = location[0] + p2.x
                        touchY = location[1] + p2.y
                    }                }

            })
        }
    }

    private fun initListeners() {
        ivBack.setOnClickListener { onBackClick(it) }
        ivCopy.setOnClickListener { onCopyClick(it) }
        ivDownload.setOnClickListener { onDownloadClick(it) }
    }

    private fun initMarkdownView() {
        if (hostActivity != null) {
            val styles = UploadLimits.createStyles()

            // 设置打印速度
            tvContent.setPrintSpeed(30, 10)

            // 设置链接点击监听器
            tvContent.applyStyles(styles, object : LinkClickListener {
                override fun onLinkClick(data: Map<String, Any>?): Boolean {
                    // Only the "link" entry is used. A non-String value reaches handleLinkClick as
                    // null through the as? cast. Every click is reported as handled, whatever the
                    // outcome.
                    val link = data?.get("link")
                    link?.let { handleLinkClick(it as? String) }
                    return true  // 返回 true 表示已处理
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The streaming coroutine is cancelled by the view lifecycle scope. Printing and selection
        // are stopped here, and the popup is dropped so the next view builds a fresh one in
        // initTextPopup.
        tvContent.stopPrint()  // 停止打印
        markDownPopup?.hideSelectView()
        markDownPopup=null
    }
    /**
     * 统一的链接处理方法
     */
    private fun handleLinkClick(link: String?) {
        // "web_search_popup" links carry JSON in the extraData query parameter. Malformed JSON is
        // caught and printed, so no popup appears. Every other page name, including a null link,
        // goes to SchemeRouter with an empty callback.
        val pageName = SchemeRouter.getPageNameFromScheme(link)

        when (pageName) {
            "web_search_popup" -> {
                // 处理 web_search_popup 类型
                val uri = Uri.parse(link)
                uri?.let {
                    val extraDataJson = it.getQueryParameter("extraData")
                    try {
                        val content = JsonUtils.fromJson(extraDataJson, MsgCardLawSearchPopup::class.java)
                        content?.let { popup -> showLawSearchPopup(popup) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            else -> {
                // 使用 SchemeRouter 统一处理其他链接
                SchemeRouter.startSchemePage(hostActivity, link, null) { }
            }
        }
    }


    /**
     * 显示法律搜索弹窗
     */
    private fun showLawSearchPopup(content: MsgCardLawSearchPopup) {
        val context = hostActivity
        // The x is fixed at 0, while y comes from the last recorded touch.
        LawSearchPopupHelper.showPopup(
            context = context,
            anchorView = tvContent,
            touchX = 0,
            touchY = touchY.toInt(),
            data = content
        )
    }

    private fun onBackClick(view: View) {
        activity?.finish()
    }

    private fun onCopyClick(view: View) {
        copyContent()
    }

    private fun onDownloadClick(view: View) {
        // The callback passes back a result code and a path, which onDownloadResult interprets.
        fileDownload?.let { file ->
            val doc = DocumentOpener()
            doc.openDocOrDownload(activity, file.file_url, file.file_name, true) { code, path ->
                onDownloadResult(file, code, path)
            }
        }
    }

    private fun onDownloadResult(file: CardFileDownload, code: Int, path: String) {
        // Code 0 shares the downloaded file with a MIME type taken from the file name. Any other
        // code shows the export-failure toast.
        if (code == 0) {
            val mimeType = FilePathResolver.getMimeType(file.file_name)
            AppUtils2.shareFile(path, context, mimeType)
        } else {
            ToastUtils.show(ViewUtils.getString(R.string.str_export_failure))
        }
    }

    /**
     * 获取文本时从 ChatMarkDownTextView 获取
     */
    private fun copyContent() {
        // This copies what the text view holds, not the original content argument.
        AppUtils2.copyText(tvContent.text.toString())

    }



    @SuppressLint("InflateParams")
    fun showLongPressMenu(view: View?, event: Int,event1 :Int) {
        val inflater = LayoutInflater.from(hostActivity)
        val popupView = inflater.inflate(R.layout.pop_long_view, null)
        val popupWindow = PopupWindow(popupView,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val llSelect = popupView.findViewById<LinearLayout>(R.id.llSelect)
        llSelect.setOnClickListener{
            onSelectClick(event, event1, popupWindow, it)
        }

        // 2. 复制 (llCopy)
        val llCopy = popupView.findViewById<LinearLayout>(R.id.llCopy)
        llCopy.setOnClickListener {
            onCopyMenuClick(popupWindow, it)
        }
        //隐藏分享按钮
        val llShare = popupView.findViewById<LinearLayout>(R.id.llShare)
        llShare.visibility = View.GONE
        // 1. 获取 view 在窗口中的座标
        val location = IntArray(2)
        view?.getLocationInWindow(location)
        // The press y is turned into a window coordinate by adding the view's top in the window.
        val yPos = event1 + location[1]
        // 2. 计算展示位置（作为 Gravity.TOP 的 offsetY）
        val xOffset = 0
        // If the value from SelectUtils.getDisplayHeight() is 2000, a yPos of 600 gives 1000 - 600
        // >= 0, so the menu sits at 600. A yPos of 1400 is in the lower half, so the menu is
        // lifted by 134dp to appear above the press.
        val yOffset = if (SelectUtils.getDisplayHeight() / 2 - yPos >= 0){
            yPos
        }else{
            yPos - DensityUtils.dpToPx(hostActivity, 134f)
        }
        // 4. 显示（显式传入 parent 为 view）
        // Gravity.TOP 使 yOffset 相对于屏幕上方
        popupWindow.showAtLocation(view, Gravity.TOP or Gravity.CENTER_HORIZONTAL, xOffset, yOffset)
    }
    private fun onCopyMenuClick( popupWindow: PopupWindow, it: View) {
        copyContent()
        popupWindow.dismiss()
    }
    private fun onSelectClick(x: Int, event: Int, popupWindow: PopupWindow, it: View) {
        // The menu's select entry reuses the long-press coordinates to start selection, then
        // closes the menu.
        markDownPopup?.showSelectView(x, event)
        popupWindow.dismiss()
    }

    override fun onStart() {
        super.onStart()
        EventBusHelper.logError(this)
    }

    override fun onStop() {
        EventBusHelper.logWarning(this)
        super.onStop()
    }

    @EventSubscribe
    fun onMessageEvent(event: ValueHolder) {
        // Events that arrive with no view are ignored, since updateData changes view state.
        if (view == null) {
            return
        }
        // Only code 12 with a ChatSseEnd payload is handled. Its files replace fileDownload, and a
        // null there hides download. Its content is then rendered as complete.
        if (event.code == 12) {
            val end = event.payload as? ChatSseEnd
            end?.let {
                fileDownload = it.files
                updateData(true, it.content, msgId)
            }
        }
    }
}
