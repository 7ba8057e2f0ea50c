/*
 * Base holder for a chat answer bubble. It renders text into a markdown view, routes taps on links
 * and file tags, and offers copy, select and share through a long-press popup. bind must run
 * first, because it stores the root view and context, finds the text view, wires its file-tag and
 * link listeners, and builds the selection popup. Taps on links go through handleLink. A
 * web_search_popup scheme is turned into a MsgCardLawSearchPopup for openSearchPopup, which
 * subclasses override, and any other link goes to SchemeRouter. Text arrives through showText or
 * renderMarkdown, and the bottom-bar callbacks inherited from BottomConfigHolder are implemented
 * here as copy and refreshTag.
 */
package com.evtanix.legaladvice.view.adapter.message.chat

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.gallaren.afm.listener.LinkClickListener
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.bean.ShareMessageEvent
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback
import com.evtanix.legaladvice.chat.data.BaseChatData
import com.evtanix.legaladvice.chat.data.DocReferData
import com.evtanix.legaladvice.chat.data.ListDocReferData
import com.evtanix.legaladvice.chat.data.MsgCardLawSearchPopup
import com.evtanix.legaladvice.common.utils.DensityUtils
import com.evtanix.legaladvice.util2.JsonUtils
import com.evtanix.legaladvice.logging.Logger
import com.evtanix.legaladvice.util2.ToastUtils
import com.evtanix.legaladvice.content.model.ValueHolder
import com.evtanix.legaladvice.common.utils.KeyboardUtils
import com.evtanix.legaladvice.analytics.EventLogger
import com.evtanix.legaladvice.util.AppUtils2
import com.evtanix.legaladvice.util.SchemeRouter
import com.evtanix.legaladvice.util.UploadLimits
import com.evtanix.legaladvice.chat.convert.LawSearchPopupHelper
import com.evtanix.legaladvice.view.activity.ConversationActivity
import com.evtanix.legaladvice.view.adapter.message.BottomConfigHolder
import com.evtanix.legaladvice.widget.markdown.ChatMarkDownTextView
import com.evtanix.legaladvice.widget.markdown.MarkdownPopup
import com.evtanix.legaladvice.widget.selecttextView.SelectUtils
import com.evtanix.legaladvice.widget.richtext.LinkSpanBuilder
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil
import com.evtanix.legaladvice.zues.widget.adapterview.scroll.AdapterViewScroller

open class ChatMessageItem : BottomConfigHolder() {

    /**
     * Stored by bind. centerInRecycler and refreshTag act only when this view's direct parent is a
     * RecyclerView.
     */
    var rootView: View? = null

    /**
     * Screen-space Y of the last ACTION_DOWN seen by the selection listener, paired with touchX.
     */
    var touchY = 0f

    var context: Context? = null
    var anchorView: View? = null
    /**
     * Passed to LawSearchPopupHelper.loadDocRefer when a file tag is tapped.
     */
    var sessionId: String? = null

    var contentView: ChatMarkDownTextView? = null
    private var selectCheckBox: AppCompatCheckBox? = null

    var menu: MarkdownPopup? = null

    @SuppressLint("ClickableViewAccessibility")
    open fun bind(rootView: View, context: Context, shareIconView: AppCompatImageView?) {
        this.rootView = rootView
        this.context = context
        this.shareIcon = shareIconView

        contentView = rootView.findViewById(R.id.tvContent)
        contentView?.setPrintSpeed(30,10)
        val markdownStyles = UploadLimits.createStyles()
        // 设置文件标签点击监听器
        contentView?.setFileTagClickListener { fileName ->
            // 处理文件标签点击事件
            parseFileTags(fileName)
        }

        contentView?.applyStyles(markdownStyles, object : LinkClickListener {
            // The listener always reports the click as handled. A missing link is ignored, and a
            // link that is not a String reaches handleLink as null.
            override fun onLinkClick(params: MutableMap<String, Any>?): Boolean {

                val link = params?.get("link")
                if (link != null) {
                    handleLink(link as? String)
                }
                return true
            }
        })
        // 点击长按
        initMenu()
        selectCheckBox = rootView.findViewById(R.id.ivShareSelect)
    }

