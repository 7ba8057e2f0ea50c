/*
 * Renders a chat card that holds one or more case answers to one question, lets the user page
 * between them, and streams any answer that is not yet finished. bindItem stores the card data and
 * calls renderCurrent. renderCurrent either draws the stored answer through renderAnswerList or
 * opens an SseChatManager session keyed by the question message id. Stream callbacks write into
 * the same MsgCardLawCaseInfo object and call renderCurrent again. Once an answer reports status
 * 0, fetchLatestMessage loads the server copy and replaces allInfo. currentIndex and allInfo.index
 * are kept in step, so paging, rendering and export all address the same answer.
 */
package com.evtanix.legaladvice.view.adapter.message

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.bean.BaseData
import com.evtanix.legaladvice.bean.BenifitFailure
import com.evtanix.legaladvice.bean.MsgDownLoadInfo
import com.evtanix.legaladvice.analytics.EventLogger
import com.evtanix.legaladvice.callback.DataCallback
import com.evtanix.legaladvice.callback.LegalApi
import com.evtanix.legaladvice.callback.ResultCallback
import com.evtanix.legaladvice.chat.callback.OnFileActionListener
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback
import com.evtanix.legaladvice.chat.convert.ChatSseListener
import com.evtanix.legaladvice.chat.convert.LawSearchPopupHelper
import com.evtanix.legaladvice.chat.convert.SseChatManager
import com.evtanix.legaladvice.chat.data.CardSseAnswerContent
import com.evtanix.legaladvice.chat.data.CardSseContents
import com.evtanix.legaladvice.chat.data.ChatCardLawCaseAnswerData
import com.evtanix.legaladvice.chat.data.MessageList
import com.evtanix.legaladvice.chat.data.MsgCardLawCaseAllInfo
import com.evtanix.legaladvice.chat.data.MsgCardLawCaseInfo
import com.evtanix.legaladvice.chat.data.MsgCardLawSearchPopup
import com.evtanix.legaladvice.chat.data.SseThinkingData
import com.evtanix.legaladvice.util2.JsonUtils
import com.evtanix.legaladvice.util2.ToastUtils
import com.evtanix.legaladvice.util.AppUtils2
import com.evtanix.legaladvice.util.SchemeRouter
import com.evtanix.legaladvice.util.isNonEmpty
import com.evtanix.legaladvice.util.isValidText
import com.evtanix.legaladvice.view.dialog.chat.PopupUpVipDialog
import com.evtanix.legaladvice.widget.message.ShowReferView
import com.evtanix.legaladvice.widget.message.SseLoadingView
import org.json.JSONObject

//案例回答卡片
class LawCaseAnswerCardView : ThinkingMessageHolder() {

    /**
     * Card payload whose answer_list entries are changed in place by the stream callbacks; stream
     * callbacks compare it by identity with the object they captured and ignore their events once
     * bindItem has replaced it.
     */
    private var allInfo: MsgCardLawCaseAllInfo? = null
    private var referView: ShowReferView? = null
    private var againView: AppCompatTextView? = null
    private var downloader: OnFileActionListener? = null

    /**
     * Position in answer_list of the answer on screen. renderCurrent sets it from allInfo.index,
     * and paging moves it. The render helpers, export and fetchLatestMessage all read it.
     */
    private var currentIndex = 0
    private var contentLayout: ConstraintLayout?= null
    private var loadingView: SseLoadingView? = null
    /**
     * Outer wrapper of allInfo; it supplies message_intent and message_id for event logging and is
     * the object passed to share.
     */
    private var answerData: ChatCardLawCaseAnswerData? = null

