/*
 * Drives a chat screen: a RecyclerView of chat items served by ChatAdapter, an input bar, a
 * loading image, a share panel and a jump-to-bottom button. The adapter is built from the
 * presenter's chatData in createView, and onInitData then wires its callbacks, so wiring done
 * before createView is skipped by the null-safe calls. The presenter pushes results back through
 * insertData, appendData, replaceItem and removeItem. User actions on cards, files and regenerate
 * go from adapter callbacks to presenter calls such as editMessage, submitRating and regenerate.
 * Bus events and the scroll listener update the shared scroll and selection state that the scroll
 * helpers and the share panel read.
 */
package com.evtanix.legaladvice.view.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.flyjingfish.openimagelib.OpenImage
import com.flyjingfish.openimagelib.enums.MediaType
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.bean.HxFile
import com.evtanix.legaladvice.bean.ShareMessageEvent
import com.evtanix.legaladvice.callback.DataListCallback
import com.evtanix.legaladvice.callback.LegalApi
import com.evtanix.legaladvice.chat.ChatAdapter
import com.evtanix.legaladvice.chat.callback.ChatActionListener
import com.evtanix.legaladvice.chat.callback.OnCardActionListener
import com.evtanix.legaladvice.chat.callback.OnContentClickListener
import com.evtanix.legaladvice.chat.callback.OnFeedbackListener
import com.evtanix.legaladvice.chat.callback.OnFileActionListener
import com.evtanix.legaladvice.chat.callback.OnReportListener
import com.evtanix.legaladvice.chat.callback.OnTabSelectedListener
import com.evtanix.legaladvice.chat.contract.ChatMarker
import com.evtanix.legaladvice.chat.data.BaseChatData
import com.evtanix.legaladvice.chat.data.CardTextContentInfo
import com.evtanix.legaladvice.chat.data.ChatCardFileEditData
import com.evtanix.legaladvice.chat.data.ChatCardFileEditSendData
import com.evtanix.legaladvice.chat.data.ChatCardWelcomeData
import com.evtanix.legaladvice.chat.data.ChatDocDraftData
import com.evtanix.legaladvice.chat.data.ChatDocDraftUpData
import com.evtanix.legaladvice.chat.data.ChatEnterpriseReportData
import com.evtanix.legaladvice.chat.data.ChatLeftFileData
import com.evtanix.legaladvice.chat.data.ChatPictureData
import com.evtanix.legaladvice.chat.data.ChatRightFileData
import com.evtanix.legaladvice.chat.data.MessageContentData
import com.evtanix.legaladvice.chat.widget.BottomChatLayout
import com.evtanix.legaladvice.chat.widget.SelectionTouchInterceptor
import com.evtanix.legaladvice.content.WebUrls
import com.evtanix.legaladvice.content.model.ValueHolder
import com.evtanix.legaladvice.conversation.presenter.ConversationPresenter
import com.evtanix.legaladvice.log.RouterLogger
import com.evtanix.legaladvice.core.thread.ThreadUtils
import com.evtanix.legaladvice.event.annotation.EventSubscribe
import com.evtanix.legaladvice.common.utils.DensityUtils
import com.evtanix.legaladvice.common.utils.EventBusHelper
import com.evtanix.legaladvice.util2.JsonUtils
import com.evtanix.legaladvice.util2.ToastUtils
import com.evtanix.legaladvice.analytics.EventLogger
import com.evtanix.legaladvice.util.AppUtils2
import com.evtanix.legaladvice.util.ClickGuard
import com.evtanix.legaladvice.util.ClickUtils
import com.evtanix.legaladvice.util.DocumentOpener
import com.evtanix.legaladvice.util.KeyboardHeightProvider
import com.evtanix.legaladvice.util.LoginHelper
import com.evtanix.legaladvice.util.SchemeRouter
import com.evtanix.legaladvice.util.UploadLimits
import com.evtanix.legaladvice.util.ViewUtils
import com.evtanix.legaladvice.chat.convert.ChatMessageConverter
import com.evtanix.legaladvice.chat.convert.SseChatManager
import com.evtanix.legaladvice.file.path.FilePathResolver
import com.evtanix.legaladvice.common.prefs.SpHelper
import com.evtanix.legaladvice.common.share.FzShareManage
import com.evtanix.legaladvice.common.wxmini.StringCallback
import com.evtanix.legaladvice.common.wxmini.WxMiniProgramHelper
import com.evtanix.legaladvice.view.activity.ConversationActivity
import com.evtanix.legaladvice.view.activity.MessageInputActivity
import com.evtanix.legaladvice.view.base.BaseMVPFragment
import com.evtanix.legaladvice.view.dialog.chat.PopupUpSVipDialog
import com.evtanix.legaladvice.view.dialog.chat.PopupUpVipDialog
import com.evtanix.legaladvice.view.dialog.fileselect.SelectWxFileDialog
import com.evtanix.legaladvice.widget.decoration.HeightItemDecoration
import com.evtanix.legaladvice.widget.message.ChatShareView
import org.json.JSONObject
import pl.droidsonroids.gif.GifImageView