    private fun handleLink(it: String?) {
        // Routes on the page name parsed from the scheme, so only web_search_popup links stay in
        // this holder.
        when(SchemeRouter.getPageNameFromScheme(it)){
            "web_search_popup" -> {
                val uri = Uri.parse(it)
                uri?.let {
                    // The card is read as JSON from the extraData query parameter. Any exception
                    // from parsing or from openSearchPopup is caught and printed, so a malformed
                    // link does nothing visible.
                    val extraData = uri.getQueryParameter("extraData")
                    try {
                        openSearchPopup(JsonUtils.fromJson(extraData,
                            MsgCardLawSearchPopup::class.java))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            else -> {
                // All other links open through the router with actionListener, which lets the
                // opened page report back through ChatConfirmCallback.
                SchemeRouter.startSchemePage(context, it, actionListener)
            }
        }
    }

    var actionListener: ChatConfirmCallback? = null
    /**
     * Empty here, so a web_search_popup link has no effect unless a subclass overrides this.
     */
    open fun openSearchPopup(card: MsgCardLawSearchPopup?){

    }

    open fun centerInRecycler() {
        // No scrolling happens while the share icon is visible.
        if (shareIcon != null && shareIcon!!.visibility == View.VISIBLE) return
        val rv = rootView?.parent as? RecyclerView

        rv?.let {
            AdapterViewScroller.scrollToCenter(it)
        }
    }

    var messageType : String? = null
    var referId : String? = null

    /** Whether the answer's text may be selected and shared (set by the binders on each bind). */
    var isSelectable: Boolean = false

    /**
     * The checkbox's checked state is set even when isSelect hides it, so it keeps its value when
     * shown again.
     */
    fun setSelectState(isSelect: Boolean, checked: Boolean){
        selectCheckBox?.visibility = if (isSelect) View.VISIBLE else View.GONE
        selectCheckBox?.isChecked = checked
    }

    open fun showDocRefer(docReferDatas: List<DocReferData>?) {
        // A null list does nothing, but an empty list still opens the dialog.
        docReferDatas ?: return
        val result = ListDocReferData(docReferDatas)
        // The list is wrapped in ListDocReferData, serialized to JSON and carried in an
        // action_dialog_doc_refer scheme URL. The router then opens that URL.
        val schemeUrl = SchemeRouter.buildRawSchemeUrl(
            "action_dialog_doc_refer",
            "0",
            JsonUtils.toJson(result)
        )
        SchemeRouter.startSchemePage(context, schemeUrl)

    }

    /**
     * Null or empty text leaves the view and its visibility unchanged. Only markdown == 1 takes
     * the incremental markdown path; null or any other value sets plain text. The view is centered
     * only when centerInList is false.
     */
    fun showText(text: String?, centerInList: Boolean, markdown: Int?) {
        if(!text.isNullOrEmpty()) {
            contentView?.visibility = View.VISIBLE
            if(markdown==1){
                renderMarkdown(text, false)
            }else{
                contentView?.text = text
            }
            if(!centerInList){
                centerInRecycler()
            }
        }
    }

    fun renderMarkdown(text: String, allRender: Boolean = true) {
        // Full rendering clears the plain text, sets the whole markdown and logs a ValueHolder(12)
        // event. The incremental path sends no event.
        if(allRender){
            contentView?.setPlainText("")
            contentView?.setMarkdownText(text)
            Logger.logEvent(ValueHolder(12))
        }else{
            // Incremental rendering appends while a print is running and starts a new print
            // otherwise; full rendering clears first so no earlier content is kept.
            if(contentView?.isPrinting() == true){
                contentView?.appendText(text,false)
            }else{
                contentView?.printText(text)
            }
        }
    }

    private fun refreshTag() {
        val mRecyclerView = rootView?.parent as? RecyclerView

        if (mRecyclerView == null || mRecyclerView.tag == false) {

        }
    }

    /**
     * 解析文件标签并获取参考资料
     */
    private fun parseFileTags(text: String?) {
        // For example, "a.pdf, ,b.doc" becomes ["a.pdf", "b.doc"]. Null text returns, but text
        // that yields no tags still calls the loader with an empty list. A null result shows a
        // failure toast.
        val tags = text?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: return
        LawSearchPopupHelper.loadDocRefer(tags, sessionId) {
            if (it != null) {
                showDocRefer(it)
            } else {
                ToastUtils.show("操作失败，请稍后重试")
            }
        }
    }

    /**
     * Nothing changes when the text has no links, or when appendSpans returns false. Otherwise the
     * spanned text replaces the content, and LinkMovementMethod is set so the spans receive taps,
     * which go through handleLink.
     */
    fun showSpannableLinks(text: String) {
        val linkInfoList = LinkSpanBuilder.parse(text)
        if (linkInfoList.size > 0) {
            val spannableBuilder = SpannableStringBuilder()
            val result = LinkSpanBuilder.appendSpans(context, spannableBuilder, linkInfoList) {
                handleLink(it)
            }
            if (result) {
                contentView?.movementMethod = LinkMovementMethod.getInstance()
                contentView?.text = spannableBuilder
            }
        }
    }

    var selectionListener: ((Boolean) -> Unit)? = null

    fun initMenu() {
        val ctx = context ?: return
        val cv = contentView?: return
        // The top safe height is the status bar plus 50dp and the bottom safe height is 60dp, so
        // selection UI keeps clear of those areas.
        menu = MarkdownPopup.Builder(cv)
            .setHandleColor(ContextCompat.getColor(ctx, R.color.color_396AF6))
            .setHandleSize(10f)
            .setSelectedColor(ContextCompat.getColor(ctx, R.color.color_20_396AF6))
            .setShowDelay(50)
            .setScrollDelay(100)
            .setPopAnimationStyle(R.style.Base_Animation_AppCompat_Dialog)
            .setTopSafeHeight(StatusBarUtil.getStatusBarHeight(ctx) + DensityUtils.dp2px(ctx, 50f))
            .setBottomSafeHeight(DensityUtils.dp2px(ctx, 60f))
            .build()
        //选中监听
        menu?.setSelectListener(object : MarkdownPopup.TextSelectListener {
            override  fun onTouchEvent(p: View, event: MotionEvent) {
                // Only ACTION_DOWN is recorded, converted to screen coordinates. For example,
                // event.x 20 on a view whose left edge is at 100 gives touchX 120.
                if ( event.action == MotionEvent.ACTION_DOWN) {
                    val location = IntArray(2)
                    p.getLocationOnScreen(location)
                    touchX = event.x + location[0]
                    touchY = event.y + location[1]
                }
            }
            override fun onClick(v: View?, content: CharSequence?) {

            }
            override  fun onTextSelected(text: CharSequence?) {
                // A non-empty selection is copied at once and the selection view is hidden. Empty
                // or null selections are ignored.
                if (text != null && text.length > 0) {
                    menu?.hideSelectView()
                    AppUtils2.copyText(text.toString())
                }
            }

            override  fun onLongClick(v: View?, textSelectEndY: Int, handleLineBottom: Int) {
                // The keyboard is hidden first. Inside ConversationActivity, the menu's bottom
                // limit is set to fragmentState plus the navigation bar height before the popup is
                // shown.
                KeyboardUtils.hideSoftInput(v)
                if (context is ConversationActivity) {
                    val keyboardHeight: Int =
                        (context as ConversationActivity).fragmentState
                    menu?.setBottomLimit(
                        keyboardHeight + StatusBarUtil.getNavigationBarHeight(
                            context as ConversationActivity
                        )
                    )
                }
                showLongPressMenu(v, textSelectEndY, handleLineBottom)
            }

            override  fun onScrolling() {
            }

            override  fun onDismiss() {
            }

            override  fun onDismissCustomPop() {
            }

            override  fun onReset() {
            }

            override  fun onSelectAllShowCustomPop() {
            }
        })
    }

    var touchX = 0f

    @SuppressLint("InflateParams")
    fun showLongPressMenu(v: View?, handleSrollY: Int,handleLineBottom:Int) {
        val layoutInflater = LayoutInflater.from(context)
        // The popup is focusable (last argument true). Each option runs its action and then
        // dismisses the popup.
        val popupWindow = PopupWindow(
            layoutInflater.inflate(R.layout.pop_long_view, null),
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, true
        )

        popupWindow.contentView.findViewById<LinearLayout>(R.id.llCopy).setOnClickListener {
            onCopyClick()
            popupWindow.dismiss()
        }
        popupWindow.contentView.findViewById<LinearLayout>(R.id.llSelect).setOnClickListener {
            // Select hands the long-press coordinates to the markdown popup so it can show
            // selection handles there.
            menu?.showSelectView(handleSrollY, handleLineBottom)
            popupWindow.dismiss()
        }
        popupWindow.contentView.findViewById<LinearLayout>(R.id.llShare).setOnClickListener {
            onShareClick()
            popupWindow.dismiss()
        }

        val location = IntArray(2)
        v?.getLocationInWindow(location)

        // The anchor line in window coordinates. For example, a view at window y 400 with
        // handleLineBottom 300 gives 700.
        val totalHeight = handleLineBottom + location[1]

        var positionY = totalHeight
        //屏幕Y
        val screenH: Int = SelectUtils.getDisplayHeight()
        // For example, on a 2000px screen half is 1000. A totalHeight of 1200 leaves -200, so the
        // popup moves up by 134dp; at 700 it stays at 700.
        val remainHeight = screenH / 2 - totalHeight
        //屏幕一半空间不够显示,微调
        if (remainHeight < 0) {
            positionY -= DensityUtils.dp2px(context, 134f)
        }

        val positionX =0
        // The x offset is 0 with CENTER_HORIZONTAL, so the popup is centered horizontally, and y
        // is measured from the top.
        popupWindow.showAtLocation(v, Gravity.TOP or Gravity.CENTER_HORIZONTAL, positionX, positionY)
    }

    override fun onCopyClick() {
        // The whole text is copied unless it is blank. The copy click is logged in both cases.
        val content = contentView?.text.toString()
        if(!AppUtils2.isBlankString(content)) {
            AppUtils2.copyText(content)
        }
        EventLogger.logClick("Fazhi_da_fazhiCommu_chatBottomBar_bottomButton","复制")
    }

    /**
     * Both side buttons only run refreshTag, which looks up the parent RecyclerView and its tag.
     */
    override fun onLeftClick() {
        refreshTag()
    }

    override fun onRightClick() {
        refreshTag()
    }

    var shareIcon : AppCompatImageView?=null

    /**
     * Posts a ValueHolder(11) event that carries the message in a ShareMessageEvent flagged true,
     * then logs the share dialog show and the share button click.
     */
    fun share(baseChatData : BaseChatData?) {
        Logger.logEvent(ValueHolder(11, ShareMessageEvent(baseChatData, true)))
        EventLogger.logShow("Fazhi_da_fazhiCommu_dialogCom_shareDialog")
        EventLogger.logClick("Fazhi_da_fazhiCommu_chatBottomBar_bottomButton","分享")
    }

    var dismissCallback : (()->Unit)?=null
    var selected = false
}