    /**
     * Asks LegalApi for the session's messages and reads only the first item. If that item is this
     * card, it swaps in the server's version of the card data and redraws.
     */
    private fun fetchLatestMessage() {
        LegalApi.getInstance().queryMessages(sessionId,1,object : DataCallback<MessageList>(){
            override fun onData(
                json: JSONObject?,
                data: MessageList?
            ) {
                // The view may be detached or reused by the time the reply arrives, so late
                // replies are dropped.
                if (rootView?.isAttachedToWindow != true) return
                val list = data?.list
                if (!list.isNullOrEmpty()) {
                    val msg = list[0]
                    // Accepted only if the item is a CARD of sub type 21 whose own message_id
                    // equals sessionId, which bindItem set from this card's message_id.
                    if (msg.message_type == "CARD"
                        && msg.message_sub_type == "21"
                        && msg.message_id == sessionId
                    ) {
                        val detail = msg.message_content?.let { content->
                            JsonUtils.fromJson(content, MsgCardLawCaseAllInfo::class.java)
                        }
                        if (detail != null) {
                            val answerList = detail.answer_list
                            // The server copy replaces local state only when it has an answer at
                            // currentIndex with non-empty content. For example, two answers while
                            // currentIndex is 2 keeps the streamed local state, and nothing is
                            // redrawn.
                            if (answerList != null && answerList.size>currentIndex) {
                                val content = answerList[currentIndex].content
                                if (content!=null && content.isNotEmpty()) {
                                    allInfo = detail
                                    renderCurrent()
                                }
                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * Reports true to the selection listener on entry. A null allInfo.index means the last answer:
     * with three answers the index becomes 2 and is stored back, so later renders keep it.
     */
    private fun renderCurrent() {
        selectionListener?.invoke(true)
        val answerList = allInfo?.answer_list
        if (answerList.isNullOrEmpty()) return
        allInfo?.let { info ->
            val index = info.index ?: (answerList.size-1)
            info.index = index
            currentIndex = index
            val current = answerList[index]
            // Status 0 is a finished answer and logs a result event on every render. Status 3 is
            // drawn as stored, and renderContent shows the stop anchor for it. Any other status
            // counts as unfinished.
            when(current.status) {
                0-> {
                    EventLogger.logDeepSearchResult(!current.reasoning_content_list.isNullOrEmpty(),
                        "结束", answerData?.message_intent,answerData?.message_id)
                    renderAnswerList(info.answer_list)
                }
                3-> {
                    renderAnswerList(info.answer_list)
                }
                else->{
                    bottomConfigView?.visibility = View.GONE
                    // An unfinished answer loaded from history is not resumed. Its content is
                    // overwritten with the interruption notice and drawn as stored.
                    if (info.isHistory) {
                        updateLoadingState(false)
                        current.content = "生成中断，请重新提问"
                        renderAnswerList(info.answer_list)
                    } else {
                        EventLogger.logDeepSearch("开始",
                            answerData?.message_intent,answerData?.message_id)
                        updateLoadingState(true)
                        // Old thinking items are cleared before the new stream starts so they do
                        // not mix with the new run's items, which onAnswer later collects.
                        clearThinking()
                        // messageType holds question_message_id, set in bindItem, and is the key
                        // of the stream session.
                        SseChatManager.startSession(messageType, object : ChatSseListener{
                            override fun onThinking(data: SseThinkingData?) {
                                // Events are ignored once the view is detached or this holder has
                                // been rebound to another card; the rebind check compares allInfo
                                // by identity with the info captured here.
                                if (rootView?.isAttachedToWindow != true || allInfo !== info) return
                                updateLoadingState(false)
                                data?.let {
                                    setTitleLoading(true)
                                    // Type 7 carries answer text and types 5 and 6 carry thinking
                                    // steps. Any other type only switches the title to its loading
                                    // state.
                                    when(data.type) {
                                        7 -> {
                                            updateContent(data.content)
                                        }
                                        5, 6->{
                                            handleThinkingData(data)
                                        }
                                    }
                                }
                            }

                            override fun onEvent(data: CardSseContents) {
                                if (rootView?.isAttachedToWindow != true || allInfo !== info) return
                                //加载信息
                                val contentStatus = data.content_status
                                // content_status 2 is progress text for the loading view, with
                                // null text shown as empty. Any other status is answer text, which
                                // ends the loading state and is shown only when non-empty.
                                if (contentStatus != null && contentStatus == 2) {
                                    loadingView?.setLoadingText(data.content?:"")
                                } else {
                                    updateLoadingState(false)
                                    if (data.content?.isNonEmpty() == true) {
                                        setTitleLoading(false)
                                        autoCollapse()
                                        showText(data.content,false,allInfo?.rich_text_style)
                                    }
                                }
                            }

                            override fun onStart() {
                                // Reports false while the stream runs; onAnswer and renderCurrent
                                // report true again.
                                selectionListener?.invoke(false)
                            }

                            override fun onAnswer(data: CardSseAnswerContent) {
                                if (rootView?.isAttachedToWindow != true || allInfo !== info) return
                                selectionListener?.invoke(true)
                                setTitleLoading(false)
                                updateLoadingState(false)
                                // The result is written into the same list entry that paging and
                                // redraws read. The collected thinking items are kept too, so the
                                // thinking section survives a later redraw. renderCurrent then
                                // picks its branch from the new status.
                                current.status = data.status
                                current.content = data.content
                                current.reasoning_content_list = collectThinkingItems()
                                current.refer_summary = data.refer_summary
                                renderCurrent()
                                // A finished answer is replaced by the server's stored copy.
                                if (data.status==0) {
                                    fetchLatestMessage()
                                }
                            }

                            override fun onComplete() {
                                super.onComplete()
                            }

                        })
                    }
                }
            }
        }
    }

    /**
     * Draws the stored answer without touching the stream. Reasoning, content and citations use
     * getCurrentAnswer; the bottom bar reads currentIndex directly.
     */
    private fun renderAnswerList(list: List<MsgCardLawCaseInfo>?) {
        updateLoadingState(false)
        //思考数据
        renderReasoning(list)
        //回答数据
        renderContent(list)
        //引用
        renderReferSummary(list)
        //底部control
        renderBottomConfig(list)
        //再次回答
        renderAgainButton()
    }

    /**
     * The loading view and the content layout are never shown together: loading hides the content,
     * and not loading shows it.
     */
    private fun updateLoadingState(loading: Boolean) {
        loadingView?.setLoading(loading)
        contentLayout?.visibility = if (loading) View.GONE else View.VISIBLE
    }


    /**
     * Returns null for a null or empty list. If currentIndex is past the end it falls back to the
     * first answer: with two answers and index 5, list[0] is returned.
     */
    private fun getCurrentAnswer(list: List<MsgCardLawCaseInfo>?) : MsgCardLawCaseInfo?{
        if (list.isNullOrEmpty()) return null
        var current = list[0]
        return if (currentIndex < list.size) {
            list[currentIndex]
        } else {
            current
        }
    }

    private fun renderReferSummary(list: List<MsgCardLawCaseInfo>?) {
        // Hidden first, so a reused view does not keep an earlier answer's citations. It is shown
        // again only when the summary text is valid.
        referView?.visibility = View.GONE
        if (list.isNullOrEmpty()) return
         getCurrentAnswer(list)?.refer_summary?.let { data->
             if (data.summary?.isValidText() == true) {
                 referView?.visibility = View.VISIBLE
                 referView?.bindData(data.summary,data.icon_list,data.scheme_url)
                 referView?.clickCallback = {
                     EventLogger.logClick("Fazhi_da_fazhiCommu_chatBottomBar_viewCitations",data.summary)
                     SchemeRouter.startSchemePage(context,data.scheme_url)
                 }
             }
         }
    }

    /**
     * add_info null hides the button. The click listener is attached only when scheme_url is valid
     * text.
     */
    private fun renderAgainButton() {
        //再次回答
        allInfo?.add_info?.let { data->
            againView?.visibility = View.VISIBLE
            againView?.text = data.show_content
            if (data.scheme_url?.isValidText() == true) {
                againView?.setOnClickListener {
                    SchemeRouter.startSchemePage(context,data.scheme_url,actionListener)
                }
            }
        }?: run {
            againView?.visibility = View.GONE
        }
    }
    //底部control
    private fun renderBottomConfig(list: List<MsgCardLawCaseInfo>?) {
        // Works on the answer at currentIndex and hides the bar when the list is null.
        val current = list?.get(currentIndex)
        if (list == null || current==null) {
            bottomConfigView?.visibility = View.GONE
            return
        }
        //底部control
        current.message_component?.let { component->
            if (isSelectable) {
               // The flags are written into the component itself, so they stay in the data. While
               // selectable, regenerate is hidden once the answer count reaches
               // regenerate_limit_count, and a null limit counts as 0, which always hides it. With
               // a limit of 3, three answers hide it and two leave the flag as received. When not
               // selectable, it is always hidden.
               if (list.size >= (component.regenerate_limit_count?:0)) {
                   component.regenerate_show_flag = false
               }
            } else {
                component.regenerate_show_flag = false
            }
            // An answer with status 1 in a history card loses its download button.
            if (current.status == 1) {
                if (allInfo?.isHistory==true) {
                    component.download_show_flag = false
                }
            }
        }
        // Regenerate first ends the question's stream session, so the new answer opens its own stream.
        updateBottomConfig(current.message_id, current.message_component, context) {
            SseChatManager.clearSession()
            dismissCallback?.invoke()
        }
        // Passes the position, the total, and whether there is more than one answer.
        notifyProgress(currentIndex,list.size,list.size>1)
    }

    private fun renderReasoning(list: List<MsgCardLawCaseInfo>?) {
        if (list.isNullOrEmpty()) return
        getCurrentAnswer(list)?.let {
            setThinkingData(it.reasoning_content_list)
        }
    }

    private fun renderContent(list: List<MsgCardLawCaseInfo>?) {
        if (list.isNullOrEmpty()) return
        val current = getCurrentAnswer(list)
        // The stop anchor is visible only for status 3 answers.
        anchorView?.visibility = if (current?.status == 3) {
            View.VISIBLE
        }else View.GONE
        val content = current?.content ?: ""
        if (AppUtils2.isBlankString(content)) {
            contentView?.visibility = View.GONE
        } else {
            contentView?.visibility = View.VISIBLE
            // Style 1 uses showText; any other value, including null, uses showSpannableLinks.
            // initMenu runs only when there is content to show.
            allInfo?.rich_text_style.let { style->
                if (style==1) {
                    showText(content, false, style)
                } else {
                    showSpannableLinks(content)
                }
            }
            initMenu()
        }
    }

    /**
     * Finds the card's views and hides the optional sections. The card then stays in the loading
     * state until bindItem renders content.
     */
    override fun bind(itemView: View, context: Context, titleView: AppCompatImageView?) {
        super.bind(itemView, context,  titleView)
        contentLayout = itemView.findViewById(R.id.clLayout)
        loadingView = itemView.findViewById(R.id.sseLoadingView)

        anchorView = itemView.findViewById(R.id.llStopChat)
        anchorView?.visibility = View.GONE

        bottomConfigView = itemView.findViewById(R.id.msgLawBtomConfig)
        bottomConfigView?.visibility = View.GONE

        referView = itemView.findViewById(R.id.referAllView)
        referView?.visibility = View.GONE

        againView = itemView.findViewById(R.id.tvAnswerAgain)
        againView?.visibility = View.GONE

        updateLoadingState(true)
    }

    /**
     * All fields are set before renderCurrent, because the stream and fetchLatestMessage read
     * sessionId and messageType. If allInfo.data is null, nothing is rendered and dismissCallback
     * is not stored.
     */
    fun bindItem(allInfo: ChatCardLawCaseAnswerData, selectable: Boolean, isDownload: Boolean
                 , listener: ChatConfirmCallback?, referId : String?
                 ,dismissCallback: (() -> Unit)?,downloader: OnFileActionListener?
                 , selectListener: ((Boolean) -> Unit)?) {
        sessionId = allInfo.message_id
        answerData = allInfo
        this.allInfo = allInfo.data
        this.actionListener = listener
        this.isSelectable = selectable
        this.referId = referId
        this.downloader = downloader
        setSelectState(isDownload,allInfo.isSelectable)
        messageType = this.allInfo?.question_message_id
        this.selectionListener = selectListener
        this.allInfo?.let {
            titleView?.bindCard(it.title,it.show_icon)
            this.dismissCallback = dismissCallback
            renderCurrent()
        }
    }

    override fun onExportClick() {
        super.onExportClick()
        EventLogger.logClick("Fazhi_da_fazhiCommu_chatBottomBar_bottomButton","下载")
        // Uses the answer on screen. A missing id shows a toast and sends no request.
        val messageId = allInfo?.answer_list?.getOrNull(currentIndex)?.message_id ?: ""
        if (messageId.isEmpty()) {
           ToastUtils.showToast("下载失败,参数出错")
            return
        }
        LegalApi.getInstance().getDownloadInfo(messageId,object : ResultCallback {

            override fun onSuccess(result: String?, json: JSONObject?) {
                if (rootView?.isAttachedToWindow != true) return
                if (result == null) return
                val detail : BaseData<MsgDownLoadInfo>? = JsonUtils.fromJson(result, DownloadInfoTypeToken().type)
                // The failure toast appears only when the response or its data is missing. Data
                // that lacks a valid file_url or file_name does nothing.
                detail?.data?.let {
                    if (it.file_url?.isValidText() == true && it.file_name?.isValidText() == true) {
                        downloader?.onFileAction(it.file_url,it.file_name)
                    }
                }?: run {
                    ToastUtils.showToast("下载失败，请稍后重试")
                }

            }

            override fun onError(code: Int, message: String?, result: String?) {
                if (rootView?.isAttachedToWindow != true) return
                // A 403 with a body is parsed as a benefit failure and opens the VIP dialog, but
                // only when the context is a FragmentActivity. A 403 without a body falls through
                // to the toast.
                if (code==403 && result?.isValidText() == true) {
                    if (context is FragmentActivity){
                        val detail : BaseData<BenifitFailure>? = JsonUtils.fromJson(result, BenifitFailureTypeToken().type)
                        detail?.data?.let {
                            PopupUpVipDialog.factory.create("",it.scene,it.type)
                                .show((context as FragmentActivity).supportFragmentManager,"PopupUpVipDialog")
                        }
                    }
                } else {
                    ToastUtils.showToast(if (message.isNullOrEmpty()) "下载失败!" else message)
                }
            }

            override fun onStart() {

            }

        })
    }

    override fun onShareClick() {
        // Shares the whole outer card data, not just the answer on screen.
        share(answerData)
    }

    override fun onLeftClick() {
        // Steps back one answer and stores the index in allInfo, so a later renderCurrent resumes
        // here. It redraws through renderAnswerList, so no stream is started even for an
        // unfinished answer.
        super.onLeftClick()
        val answerList = allInfo?.answer_list
        if (answerList!=null) {
            currentIndex--
            allInfo?.index = currentIndex
            renderAnswerList(answerList)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun openSearchPopup(popupInfo: MsgCardLawSearchPopup?) {
        // 使用 LawSearchPopupHelper
        LawSearchPopupHelper.DocReferLoader.show(context,contentView,0,touchY.toInt(),popupInfo)
    }

    override fun onRightClick() {
        // Steps forward one answer and mirrors onLeftClick: the index is stored in allInfo and the
        // answer is redrawn without opening a stream.
        super.onRightClick()
        val answerList = allInfo?.answer_list
        if (answerList!=null) {
            currentIndex++
            allInfo?.index = currentIndex
            renderAnswerList(answerList)
        }
    }

}
