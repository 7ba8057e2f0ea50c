/*
 * Builds the home screen for asking legal questions: an input box with send and upload buttons, a
 * five-column grid of function entries, a row of search-mode tabs, ad images and a horizontal
 * strip previewing attached files. createView inflates the layout, looks up the views, applies the
 * current tab without logging and wires the listeners; onInitData then asks the presenter to load
 * data, and the public setters (setLogo, setTopAds, setTopAdvert, refreshFunctionAdapter) take
 * loaded data into the views. The presenter's fileList is the shared state: pickers append to it,
 * the preview adapter renders it, and deleting or sending removes entries. tabType decides the
 * hint, whether uploads are offered and which scene text a send carries. A valid send opens the
 * conversation page through a scheme URL and then empties the files and the input.
 */
package com.evtanix.legaladvice.view.fragment.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.analytics.EventLogger
import com.evtanix.legaladvice.bean.HxFile
import com.evtanix.legaladvice.bean.MainTopAdverting
import com.evtanix.legaladvice.common.utils.KeyboardUtils
import com.evtanix.legaladvice.core.thread.ThreadUtils
import com.evtanix.legaladvice.content.LegalQuestions
import com.evtanix.legaladvice.presenter.main.MainPresenter
import com.evtanix.legaladvice.common.utils.DensityUtils
import com.evtanix.legaladvice.util2.ToastUtils
import com.evtanix.legaladvice.util.FilePicker
import com.evtanix.legaladvice.util.SchemeRouter
import com.evtanix.legaladvice.util.UploadLimits
import com.evtanix.legaladvice.util.UploadPictureTools
import com.evtanix.legaladvice.util.ViewUtils
import com.evtanix.legaladvice.image.GlideImageLoader
import com.evtanix.legaladvice.infra.monitor.StartupTimer
import com.evtanix.legaladvice.util.safeClickFlow
import com.evtanix.legaladvice.common.wxmini.WxMiniProgramHelper
import com.evtanix.legaladvice.view.activity.MainActivity
import com.evtanix.legaladvice.view.adapter.FilePreviewAdapter
import com.evtanix.legaladvice.view.adapter.main.MainFunctionAdapter
import com.evtanix.legaladvice.view.base.BaseMVPFragment
import com.evtanix.legaladvice.view.dialog.fileselect.SelectFileOrPicDialog
import com.evtanix.legaladvice.widget.main.DeepSearchView
import com.evtanix.legaladvice.widget.main.SearchTypeView
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class MainFragment : BaseMVPFragment<MainFragment, MainPresenter>() {

    /**
     * Outer scroller that scrollToBottomDelayed moves and that the input box asks not to intercept
     * touches while the input scrolls its own text.
     */
    private var rootScrollView: NestedScrollView? = null
    private var editText: AppCompatEditText? = null
    private var openChatListIcon: AppCompatImageView? = null
    private var topAdLayout: LinearLayout? = null
    private var topArea: ConstraintLayout? = null
    private var logoImage: AppCompatImageView? = null

    //上传文件icon
    private var uploadFileButton: AppCompatImageView? = null

    //redcode功能入口
    private var redFunctionIcon: AppCompatImageView? = null

    //发送icon
    private var sendButton: AppCompatImageView? = null

    //已上传的文件列表
    private var filePreviewList: RecyclerView? = null

    //上传文件适配器
    private var filePreviewAdapter: FilePreviewAdapter? = null

    //功能性列表
    private var functionList: RecyclerView? = null
    /**
     * Kept so that refreshFunctionAdapter can redraw the grid after it has been built in
     * initRecyclerViews.
     */
    private var functionAdapter: MainFunctionAdapter? = null

    //深度检索布局
    private var deepSearchView: DeepSearchView? = null

    //搜索tab view
    private var searchTypeView: SearchTypeView? = null

    //tab选择类型
    private var tabType = 0

    //上次编辑框文本的前一行行数
    private var lastLineCount = 1

    override fun onInitData() {
        super.onInitData()
        // Loading starts only after the views exist, because createView has already looked them up
        // by this point.
        presenter?.loadAll()
    }

    override fun createPresenter(): MainPresenter {
        return MainPresenter()
    }

    override fun onResume() {
        super.onResume()
        // 刷新深度检索可见性
        updateDeepSearchVisibility()
    }

    /**
     * 展示功能性列表
     */
    fun showFunctionView() {
        functionList?.visibility = View.VISIBLE
        searchTypeView?.visibility = View.GONE
    }

    /**
     * 显示搜索TabView
     */
    fun showSearchTypeView() {
        functionList?.visibility = View.GONE
        searchTypeView?.visibility = View.VISIBLE
        scrollToBottomDelayed()
    }

    /**
     * 选择文件
     */
    private fun selectFiles() {
        // The same value serves as the cap on the number of files: the dialog opens only while the
        // count of held files differs from it, and it bounds how many of a multi-file pick are
        // kept.
        val maxMb = UploadLimits.getMaxUploadSizeMb()
        val existingCount = presenter?.fileList?.size ?: 0
        if (existingCount == maxMb) {
            hostActivity?.let {
                ToastUtils.showToast(UploadLimits.getUploadSizeHint(it))
            }
            return
        }
        // pathPrefix is null here. Single picks (photo, camera, system file) are appended one at a
        // time; only the multi-file branch is trimmed to the remaining room.
        showSelectFileDialog(null, { selectFile ->
            presenter?.fileList?.add(selectFile)
            showFilePreview()
        }, { selectFiles ->
            val remaining = maxMb - existingCount
            if (selectFiles.size > remaining) {
                val limitedList = selectFiles.subList(0, remaining)
                hostActivity?.let {
                    ToastUtils.showToast(UploadLimits.getUploadSizeHint(it))
                }
                presenter?.fileList?.addAll(limitedList)
            } else {
                presenter?.fileList?.addAll(selectFiles)
            }
            showFilePreview()
        })
    }

    /**
     * 判断输入框滚动
     */
    private fun isEditTextScrollable(editText: AppCompatEditText?): Boolean {
        if (editText == null) return false

        val scrollY = editText.scrollY
        // layout.height is the full height of the laid-out text, which exceeds the view height
        // once the text is longer than the box.
        val textHeight = editText.layout.height
        val editTextHeight = editText.height
        val padding = editText.getPaddingTop() + editText.getPaddingBottom()

        // 计算总的可滚动区域
        val scrollRange = textHeight - editTextHeight

        // Example: text 600 px, view 400 px and padding 40 px give a range of 200; at scrollY 0
        // the check 0 < 160 is true. A range of zero or less always returns false.
        return scrollRange > 0 && (scrollY < scrollRange - padding || scrollY > padding)
    }


    /**
     * 更新深度检索可见性
     */
    private fun updateDeepSearchVisibility() {
        deepSearchView?.refresh()
        // 仅 tab=4 时隐藏深度检索入口
        deepSearchView?.visibility = if (tabType == 4) View.GONE else View.VISIBLE
    }

    /**
     * 删除所有文件
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun clearFiles() {
        // Only a non-empty list is touched, so an empty list does not trigger a redraw or a
        // visibility change. The hint is left as it is.
        if ((presenter?.fileList?.size ?: 0) > 0) {
            presenter?.fileList?.clear()
            filePreviewAdapter?.notifyDataSetChanged()
            filePreviewList?.visibility = View.GONE
        }
    }

    /**
     * 处理启动来源参数
     */
    private fun handleFormViewArgument() {
        arguments?.getString("formView")?.let {
            // The startup cost is reported only when the fragment was opened with the "formView"
            // argument set to "splash".
            if (it == "splash") {
                StartupTimer.INSTANCE.reportStartupCost()
            }
        }
    }

    private fun pickFileFromActivity(listener: (HxFile) -> Unit) {
        (activity as? MainActivity)?.let {
            FilePicker.instance.pickFile(it) { hxFile, success ->
                if (hxFile != null && success) {
                    listener.invoke(hxFile)
                }
            }
        }
    }

    private fun pickImage(type: Int, listener: (HxFile) -> Unit) {
        // Asks for one image. The trailing lambda turns the loading state on, and the result
        // callback turns it off whether or not a file arrived, so the loading state does not stay
        // on after a failure.
        UploadPictureTools.pickImages(type, 1, { hxFiles, isSuccess ->
            if (hxFiles != null && hxFiles.isNotEmpty() && isSuccess) {
                listener.invoke(hxFiles.first())
            }
            setLoadingState(false)
        }) {
            setLoadingState(true)
        }
    }

    @Suppress("CheckResult")
    private fun playGifForDuration(drawable: GifDrawable, delaySeconds: Long) {
        // An interval under one second, including 0, skips the timer, so a GIF set to a loop count
        // of 1 plays once and stays still.
        if (delaySeconds < 1L) return
        //添加订阅
        disposables.add(
            Observable.interval(
                1L,
                delaySeconds,
                TimeUnit.SECONDS
            ).observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (drawable.isRunning) drawable.stop()
                drawable.start()
            }
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRecyclerViews(view: View) {
        filePreviewList = view.findViewById(R.id.fileList)
        functionList = view.findViewById<RecyclerView>(R.id.functionList).apply {
            // Five columns; the adapter is built from the presenter's cachedFunctions at creation.
            this.layoutManager = GridLayoutManager(hostActivity, 5)
            val adapter = MainFunctionAdapter(presenter?.cachedFunctions).apply {
                // Inside apply, this.data is the function adapter's own list, so position indexes
                // the tapped entry. A missing title is logged as an empty label, and the entry's
                // scheme_url is opened as a web page.
                setOnItemClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
                    if (baseQuickAdapter is MainFunctionAdapter) {
                        EventLogger.logClick(
                            "Fazhi_da_FazhiHome_jingang_applybutton",
                            this.data[position]?.title ?: ""
                        )
                        SchemeRouter.openWebPageWithDefaults(
                            hostActivity,
                            this.data[position]?.scheme_url
                        )
                    }
                }
            }
            functionAdapter = adapter
            this.adapter = adapter
        }
        // The adapter is given the presenter's fileList, so add, remove and clear calls on that
        // list must be followed by a notify to update the strip.
        filePreviewAdapter = FilePreviewAdapter(
            presenter?.fileList, 0
        )
        filePreviewList?.layoutManager = LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false)
        filePreviewList?.adapter = filePreviewAdapter
        filePreviewAdapter?.setItemListener { v, data ->
            when (v.id) {
                // The delete tap works for both file items and picture items. When the last file
                // goes, the strip is hidden and a random sample question comes back as the hint,
                // in place of the summary hint set while files were held.
                R.id.ivDeleteFile, R.id.ivDeletePic -> {
                    presenter?.fileList?.remove(data)
                    if ((presenter?.fileList?.size ?: 0) == 0) {
                        filePreviewList?.visibility = View.GONE
                        setRandomHint()
                    }
                    filePreviewAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun bindClickListeners() {
        // safeClickFlow wraps each of the three buttons: the history icon and the send button log
        // an event before acting, while the upload button opens the picker without logging.
        openChatListIcon?.safeClickFlow {
            EventLogger.sendClick("Fazhi_da_FazhiHome_pageTop_historyPage")
            SchemeRouter.openHistoryPage(activity)
        }
        uploadFileButton?.safeClickFlow {
            selectFiles()
        }
        sendButton?.safeClickFlow {
            EventLogger.sendClick("Fazhi_da_FazhiHome_questionInput_send")
            sendMessage()
        }
    }

    /**
     * 调整顶部边距，状态栏，logo
     */
    private fun adjustTopMargins() {
        val statusHeight = StatusBarUtil.getStatusBarHeight(hostActivity)
        (topArea?.layoutParams as? FrameLayout.LayoutParams)?.apply {
            // The top bar sits 12 dp below the status bar. Params are reassigned so the new
            // margins are applied; if the parent's params are not FrameLayout params, nothing
            // changes.
            setMargins(0, statusHeight + DensityUtils.dp2px(hostActivity, 12f), 0, 0)
            topArea?.layoutParams = this
        }
        // The logo's top margin is the status bar height plus 20% of the second value from
        // getScreenSize; with a status bar of 80 and a value of 2000 it is 80 + 400 = 480 px.
        val logoTopMargin = statusHeight + (DensityUtils.getScreenSize(hostActivity)[1] * 0.2f).toInt()
        (logoImage?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            setMargins(0, logoTopMargin, 0, 0)
            logoImage?.layoutParams = this
        }
    }

    /**
     * 延迟滚动到底部
     */
    private fun scrollToBottomDelayed() {
        // Runs 100 ms later and only when the scroller can still move down, then smooth-scrolls
        // toward its bottom coordinate.
        ThreadUtils.postDelayed({
            if (rootScrollView?.canScrollVertically(1) == true) {
                rootScrollView?.smoothScrollTo(0, rootScrollView!!.bottom)
            }
        }, 100)
    }

    /**
     * 发送指定场景的问题
     * @param text:文本
     * @param scene:场景值
     */
    private fun sendWithPrompt(text: String, scene: String) {
        var finalText = text
        // A blank input falls back to the current hint, so sending an empty box asks the question
        // shown as the hint.
        if (!finalText.isNotBlank()) {
            finalText = editText?.hint.toString()
        }
        if (ViewUtils.isValidText(finalText)) {
            // No files are passed, so a send from tabs 1–4 never carries attachments.
            // sendMessageToChat still empties any held files afterwards.
            sendMessageToChat(finalText, null, scene)
        }
    }

    /**
     * 点击发送消息
     */
    @SuppressLint("SetTextI18n")
    private fun sendMessage() {
        // The text is read after the keyboard closes and before the box is cleared at the end, so
        // the value sent is what was typed.
        KeyboardUtils.hideKeyboard(editText)
        var text = editText?.text.toString()
        when (tabType) {
            0 -> {
                val files = presenter?.fileList
                val count = files?.size ?: 0
                // Tab 0 fallback order: with files and no text, the summary request string is
                // sent; with neither, the hint is sent. Example: two files and an empty box send
                // the summary string with both files.
                if (text.isBlank() && count > 0) {
                    text = ViewUtils.getString(R.string.str_zongjie_content)
                }
                if (text.isBlank()) {
                    text = editText?.hint.toString()
                }
                // Files alone are enough to send even when the text fails isValidText.
                if (ViewUtils.isValidText(text) || count > 0) {
                    sendMessageToChat(text, files, null)
                }
            }

            1 -> {
                sendWithPrompt(text, ViewUtils.getString(R.string.str_find_case_intent))
            }

            2 -> {
                sendWithPrompt(text, ViewUtils.getString(R.string.str_find_laws_intent))
            }

            3 -> {
                sendWithPrompt(text, ViewUtils.getString(R.string.str_check_law_study))
            }

            4 -> {
                sendWithPrompt(text, ViewUtils.getString(R.string.str_deep_report))
            }
        }
        // The input is cleared and the tab row is reset after every press, including when nothing
        // was sent.
        editText?.setText("")
        searchTypeView?.resetTab()
    }


    /**
     * 加载广告图片或GIF
     */
    private fun loadAdImage(
        icon: String?, gifUrl: String?, interval: Int?, imageView: AppCompatImageView?
    ) {
        val context = hostActivity ?: return
        imageView ?: return
        // A valid gif_url takes priority over icon; only without one is the static icon loaded.
        if (gifUrl != null && ViewUtils.isValidText(gifUrl)) {
            Glide.with(context).asGif().load(gifUrl)
                .listener(object : RequestListener<GifDrawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<GifDrawable>,
                        isFirstResource: Boolean
                    ): Boolean = false

                    override fun onResourceReady(
                        resource: GifDrawable, model: Any,
                        target: Target<GifDrawable>?, dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The GIF plays once; any repeat comes only from the timer started by
                        // playGifForDuration. Returning false lets Glide still place the drawable
                        // into the view.
                        resource.setLoopCount(1)
                        interval?.let { playGifForDuration(resource, it.toLong()) }
                        return false
                    }
                }).placeholder(R.color.transparent).into(imageView)
        } else {
            GlideImageLoader().loadImage(imageView, icon)
        }
    }


    /**
     * 显示选择文件弹窗
     */
    private fun showSelectFileDialog(
        pathPrefix: String?,
        singlePhoto: (HxFile) -> Unit,
        multiFiles: (List<HxFile>) -> Unit
    ) {
        val dialog = SelectFileOrPicDialog.newInstance(pathPrefix)
        // Positions 1 and 2 pick one image (type 0 and type 1), 3 opens the WeChat mini program
        // file chooser and 4 the system file picker; other positions do nothing. Only option 3 can
        // deliver several files.
        dialog.setOnSelected { position ->
            when (position) {
                1 -> {
                    EventLogger.logClick(
                        "Fazhi_da_FazhiHome_importmethod_function",
                        ViewUtils.getString(R.string.str_photo)
                    )
                    pickImage(0, singlePhoto)
                }

                2 -> {
                    EventLogger.logClick(
                        "Fazhi_da_FazhiHome_importmethod_function",
                        ViewUtils.getString(R.string.str_camera)
                    )
                    pickImage(1, singlePhoto)
                }

                3 -> {
                    EventLogger.logClick(
                        "Fazhi_da_FazhiHome_importmethod_function",
                        ViewUtils.getString(R.string.str_wx_file)
                    )
                    WxMiniProgramHelper.launchFileChooser(pathPrefix, null) { extMsg ->
                        if (ViewUtils.isValidText(extMsg)) {
                            val files = WxMiniProgramHelper.parseHxFiles(extMsg)
                            if (!files.isNullOrEmpty()) {
                                multiFiles.invoke(files)
                            }
                        }
                    }
                }

                4 -> {
                    EventLogger.logClick(
                        "Fazhi_da_FazhiHome_importmethod_function",
                        ViewUtils.getString(R.string.str_sys_file)
                    )
                    pickFileFromActivity(singlePhoto)
                }
            }
        }
        dialog.show(childFragmentManager, "SelectWxFileDialog")
    }

    /**
     * 发送文本和文件到对话框
     */
    private fun sendMessageToChat(someText: String, files: List<HxFile>?, scene: String?) {
        // The URL is built from the list as it stands at this call, before clearFiles empties that
        // same list below.
        SchemeRouter.openConversationPage(
            activity,
            null,
            SchemeRouter.buildMessageSchemeUrl(
                "SendMessage",
                someText,
                files,
                scene
            )
        )
        // Emptying the shared list after the page opens hides the strip, so the same files are not
        // sent again.
        clearFiles()
    }

    private fun bindAdView(view: AppCompatImageView?, data: MainTopAdverting) {
        // The view is made visible before its image loads; the tap opens the ad's scheme_url with
        // the default web page options.
        view?.visibility = View.VISIBLE
        view?.let {
            loadAdImage(data.icon, data.gif_url, data.interval, it)
        }
        view?.safeClickFlow {
            SchemeRouter.openWebPageWithDefaults(hostActivity, data.scheme_url)
        }
    }

    /**
     * 切换tab
     */
    private fun switchTab(tab: Int, shouldReport: Boolean = true) {
        // tabType is stored before anything else, because updateDeepSearchVisibility and the later
        // when read it.
        tabType = tab
        updateDeepSearchVisibility()
        val type = when (tabType) {
            0 -> {
                // Tab 0 is the only tab that shows the upload button. Files kept from before are
                // shown again, with the summary hint in place of the random question.
                val type = ViewUtils.getString(R.string.str_answer_ques)
                uploadFileButton?.visibility = View.VISIBLE
                val fileCount = presenter?.fileList?.size ?: 0
                if (fileCount > 0) {
                    filePreviewList?.visibility = View.VISIBLE
                    editText?.hint = ViewUtils.getString(R.string.str_zongjie_content)
                } else {
                    filePreviewList?.visibility = View.GONE
                    setRandomHint()
                }
                type
            }

            1 -> {
                // Files stay in the presenter's list while this tab hides the strip; they come
                // back on switching to tab 0.
                filePreviewList?.visibility = View.GONE
                uploadFileButton?.visibility = View.GONE
                editText?.hint = getString(R.string.str_input_case_hint)
                ViewUtils.getString(R.string.str_case_analyse)
            }

            2 -> {
                filePreviewList?.visibility = View.GONE
                uploadFileButton?.visibility = View.GONE
                editText?.hint = getString(R.string.str_input_law_search_hint)
                ViewUtils.getString(R.string.str_law_search)
            }

            3 -> {
                filePreviewList?.visibility = View.GONE
                uploadFileButton?.visibility = View.GONE
                editText?.hint = getString(R.string.str_please_input_ready_research)
                ViewUtils.getString(R.string.str_law_research)
            }

            4 -> {
                filePreviewList?.visibility = View.GONE
                uploadFileButton?.visibility = View.GONE
                editText?.hint = getString(R.string.str_input_deep_report_hint)
                deepSearchView?.visibility = View.GONE
                ViewUtils.getString(R.string.str_deep_report)
            }

            else -> ""
        }
        // Only user taps are logged; createView passes false so the initial setup does not count
        // as a click.
        if (shouldReport) {
            EventLogger.logClick("Fazhi_da_FazhiHome_pageMid_slideButton", type)
        }
    }

    /**
     * 展示选择的文件
     */
    private fun showFilePreview() {
        // Shown and redrawn even if the list is empty, while the hint and the scroll are applied
        // only when files exist.
        filePreviewList?.visibility = View.VISIBLE
        filePreviewAdapter?.notifyDataSetChanged()
        val fileList = presenter?.fileList
        if (fileList != null && fileList.size > 0) {
            editText?.hint = ViewUtils.getString(R.string.str_zongjie_content)
            // After 500 ms, if the strip can still scroll right, it scrolls to the newest file at
            // index size - 1.
            ThreadUtils.postDelayed({
                if (filePreviewList?.canScrollHorizontally(1) == true) {
                    filePreviewList?.smoothScrollToPosition(fileList.size - 1)
                }
            }, 500)
        }
    }

    /**
     * 设置随机hint
     */
    private fun setRandomHint() {
        val list = LegalQuestions.civilQuestions
        // Requires civilQuestions to be non-empty, since Random.nextInt(0) throws.
        val randomIndex = Random.nextInt(list.size)
        editText?.hint = list[randomIndex]
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun createView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Runs before inflation, so the startup cost is reported before this screen's views are
        // created.
        handleFormViewArgument()
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        rootScrollView = view.findViewById(R.id.rootView)
        editText = view.findViewById<AppCompatEditText>(R.id.etMain).apply {
            // With nested scrolling off, the input does not pass its scroll to the outer
            // NestedScrollView; the touch listener below handles the hand-off.
            this.isNestedScrollingEnabled = false
        }
        openChatListIcon = view.findViewById(R.id.ivOpenChatList)
        topArea = view.findViewById(R.id.clTopArea)
        logoImage = view.findViewById(R.id.ivLogo)
        // The red function icon and the top ad row start hidden and appear only when setTopAdvert
        // or setTopAds binds data.
        redFunctionIcon = view.findViewById<AppCompatImageView>(R.id.ivRedFunction).apply {
            this.visibility = View.GONE
        }
        topAdLayout = view.findViewById<LinearLayout>(R.id.llTopAd).apply {
            this.visibility = View.GONE
        }
        uploadFileButton = view.findViewById(R.id.ivUploadFile)
        sendButton = view.findViewById(R.id.ivSendMsg)
        deepSearchView = view.findViewById(R.id.deepSearch)
        searchTypeView = view.findViewById<SearchTypeView>(R.id.searchTypeView).apply {
            this.visibility = View.GONE
        }
        // Taps on the tab row go through switchTab with logging on.
        searchTypeView?.mTabCallBack = { localTabType: Int ->
            switchTab(
                localTabType, true
            )
        }
        // 初始化时不上报埋点
        switchTab(tabType, shouldReport = false)

        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Log.d(logTag, "beforeTextChanged: ")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.d(logTag, "onTextChanged: ")
            }

            override fun afterTextChanged(s: Editable?) {
                val count = editText?.lineCount
                Log.d(logTag, "afterTextChanged: count=$count oldCount=$lastLineCount")
                // Scrolls only when the line count changes. Example: text wrapping from 1 to 2
                // lines gives 2 != 1, so the page scrolls and 2 is stored. A null count scrolls
                // and resets the stored count to 1.
                if (count == null || count != lastLineCount) {
                    scrollToBottomDelayed()
                    lastLineCount = count ?: 1
                }
            }
        })

        editText?.setOnTouchListener { v, event ->
            if (isEditTextScrollable(editText)) {
                // While the text can scroll, the parent is kept from taking the gesture so the
                // input scrolls itself; the hold is released on ACTION_UP.
                v.parent?.requestDisallowInterceptTouchEvent(true)
                if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false lets the input still handle the touch for focus, cursor and
            // scrolling.
            false
        }
        // These run after all view lookups, since each uses fields assigned above.
        adjustTopMargins()
        initRecyclerViews(view)
        bindClickListeners()
        return view
    }

    /**
     * 输入
     */
    fun focusInput(type: Int) {
        editText?.apply {
            this.requestFocus()
            // Focus is requested first, then the tab row gets the given tab, then the keyboard is
            // shown for the focused input.
            searchTypeView?.selectTab(type)
            KeyboardUtils.showKeyboard(this)
        }
    }

    fun setLogo(data: MainTopAdverting) {
        logoImage?.let {
            // The bundled logo drawable is passed along with the loaded icon URL.
            GlideImageLoader().loadImage(it, data.icon, ViewUtils.getDrawable(R.drawable.ic_main_page_logo))
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshFunctionAdapter() {
        // No new data is passed in; the grid redraws from whatever list the adapter already holds.
        functionAdapter?.notifyDataSetChanged()
    }

    fun setTopAdvert(data: MainTopAdverting) {
        bindAdView(redFunctionIcon, data)
    }

    fun setTopAds(topAds: List<MainTopAdverting>) {
        // Up to three ads are picked at random on each call; an empty input hides the row and
        // removes old views.
        val selectedAds = topAds.shuffled().take(3)
        if (selectedAds.isEmpty()) {
            topAdLayout?.visibility = View.GONE
            topAdLayout?.removeAllViews()
            return
        }
        topAdLayout?.visibility = View.VISIBLE
        topAdLayout?.removeAllViews()
        selectedAds.forEach { data ->
            val adView = LayoutInflater.from(hostActivity).inflate(
                R.layout.item_main_top_ad, topAdLayout, false
            ) as AppCompatImageView
            bindAdView(adView, data)
            // Each ad is inserted at index 0, so the row shows them in the reverse of their order
            // after shuffling.
            topAdLayout?.addView(adView, 0)
        }
    }

}