/**
 * Generic parameters tie the fragment to ConversationPresenter, which createPresenter supplies and
 * the base class exposes as presenter.
 */
class ConversationFragment : BaseMVPFragment<ConversationFragment, ConversationPresenter>() {

    companion object {
        /**
         * Both values may be null; loadFromArguments reads them back under the same keys and hands
         * them to the presenter.
         */
        fun newInstance(dialogueId: String?, schemeUrl: String?): ConversationFragment {
            val args = Bundle().apply {
                putString("dialogueId", dialogueId)
                putString("schemeUrl", schemeUrl)
            }
            return ConversationFragment().apply { arguments = args }
        }
    }

    private var recyclerView: RecyclerView? = null
    private var bottomChatLayout: BottomChatLayout? = null
    private var loadingView: GifImageView? = null
    private var scrollToBottom: AppCompatImageView? = null
    /**
     * Last computed need for the jump-to-bottom button, kept so updateScrollToBottomBtnState can
     * combine it with the share panel's visibility.
     */
    private var showScrollToBottom = false
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var chatAdapter: ChatAdapter? = null
    private var chatShareView: ChatShareView? = null
    private var chatMarker: ChatMarker? = null
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Mirrors the RecyclerView scroll state from the scroll listener; scrollToBottom does nothing
     * unless this is SCROLL_STATE_IDLE.
     */
    private var scrollState = 0
    /**
     * When true, the next idle scroll state runs scrollToBottomIfNeeded and clears the flag.
     */
    private var shouldScrollOnIdle = false
    /**
     * Fixed title and fallback description for web-page shares; shareToWeChat swaps the
     * description for the selected text when there is any.
     */
    private val pageTitle = "分享我和「法智」的对话"
    private val pageDesc = "点击查看完整法律分析"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyboardHeightProvider = KeyboardHeightProvider(activity)
        chatMarker = presenter
    }

    /**
     * Registration happens in onViewCreated, but unregistering waits for onDestroy. Events in
     * between are dropped by the view check.
     */
    override fun onDestroy() {
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBusHelper.register(this)
    }

    @EventSubscribe
    fun onMessageEvent(event: ValueHolder) {
        // Events can arrive after the view is gone while the fragment is still registered; they
        // are ignored then.
        if (view == null) return
        when (event.code) {
            6 -> {
                // A payload that is not a String clears the input rather than leaving old text.
                bottomChatLayout?.setInputText((event.payload as? String) ?: "")
            }

            9, 12 -> updateScrollToBottomBtnState()
            11 -> {
                // The title bar is switched to match the selection flag even when the event
                // carries no item.
                val shareEvent = event.payload as? ShareMessageEvent ?: return
                val checked = shareEvent.isSelected
                (getActivity() as? ConversationActivity)?.switchTitleBar(checked)
                val item = shareEvent.item ?: return
                if (checked) {
                    // Entering share selection installs the share panel's handler, so a pick in
                    // the panel goes to shareSelected with the chosen index.
                    chatShareView?.setChatData { which: Int ->
                        this.shareSelected(
                            which
                        )
                    }
                    // An item not found in the adapter leaves the selection unchanged.
                    val index = chatAdapter?.getItemPosition(item) ?: return
                    chatAdapter?.toggleSelectableAt(index)
                } else {
                    setShareVisible(false)
                }
            }
        }
    }

    override fun createPresenter(): ConversationPresenter {
        return ConversationPresenter()
    }

    override fun showScene(sceneCode: Int, address: String?, parent: ViewGroup?, callback: (() -> Unit)?) {
        super.showScene(sceneCode, address, parent, callback)
        // Any scene shown by the base class also hides the loading image and, through
        // setLoadingVisible, re-enables the input bar.
        setLoadingVisible(false)
    }

    fun handleIntent(intent: Intent?) {
        intent?.also {
            val newDialogueId = it.getStringExtra("dialogueId")
            val newSchemeUrl = it.getStringExtra("schemeUrl")
            // Reloads only when the dialogue id or scheme URL differs from what the presenter
            // holds; the same pair twice keeps the current conversation and its list.
            if (newDialogueId != presenter?.dialogueId || newSchemeUrl != presenter?.schemeUrl) {
                resetAndLoad(newDialogueId, newSchemeUrl)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onInitData() {
        super.onInitData()
        // Arguments are applied to the presenter before the adapter is configured below.
        loadFromArguments()
        showScrollToBottom = false
        hostActivity?.let { setSceneBackground(ContextCompat.getColor(it, R.color.transparent)) }
        chatAdapter?.setStyle(presenter)
        // When the adapter reports a change, reloadIfNeeded reloads only if the first item already
        // has a message id.
        chatAdapter?.setChangeCallback { reloadIfNeeded() }
        setupAdapterCallbacks()
        chatAdapter?.setOnItemClickListener { _, _, position ->
            val item = chatAdapter?.data?.get(position)
            when (item?.message_type) {
                6 -> previewImages(position)
                3 -> (item as? ChatLeftFileData)?.data
                    ?.let { SchemeRouter.openUrl(getContext(), it.scheme_url) }

                4 -> (item as? ChatRightFileData)?.data
                    ?.let { SchemeRouter.openUrl(getContext(), it.scheme_url) }
            }
        }

        chatAdapter?.setOnItemLongClickListener { _, _, position ->
            isFileLongPress(position)
        }
        chatAdapter?.setOnItemChildClickListener { _, view, position ->
            if (!ClickGuard.checkClickInterval() || view.id != R.id.llChange) return@setOnItemChildClickListener
            val data = chatAdapter?.data?.get(position)
            // Asks for a new set of welcome-card items; on success the card's items list is
            // replaced in place and the row rebound, an empty result changes nothing, and a
            // failure shows a toast.
            LegalApi.getInstance().changeQuestion(
                data?.message_id,
                object : DataListCallback<CardTextContentInfo>() {
                    override fun onData(
                        json: JSONObject?,
                        list: MutableList<CardTextContentInfo>?
                    ) {
                        if (list.isNullOrEmpty()) return
                        val newData = (data as? ChatCardWelcomeData) ?: return
                        val changeInfo = newData.data ?: return
                        changeInfo.items = list
                        replaceItem(position, newData)
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        super.onFailure(code, msg)
                        ToastUtils.showToast(ViewUtils.getString(R.string.str_get_failure))
                    }
                })
        }

        // The flag is stored on the RecyclerView tag, enables the input bar when true and shows
        // the stop button only when false.
        chatAdapter?.setSelectionChangedCallback { isVisible: Boolean ->
            recyclerView?.tag = isVisible
            setBottomEnabled(isVisible)
            bottomChatLayout?.setStopButtonVisible(!isVisible)
        }
        chatAdapter?.notifyDataSetChanged()

        // Tapping the input text opens MessageInputActivity with the current text, empty when
        // null, and a custom enter animation.
        bottomChatLayout?.setTextCallback { s: String? ->
            val intent = Intent(activity, MessageInputActivity::class.java)
            intent.putExtra("inputString", s ?: "")
            activity?.startActivity(intent)
            activity?.overridePendingTransition(R.anim.msg_ac_in, 0)
        }

        // Closing the share panel also puts the title bar back in its normal state.
        chatShareView?.closeBack = {
            setShareVisible(false)
            (getActivity() as? ConversationActivity)?.switchTitleBar(false)
        }
    }

    fun handleShareResult(
        shareId: String,
        which: Int,
        scope: String?,
        selectChatData: List<BaseChatData>?
    ) {
        // Every branch uses this share URL built from the id; only 0 and 1 send it to WeChat as a
        // web page and 3 copies it.
        val url = WebUrls.instance.getShareUrlWithId(shareId)
        when (which) {
            0, 1 -> shareToWeChat(which, scope, url)
            // Index 2 renders the selected messages as images; the loading image is shown while it
            // is displayed and hidden, with the title bar reset, once it is ready. Nothing happens
            // without an activity or a selection.
            2 -> {
                val currentActivity = getActivity()
                if (currentActivity != null && selectChatData != null) {
                    FzShareManage.shareMultiPicture(
                        currentActivity,
                        selectChatData.toMutableList(),
                        object : FzShareManage.ShareCallback {
                            override fun onDisplayed() {
                                setLoadingState(true)
                            }

                            override fun onReady() {
                                setLoadingState(false)
                                (currentActivity as? ConversationActivity)?.switchTitleBar(false)
                            }
                        })
                }
            }

            3 -> {
                AppUtils2.copyTextWithMessage(url, "成功复制链接")
                (getActivity() as? ConversationActivity)?.switchTitleBar(false)
            }

            else -> {}
        }
        // The share panel closes after any choice, including unknown indices that do nothing else.
        setShareVisible(false)
    }

    private fun reloadIfNeeded() {
        val firstData = chatAdapter?.getItem(0)
        if (firstData?.message_id != null) {
            presenter?.reload()
        }
    }

    /**
     * Returns true to consume the long press for message type 3 even when the card has no file
     * data; other types return false so the long press passes on.
     */
    private fun isFileLongPress(position: Int): Boolean {
        val item = chatAdapter?.data?.get(position)
        if (item?.message_type != 3) return false
        val fileData = (item as? ChatLeftFileData)?.data ?: return true
        DocumentOpener()
            .openDocOrDownload(
                activity, fileData.file_url, fileData.file_name, true
            ) { code: Int, downUrl: String ->
                if (code == 0 && !AppUtils2.isBlankString(downUrl)) {
                    val mimeType = FilePathResolver.getMimeType(fileData.file_url)
                    AppUtils2.shareFile(downUrl, hostActivity, mimeType)
                }
            }
        return true
    }

    private fun setupAdapterCallbacks() {
        chatAdapter?.setRegenerateCallback(OnTabSelectedListener {
            // Position -1 is ignored; otherwise the item's message id and its position go to the
            // presenter for regeneration, and two click events are logged.
            if (it == -1) return@OnTabSelectedListener
            val textContent = chatAdapter?.getItem(it)
            presenter?.regenerate(textContent?.message_id, it)
            EventLogger.sendClick("Fazhi_da_fazhiCommu_remake_click")
            EventLogger.logClick("Fazhi_da_fazhiCommu_chatBottomBar_bottomButton", "重新生成")
        })

        chatAdapter?.setCardEditCallback(
            OnCardActionListener { position: Int, _, oriContent, content ->
                val item = chatAdapter?.getItem(position)
                if (item is ChatCardFileEditData) {
                    val cardMessage = item.data ?: return@OnCardActionListener
                    val contentData = MessageContentData(content, oriContent)
                    presenter?.editMessage("TEXT", null, contentData) { success ->
                        if (success) {
                            cardMessage.origin_content = oriContent
                            cardMessage.content = content
                            val cardContent = JsonUtils.toJson(cardMessage)
                            presenter?.submitRating(item.message_id, cardContent)
                        } else {
                            resetCardToEdit(position)
                        }
                    }
                }
            })

        chatAdapter?.setCardEditSendCallback(
            OnReportListener { position, reportType, positionIndex, oriContent, content ->
                val item = chatAdapter?.getItem(position)
                if (item is ChatCardFileEditSendData) {
                    val cardMessage = item.data ?: return@OnReportListener
                    val contentData = MessageContentData(content, oriContent)
                    presenter?.editMessage("TEXT", null, contentData) { success ->
                        if (success) {
                            cardMessage.origin_content = oriContent
                            cardMessage.content = content
                            val cardContent = JsonUtils.toJson(cardMessage)
                            presenter?.submitRating(item.message_id, cardContent)
                        } else {
                            resetCardToEdit(position, reportType, positionIndex)
                        }
                    }
                }
            })

        chatAdapter?.setTextCallback { content ->
            SchemeRouter.openUrl(context, content)
        }

        chatAdapter?.setFileExportCallback(OnFileActionListener { fileUrl, fileName ->
            DocumentOpener()
                .openDocOrDownload(
                    activity, fileUrl, fileName, true
                ) { code: Int, downUrl: String ->
                    if (code == 0) {
                        ToastUtils.showToast(getString(R.string.str_download_complete))
                        val mimeType = FilePathResolver.getMimeType(fileName)
                        AppUtils2.shareFile(downUrl, getContext(), mimeType)
                    } else {
                        ToastUtils.showToast(ViewUtils.getString(R.string.str_export_failure))
                    }
                }
        })

        setupCardCallbacks()
    }

    private fun setupCardCallbacks() {
        chatAdapter?.setSendContentCallback(
            OnFeedbackListener { position: Int, content: String?, oriContent: String? ->
                val item = chatAdapter?.getItem(position)
                // Report and draft cards follow send-then-submit, with a failed send reverting the
                // card to edit state; the draft card writes the text into its selected component's
                // message. A draft-up card skips the send and submits its data directly.
                when (item) {
                    is ChatEnterpriseReportData -> {
                        val cardMessage = item.data ?: return@OnFeedbackListener
                        val contentData = MessageContentData(content, oriContent)
                        presenter?.editMessage("TEXT", null, contentData) { success ->
                            if (success) {
                                cardMessage.origin_content = oriContent
                                cardMessage.content = content
                                val cardContent = JsonUtils.toJson(cardMessage)
                                presenter?.submitRating(item.message_id, cardContent)
                            } else {
                                resetCardToEdit(position)
                            }
                        }
                    }

                    is ChatDocDraftData -> {
                        val cardMessage = item.data ?: return@OnFeedbackListener
                        val contentData = MessageContentData(content, oriContent)
                        presenter?.editMessage("TEXT", null, contentData) { success ->
                            if (success) {
                                cardMessage.select_component?.message?.content = content
                                cardMessage.select_component?.message?.origin_content = oriContent
                                val cardContent = JsonUtils.toJson(cardMessage)
                                presenter?.submitRating(item.message_id, cardContent)
                            } else {
                                resetCardToEdit(position)
                            }
                        }
                    }

                    is ChatDocDraftUpData -> {
                        val cardMessage = item.data ?: return@OnFeedbackListener
                        presenter?.submitRating(item.message_id, JsonUtils.toJson(cardMessage))
                    }
                }
            })
    }

    /**
     * Puts a card back into editable state after a failed send and rebinds its row. Types not
     * listed are left untouched.
     */
    fun resetCardToEdit(
        position: Int,
        resultPosition: Int? = null,
        scopePosition: Int? = null
    ) {
        when (val item = chatAdapter?.getItem(position)) {
            is ChatCardFileEditData -> {
                // A file edit card always goes back to edit state. The result item is only reset
                // when its index is known.
                item.data?.apply {
                    card_status = "edit"
                    if (resultPosition != null && !AppUtils2.isEmptyCollection(this.modification_content?.items)) {
                        this.modification_content?.items?.get(resultPosition)?.status =
                            "unselected"
                    }
                }
                chatAdapter?.setData(position, item)
            }

            is ChatCardFileEditSendData -> {
                // Both indices are required; if either is missing the card keeps its current
                // state. With resultPosition 1 and scopePosition 0, check_position item 1 and
                // check_mode item 0 become unselected.
                if (resultPosition == null || scopePosition == null) return
                item.data?.apply {
                    card_status = "edit"
                    if (!AppUtils2.isEmptyCollection(this.check_position?.items)) {
                        this.check_position?.items?.get(resultPosition)?.status =
                            "unselected"
                    }
                    if (!AppUtils2.isEmptyCollection(this.check_mode?.items)) {
                        this.check_mode?.items?.get(scopePosition)?.status =
                            "unselected"
                    }
                }
                chatAdapter?.setData(position, item)
            }

            is ChatEnterpriseReportData -> {
                item.data?.card_status = "edit"
                chatAdapter?.setData(position, item)
            }

            is ChatDocDraftData -> {
                item.data?.card_status = "edit"
                chatAdapter?.setData(position, item)
            }
        }
    }

    private fun previewImages(position: Int) {
        // The adapter's media list drives the preview; an empty list opens nothing.
        val imageList = chatAdapter?.messages
        if (imageList.isNullOrEmpty()) return
        try {
            OpenImage.with(context).setClickRecyclerView(
                recyclerView
            ) { _, pagePosition: Int ->
                if (imageList[pagePosition].type == MediaType.IMAGE) R.id.ivPicture else 0
            }.setShowDownload()
                .setAutoScrollScanPosition(true)
                .setSrcImageViewScaleType(ImageView.ScaleType.CENTER_CROP, true)
                .setImageUrlList(imageList)
                .setClickPosition(position)
                .setOpenPageAnimTimeMs(100L)
                .show()
        } catch (exception: Exception) {
            // Preview failures are logged and swallowed so a bad entry cannot crash the screen.
            RouterLogger.getInstance().debug("showImage", exception.message.orEmpty())
        }
    }

    private fun updateScrollToBottomBtnState() {
        val recyclerView = recyclerView
        if (recyclerView == null) {
            showScrollToBottom = false
        } else {
            val offset = recyclerView.computeVerticalScrollOffset()
            val extent = recyclerView.computeVerticalScrollExtent()
            val range = recyclerView.computeVerticalScrollRange()
            // The button shows when at least 100 px of content remain below the viewport, e.g.
            // range 2000, extent 1200, offset 600 leaves 200 and shows it, while offset 750 leaves
            // 50 and hides it.
            showScrollToBottom = (range - (extent + offset)) >= 100
        }
        // It stays hidden while the share panel is open, whatever the distance.
        scrollToBottom?.visibility = if (showScrollToBottom && !isShareVisible()) View.VISIBLE else View.GONE
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun resetAndLoad(newDialogueId: String? = null, newSchemeUrl: String? = null, pictureUrl: String? = null) {
        setLoadingVisible(true)
        presenter?.cancelRequests()
        clearInput()
        restoreBottomPanel()
        presenter?.reset()
        setLoadMoreEnabled(false)
        chatAdapter?.notifyDataSetChanged()
        presenter?.applySchemeParams(newDialogueId, newSchemeUrl, pictureUrl)
        SseChatManager.clearSession()
    }

    fun addFile(innerFileBean: HxFile) {
        bottomChatLayout?.addFile(innerFileBean)
    }

    fun addFiles(innerFileBeans: List<HxFile>) {
        bottomChatLayout?.addFiles(innerFileBeans)
    }

    /**
     * Loading and input are coupled: while the loading image shows, the input bar is disabled, and
     * hiding it re-enables the bar.
     */
    fun setLoadingVisible(visible: Boolean) {
        loadingView?.visibility = if (visible) View.VISIBLE else View.GONE
        setBottomEnabled(!visible)
    }

    fun isChatSelectMode(): Boolean = chatAdapter?.isSelectMode() ?: false

    fun insertData(position: Int, data: List<BaseChatData>) {
        // Inserted items never keep a pending picture callback; only appendData installs one.
        chatAdapter?.setPictureClickCallback(null)
        chatAdapter?.addData(position, data)
    }

    fun replaceItem(position: Int, textContent: BaseChatData) {
        chatAdapter?.setData(position, textContent)
    }

    fun removeItem(item: BaseChatData) {
        chatAdapter?.remove(item)
    }

    fun appendData(data: List<BaseChatData>) {
        if (data.isEmpty()) return
        // The regenerate flag is cleared before new items arrive.
        chatAdapter?.clearRegenerateFlag()
        val lastData = data.last()
        chatAdapter?.addData(data)
        // When the newest item is a picture, scrolling is deferred to a callback that scrolls with
        // a 300 ms delay; otherwise the list scrolls now and any earlier picture callback is
        // dropped.
        if (lastData is ChatPictureData) {
            chatAdapter?.setPictureClickCallback { scrollToBottom(300L) }
        } else {
            chatAdapter?.setPictureClickCallback(null)
            scrollToBottom()
        }
    }

    fun clearInput() {
        bottomChatLayout?.clearInput()
    }

    fun setInput(inputText: String?) {
        // Null leaves the current input as it is, while clearInput empties it.
        if (inputText == null) return
        bottomChatLayout?.setInputText(inputText)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val result = inflater.inflate(R.layout.fragment_conversation, container, false)
        loadingView = result.findViewById(R.id.ivMainLoadingView)
        chatShareView = result.findViewById(R.id.chatShareView)
        scrollToBottom = result.findViewById(R.id.ivScrollBtm)
        scrollToBottom?.let { view ->
            ClickUtils.setOnSafeClick(view) { scrollToBottom() }
        }

        // The screen starts in loading state with the input disabled until data or a scene
        // arrives.
        setLoadingVisible(true)

        swipeRefreshLayout = result.findViewById(R.id.swipeRefresh)
        swipeRefreshLayout?.setOnRefreshListener {
            refreshMessagesAfterCreate()
        }
        // Pull-to-refresh starts disabled; setRefreshEnabled turns it on when there are history
        // messages to insert.
        swipeRefreshLayout?.isEnabled = false

        recyclerView = result.findViewById(R.id.recyclerView)
        recyclerView?.setLayoutManager(LinearLayoutManager(hostActivity))
        recyclerView?.setClipToPadding(false)
        recyclerView?.addItemDecoration(HeightItemDecoration(hostActivity, 0))
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                scrollState = newState
                super.onScrollStateChanged(recyclerView, newState)
                // After a fling or drag settles, a pending bottom scroll runs once and the flag is
                // cleared.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && shouldScrollOnIdle) {
                    scrollToBottomIfNeeded(recyclerView)
                    shouldScrollOnIdle = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Every scroll step recomputes whether the jump-to-bottom button is needed.
                updateScrollToBottomBtnState()
            }
        })
        recyclerView?.let { list ->
            list.addOnItemTouchListener(
                SelectionTouchInterceptor(
                    list,
                    { isChatSelectMode() },
                    { _: View, position: Int ->
                        RouterLogger.getInstance().debug(logTag, "createView: $position")
                        chatAdapter?.toggleSelectableAt(position)
                    }
                )
            )
        }
        // Built from the presenter's chatData and given the jump-to-bottom view.
        chatAdapter = ChatAdapter(presenter?.chatData, activity, scrollToBottom)
        chatAdapter?.animationEnable = true

        recyclerView?.setAdapter(chatAdapter)

        // Starts true, the same value the selection callback stores while selection is visible.
        recyclerView?.setTag(true)

        // 输入框
        bottomChatLayout = result.findViewById(R.id.bottomChatLayout)
        bottomChatLayout?.statusCallback = object : ChatActionListener {
            override fun onConfirm() {
            }

            override fun onCancel() {
                scrollToBottom()
            }
        }
        // Stopping an answer logs the last item's intent and message id, then stops the streaming
        // request and cancels the current one.
        bottomChatLayout?.stopSseCallBack = {
            val intent =
                presenter?.chatData?.lastOrNull()?.message_intent
            EventLogger.logDeepSearch(
                "停止回答",
                intent,
                presenter?.chatData?.lastOrNull()?.message_id
            )
            SseChatManager.stopSseRequest()
            SseChatManager.cancelCurrentRequest()
        }
        bottomChatLayout?.msgSendCallback = OnContentClickListener { first, second, content ->
            if ((content?.files?.size
                    ?: 0) > 0
            ) {
                val schemeUrl =
                    SchemeRouter.buildMessageSchemeUrl("SendMessage", content?.content, content?.files)
                resetAndLoad(null, schemeUrl, content?.content)
            } else {
                // 设置是否开启深度搜索模式
                val deepFlag =
                    if (SpHelper.getBoolean(
                            hostActivity,
                            "legal_sp_info",
                            "deep_search",
                            false
                        )
                    ) "1" else "0"
                // Deep search is read from preferences on each send, so toggling it affects the
                // next message without a restart.
                content?.deep_flag = deepFlag
                presenter?.remoteChatSource?.sendMessage(
                    presenter?.dialogueId,
                    first,
                    second,
                    content
                )
            }
        }

        keyboardHeightProvider?.setListener(object : KeyboardHeightProvider.KeyboardListener {
            // When the keyboard opens the function panel is hidden and the list is kept at its
            // bottom.
            override fun onKeyboardShown() {
                bottomChatLayout?.hideFunctionPanel()
                scrollToBottom()
            }

            override fun onKeyboardHidden() {
                bottomChatLayout?.updateFunctionPanelState()
            }
        })

        // Text messages without files go through this same remoteChatSource from msgSendCallback.
        presenter?.remoteChatSource?.let {
            bottomChatLayout?.setChatExecutor(it)
        }
        presenter?.inputListener?.let {
            bottomChatLayout?.setChatCallback(it)
        }
        return result
    }

    fun setRefreshEnabled(enabled: Boolean) {
        swipeRefreshLayout?.setEnabled(enabled)
        // Also stops the refresh indicator, so finishing a refresh and disabling it is one call.
        swipeRefreshLayout?.setRefreshing(false)
    }

    fun isShareVisible(): Boolean = chatShareView?.visibility == View.VISIBLE

    fun setShareVisible(visible: Boolean) {
        chatShareView?.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    private fun restoreBottomPanel() {
        bottomChatLayout?.restoreFunctionPanel()
    }

    fun openWxFileChooser(
        path: String?,
        callback: StringCallback?
    ) {
        // The second argument is passed as null; the callback receives the chooser's string
        // result.
        WxMiniProgramHelper.launchFileChooser(path, null, callback)
    }

    fun selectWxFile(path: String?, type: String?, callback: (() -> Unit)?) {
        // Without WeChat installed no dialog is shown and the callback runs at once, so the caller
        // always continues.
        if (WxMiniProgramHelper.isWeChatInstalled()) {
            val dialog = SelectWxFileDialog.newInstance(path, type)
            dialog.setCallback(callback)
            dialog.show(childFragmentManager, "SelectWxFileDialog")
        } else {
            callback?.invoke()
        }
    }

    fun bottomLayoutHeight(): Int =
        bottomChatLayout?.measuredHeight ?: DensityUtils.dp2px(hostActivity, 60f)

    fun setAutoLoadMore(enabled: Boolean) {
        // Sets the adapter's up-fetch busy state, while setLoadMoreEnabled toggles up-fetch
        // itself.
        chatAdapter?.upFetchModule?.isUpFetching = enabled
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        chatAdapter?.upFetchModule?.isUpFetchEnable = enabled
    }

    fun setBottomEnabled(enabled: Boolean) {
        bottomChatLayout?.bottomEnable = enabled
    }

    /**
     * Reports enabled when no input bar exists.
     */
    fun isBottomEnabled(): Boolean = bottomChatLayout?.bottomEnable ?: true

    fun canAddFile(): Boolean {
        val count = bottomChatLayout?.fileSelectList?.size ?: 0
        // Adding is refused, with a hint toast, when the selected file count equals the limit from
        // getMaxUploadSizeMb.
        if (count == UploadLimits.getMaxUploadSizeMb()) {
            hostActivity?.let { ToastUtils.showToast(UploadLimits.getUploadSizeHint(it)) }
            return false
        }
        return true
    }

    @SuppressLint("NotifyDataSetChanged")
    fun changeSelectMode(selected: Boolean) {
        chatAdapter?.setSelectMode(selected)
        // Leaving select mode also hides the share panel and clears the selection, and the full
        // redraw applies the mode to every row.
        if (!selected) {
            setShareVisible(false)
            chatAdapter?.clearSelection()
        }
        chatAdapter?.notifyDataSetChanged()
    }

    private val isLastItemVisible: Boolean
        get() {
            // The last item counts as visible when the last visible position equals itemCount - 1,
            // e.g. position 9 of 10 items.
            val layoutManager = recyclerView?.getLayoutManager() as LinearLayoutManager
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            val totalCount = layoutManager.getItemCount()
            return lastVisiblePosition == totalCount - 1
        }

    fun scrollToBottom(duration: Long = 200L) {
        // A scroll request during a drag or fling is dropped, so the user's gesture is not
        // overridden.
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        val dataList = chatAdapter?.messages.orEmpty()

        // Jumps to the last item only when it is off screen, then after the delay
        // scrollToBottomIfNeeded moves to the very end of a tall last item.
        if (dataList.isNotEmpty() && !isLastItemVisible) {
            recyclerView?.scrollToPosition(dataList.size - 1)
        }
        ThreadUtils.postDelayed({ scrollToBottomIfNeeded(recyclerView) }, duration)
    }

    private fun loadFromArguments() {
        val args = arguments ?: return
        val newDialogueId = args.getString("dialogueId")
        val newSchemeUrl = args.getString("schemeUrl")
        presenter?.applySchemeParams(newDialogueId, newSchemeUrl, null)
    }

    private fun refreshMessagesAfterCreate() {
        // History held by the presenter is converted to chat items with time tips and inserted at
        // the top; the held list is then cleared so a later refresh cannot insert it again, and
        // up-fetch is enabled.
        presenter?.apply {
            val messages = historyMessages
            if (messages != null && messages.size > 0) {
                val tempMessages = ArrayList(messages)
                val convertedMessages = ChatMessageConverter.instance.convertMessages(
                        tempMessages,
                        false,
                        false,
                        true,
                        2,
                        null,
                        null
                ) as? MutableList<BaseChatData>
                val fullDataList = ChatMessageConverter.instance.addTimeTips(
                    null, convertedMessages ?: ArrayList()
                ) as? MutableList<BaseChatData> ?: ArrayList()
                chatAdapter?.setPictureClickCallback(null)
                chatAdapter?.addData(0, fullDataList)
                messages.clear()
                setLoadMoreEnabled(true)
                resetLoadMoreState()
            }
        }
        // Refresh is disabled even when there was nothing to insert.
        setRefreshEnabled(false)
    }

    private fun resetLoadMoreState() {
        // Sets the up-fetch start position to 5.
        chatAdapter?.upFetchModule?.startUpFetchPosition = 5
    }

    private fun shareSelected(which: Int) {
        val data = chatAdapter?.selectedMessages
        // An empty selection shows a toast and shares nothing.
        if (data.isNullOrEmpty()) {
            ToastUtils.showToast("请选择需要分享的内容")
            return
        }
        var scope: String?= null
        // The first sent content of the selection becomes the scope used as the share description.
        scope = chatAdapter?.findFirstSendContent(data)
        presenter?.shareMessages(data, which, scope)
    }

    private fun shareToWeChat(which: Int, scope: String?, shareId: String) {
        var description: String = pageDesc
        if (!scope.isNullOrBlank()) {
            val cleanText: String = scope
            // Descriptions are cut to 50 characters, so an 80-character scope keeps its first 50;
            // blank or null scope keeps the default text.
            description = if (cleanText.length > 50) {
                cleanText.substring(0, 50)
            } else {
                cleanText
            }
        }
        FzShareManage.dispatchWebPage(
            which,
            shareId,
            pageTitle,
            description,
            "",
            R.drawable.ic_share_chat_wechat_logo
        )
        (getActivity() as? ConversationActivity)?.switchTitleBar(false)
    }

    private fun scrollToBottomIfNeeded(recyclerView: RecyclerView?) {
        if (recyclerView == null) return
        // Acts only when the last item is already on screen but still extends below the viewport.
        if (!isLastItemVisible) return
        if (recyclerView.canScrollVertically(1)) {
            // Scrolls by the full scrollable distance, range minus extent, enough to reach the end
            // from any offset; the list stops at its last row.
            recyclerView.scrollBy(0, recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent())
        }
    }

    /**
     * Called with a popup message's sub type, background image, benefit name and benefit type, in
     * the order ChatMessageConverter hands them on.
     */
    fun showUpgradeDialog(
        type: String?,
        bgUrl: String?,
        benefitName: String?,
        benefitType: String?
    ) {
        // Only upgrade_vip and upgrade_svip show a dialog; any other type shows nothing, and the
        // SVIP dialog is built without the benefit type.
        if ("upgrade_vip" == type) {
            val vipDialog = PopupUpVipDialog.factory.create(bgUrl, benefitName, benefitType)
            vipDialog.show(getChildFragmentManager(), "PopupUpVipDialog")
        } else if ("upgrade_svip" == type) {
            val sVipDialog = PopupUpSVipDialog.factory.create(bgUrl, benefitName)
            sVipDialog.show(getChildFragmentManager(), "PopupUpSVipDialog")
        }
    }

    /** A message has started sending: the list follows it to the bottom. */
    fun onMessageSending() {
        scrollToBottom()
    }

    /** True when logged in; otherwise the login page opens and false is returned. */
    fun checkLogin(): Boolean {
        if (LoginHelper.isLoggedIn()) return true
        LoginHelper.startLoginActivity(hostActivity, null)
        return false
    }

    /** True when a network is available; otherwise a toast says so and false is returned. */
    fun checkNetwork(): Boolean {
        if (DensityUtils.isNetworkAvailable()) return true
        ToastUtils.showToast(ViewUtils.getString(R.string.str_network_unavailable))
        return false
    }
}
