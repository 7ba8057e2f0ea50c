/*
 * Drives a document-drafting screen made of a rich-text input, a row of attached files and a tab
 * pager of document templates built from the presenter's groups. Picking a template parses its
 * text through LinkSpanBuilder into coloured, rounded-background spans. After every edit,
 * collectSpans records the coloured ranges in spanRangeList, and the TextWatcher uses those ranges
 * to replace a whole coloured run when the user types into it, or to remove it when the user
 * deletes from it. The internalEditing flag keeps the watcher from reacting to these programmatic
 * edits. Attachments live in presenter.files, which the preview adapter, the picker callbacks and
 * the send path all read or change. Sending routes the text and files to the conversation page
 * through SchemeRouter, then clears both.
 */
package com.evtanix.legaladvice.view.fragment.doc

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.toColorInt
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.common.utils.KeyboardUtils
import com.evtanix.legaladvice.core.thread.ThreadUtils
import com.evtanix.legaladvice.bean.HxFile
import com.evtanix.legaladvice.conversation.presenter.DocumentListPresenter
import com.evtanix.legaladvice.common.utils.DensityUtils
import com.evtanix.legaladvice.util2.ToastUtils
import com.evtanix.legaladvice.util.ClickUtils
import com.evtanix.legaladvice.util.FilePicker
import com.evtanix.legaladvice.util.Logger
import com.evtanix.legaladvice.util.SchemeRouter
import com.evtanix.legaladvice.util.UploadLimits
import com.evtanix.legaladvice.util.UploadPictureTools
import com.evtanix.legaladvice.util.ViewUtils
import com.evtanix.legaladvice.common.wxmini.WxMiniProgramHelper
import com.evtanix.legaladvice.view.activity.DoucumentActivity
import com.evtanix.legaladvice.view.adapter.FilePreviewAdapter
import com.evtanix.legaladvice.view.base.BaseMVPFragment
import com.evtanix.legaladvice.view.dialog.fileselect.SelectFileOrPicDialog
import com.evtanix.legaladvice.widget.main.DeepSearchView
import com.evtanix.legaladvice.widget.richtext.LinkSpanBuilder
import com.evtanix.legaladvice.widget.richtext.RichTextItem
import com.evtanix.legaladvice.widget.richtext.RoundBackgroundSpan
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * The presenter comes from createPresenter, and onInitData asks it to load documents;
 * reloadDocFunctions reads its groups, and the file list, pickers and send path read its files.
 */
class DoucumentFragment : BaseMVPFragment<DoucumentFragment, DocumentListPresenter>() {

    /**
     * Index of the selected template tab. The page-change listener updates it, and it is reapplied
     * to the pager and the indicator each time reloadDocFunctions rebuilds them.
     */
    private var currentPage: Int = 0
    private var rootScrollView: NestedScrollView? = null
    private var inputEditText: AppCompatEditText? = null
    private var logoImage: AppCompatImageView? = null
    private var uploadFileIcon: AppCompatImageView? = null
    private var sendMsgIcon: AppCompatImageView? = null
    private var fileListView: RecyclerView? = null
    private var filePreviewAdapter: FilePreviewAdapter? = null
    private var backIcon: AppCompatImageView? = null
    private var deepSearchView: DeepSearchView? = null
    private var allTabLayout: RelativeLayout? = null
    private var viewPager: ViewPager? = null
    /**
     * Set just before a template's text is put into the input, so that the next line-count change
     * does not scroll the page to the bottom; afterTextChanged clears it again.
     */
    private var ignoreFirst = false
    private var tabIndicator: MagicIndicator? = null
    /**
     * Start (inclusive) and end (exclusive) offsets of every ForegroundColorSpan in the input,
     * rebuilt by collectSpans after each edit. onTextChanged reads it before afterTextChanged
     * rebuilds it, so there it still describes the text as it was before the current change.
     */
    private val spanRangeList: ArrayList<Pair<Int, Int>> = ArrayList()
    /**
     * Line count seen at the last change; a different count triggers scrollEditTextToBottom.
     */
    private var lineCount = 1
    private var topLayout: LinearLayout? = null
    /**
     * While true, onTextChanged skips span handling. It starts true and is cleared at the end of
     * view setup. replaceSpans and parseDeleteChar set it around their own edits so that those
     * edits are not handled a second time.
     */
    private var internalEditing = true
    /**
     * Kept parallel to docTitleList: index i holds the page for the tab titled docTitleList[i],
     * and reloadDocFunctions refills both lists together.
     */
    private val docFragmentList: ArrayList<Fragment> = ArrayList()
    private val docTitleList: ArrayList<String> = ArrayList()

    override fun createPresenter(): DocumentListPresenter {
        return DocumentListPresenter()
    }

    override fun onInitData() {
        presenter?.loadDocuments()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            LayoutInflater.from(hostActivity).inflate(R.layout.fragment_doucument, container, false)
        val etMain: AppCompatEditText? = view.findViewById(R.id.etMain)
        rootScrollView = view.findViewById(R.id.rootView)
        inputEditText = etMain
        // Turns off nested scrolling for the input so its own scrolling is not passed on to the
        // enclosing NestedScrollView.
        etMain?.setNestedScrollingEnabled(false)
        logoImage = view.findViewById(R.id.ivLogo)
        uploadFileIcon = view.findViewById(R.id.ivUploadFile)
        sendMsgIcon = view.findViewById(R.id.ivSendMsg)
        deepSearchView = view.findViewById(R.id.deepSearch)
        allTabLayout = view.findViewById(R.id.rlAllTab)
        viewPager = view.findViewById(R.id.viewPager)
        // Tabs and pager stay hidden until reloadDocFunctions finds at least one group or showTabs
        // is called.
        allTabLayout?.setVisibility(View.GONE)
        viewPager?.setVisibility(View.GONE)
        tabIndicator = view.findViewById<MagicIndicator>(R.id.tab)

        // Sets the send icon's enabled state and background for the initial, usually empty, text
        // before any edit happens.
        refreshDeepSearch()
        refreshSendIcon()

        inputEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A pure insertion (nothing removed) goes to replaceSpans, and a pure deletion
                // goes to parseDeleteChar. A change that both removes and inserts, such as typing
                // over a selection, gets neither.
                if (count > 0 && before == 0) {
                    if (!internalEditing) {
                        // The inserted text spans start to start + count of the new text; a null s
                        // ends the callback here.
                        replaceSpans(start, s?.subSequence(start, start + count)?.toString() ?: return)
                    }
                } else if (count == 0 && before > 0) {
                    if (!internalEditing) {
                        parseDeleteChar(start, before)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs for every change, including programmatic ones made while internalEditing is
                // true, so spanRangeList matches the text each edit leaves behind.
                collectSpans()
                val currentLineCount = inputEditText?.lineCount
                // A null line count is also treated as a change and resets lineCount to 1.
                if (currentLineCount == null || currentLineCount != lineCount) {
                    if (!ignoreFirst) {
                        scrollEditTextToBottom()
                    } else {
                        ignoreFirst = false
                    }
                    lineCount = currentLineCount ?: 1
                }
                refreshSendIcon()
            }
        })

        // When isLongText reports overflowing content, the parent is told not to intercept touches
        // so the input can scroll its own text. Interception is allowed again on ACTION_UP, and
        // the action is masked with ACTION_MASK so pointer-index bits do not hide the up event.
        inputEditText?.setOnTouchListener { touchedView, event ->
            if (isLongText(inputEditText)) {
                touchedView?.parent?.requestDisallowInterceptTouchEvent(true)
                event?.getAction()?.and(MotionEvent.ACTION_MASK).let {
                    if (it == MotionEvent.ACTION_UP) {
                        touchedView?.parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            // The 30 ms delay lets the EditText place the cursor for this tap before
            // moveCursorOutSpan checks where it landed.
            if (event.action == MotionEvent.ACTION_UP) {
                touchedView?.postDelayed({
                    moveCursorOutSpan()
                }, 30)
            }
            // Returning false leaves the event to the EditText's own handling, so focus and cursor
            // placement still work.
            return@setOnTouchListener false
        }

        backIcon = view.findViewById(R.id.ivBack)
        topLayout = view.findViewById(R.id.llTop)
        // Span handling in the watcher takes effect only from this point on.
        internalEditing = false


        val statusBarHeight = StatusBarUtil.getStatusBarHeight(hostActivity)
        val params1 = topLayout?.getLayoutParams() as? FrameLayout.LayoutParams
        // The layout params are changed only when the parent gives FrameLayout params, but the
        // status-bar top padding is applied either way, so the bar's content sits below the status
        // bar.
        if (params1 != null) {
            // 设置布局高度（基础高度50dp + 状态栏高度）
            val baseHeight = DensityUtils.dp2px(hostActivity, 50F)
            params1.height = baseHeight + statusBarHeight
        }
        topLayout?.setPadding(0, statusBarHeight, 0, 0)
        if (params1 != null) {
            topLayout?.layoutParams = params1
        }
        val params = logoImage?.getLayoutParams() as? ConstraintLayout.LayoutParams
        params?.setMargins(
            0,
            DensityUtils.dp2px(hostActivity, 110F) + statusBarHeight,
            0,
            0
        ) // 垂直偏移110dp + 状态栏高度
        if (params != null) {
            logoImage?.layoutParams = params
        }
        initFileList(view)
        initClick()
        // allTabTopY holds the tab header's last screen position. The layout listener calls
        // scheduleTopMarginUpdate only when the header has moved; because the margin change itself
        // causes another layout pass, this comparison is what stops the two from looping.
        var allTabTopY = IntArray(2)
        allTabLayout?.viewTreeObserver?.addOnGlobalLayoutListener {
            val currentTopY = IntArray(2)
            allTabLayout?.getLocationOnScreen(currentTopY)
            if (!allTabTopY.contentEquals(currentTopY)) {
                allTabTopY = currentTopY
                scheduleTopMarginUpdate()
            }
        }
        return view
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initFileList(view: View) {
        fileListView = view.findViewById(R.id.fileList)
        // The adapter is built from presenter.files, and the delete handler below edits that list
        // before notifying the adapter.
        filePreviewAdapter = FilePreviewAdapter(presenter?.files, 0)
        fileListView?.layoutManager = LinearLayoutManager(hostActivity, RecyclerView.HORIZONTAL, false)
        fileListView?.adapter = filePreviewAdapter
        filePreviewAdapter?.setItemListener { view, hxFile ->
            when (view?.id) {
                R.id.ivDeleteFile, R.id.ivDeletePic -> {
                    // Removing a file hides the strip once the list is empty, then redraws
                    // whatever remains.
                    presenter?.files?.remove(hxFile)
                    val size = presenter?.files?.size ?: 0
                    if (size == 0) {
                        fileListView?.visibility = View.GONE
                    }
                    filePreviewAdapter?.notifyDataSetChanged()
                }

                else -> {

                }
            }
        }
        // Positions the pager below the tab header for the initial layout.
        scheduleTopMarginUpdate()
    }

    private fun initClick() {
        // Back only finishes the host activity; upload and send go through
        // ClickUtils.setOnSafeClick.
        backIcon?.setOnClickListener {
            activity?.finish()
        }
        uploadFileIcon?.let {
            ClickUtils.setOnSafeClick(it) {
                getFilePath()
            }
        }
        sendMsgIcon?.let {
            ClickUtils.setOnSafeClick(it) {
                parseSendMessage()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun reloadDocFunctions() {
        // Both lists are cleared even when there are no groups, but in that case the pager, the
        // indicator and their visibility are left as they were.
        docFragmentList.clear()
        docTitleList.clear()
        val groupCount = presenter?.groups?.size ?: 0
        if (groupCount > 0) {
            allTabLayout?.setVisibility(View.VISIBLE)
            viewPager?.setVisibility(View.VISIBLE)
            val groups = presenter?.groups
            groups?.forEach { documentGroup ->
                val list = documentGroup?.documentItems ?: ArrayList()
                val fragment = DocFunctionFragment.newInstance(list)
                // Selecting a template item replaces the whole input with that item's text, parsed
                // by LinkSpanBuilder into styled runs.
                fragment.setOnItemSelected {
                    val ssb = SpannableStringBuilder()
                    val items = LinkSpanBuilder.parse(it);
                    appendSpanText(ssb, items)
                    // Clearing spanRangeList first means no stale range from the old text can
                    // match when setText fires onTextChanged, so the template text goes in
                    // unchanged.
                    spanRangeList.clear()
                    ignoreFirst = true
                    inputEditText?.setText(ssb)
                }
                docFragmentList.add(fragment)
                val title = documentGroup?.groupTitle ?: ""
                docTitleList.add(title)
            }
            // The adapter must be set before the indicator is built and bound, because the
            // indicator reads docTitleList and follows the pager's pages.
            setViewPager(viewPager)
            setTabIndicator(tabIndicator, viewPager);
            ViewPagerHelper.bind(tabIndicator, viewPager)
        }
    }

    private fun setTabIndicator(indicator: MagicIndicator?, pager: ViewPager?) {
        val commonNavigator = CommonNavigator(hostActivity)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return docTitleList.size
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // The indicator is a rounded line, 3dp high and 20dp wide, with separate
                // interpolators for the movement of its start and end.
                val indicator = LinePagerIndicator(this@DoucumentFragment.context)
                indicator.mode = 2
                indicator.lineHeight = DensityUtils.dp2px(hostActivity, 3F).toFloat()
                indicator.lineWidth = DensityUtils.dp2px(hostActivity, 20F).toFloat()
                indicator.roundRadius = DensityUtils.dp2px(hostActivity, 2F).toFloat()
                indicator.startInterpolator = AccelerateDecelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator()
                indicator.setColors("#396AF6".toColorInt())
                return indicator
            }

            @SuppressLint("InflateParams")
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // index comes from the navigator and ranges over 0 until docTitleList.size, which
                // getCount reports.
                val title = docTitleList[index]
                val boldView = BoldColorTransitionPagerTitleView(this@DoucumentFragment.context)
                boldView.setText(title)
                boldView.normalColor = "#82000000".toColorInt()
                boldView.selectedColor = "#D1000000".toColorInt()
                // Tapping a title switches the pager; the page listener then updates currentPage.
                boldView.setOnClickListener {
                    pager?.setCurrentItem(index)
                }
                return boldView
            }
        })
        indicator?.navigator = commonNavigator
        // Marks the saved tab as selected so the bold title matches the pager's current item.
        indicator?.onPageSelected(currentPage)
    }

    private fun setViewPager(pager: ViewPager?) {
        pager?.adapter =
            object : FragmentStatePagerAdapter(childFragmentManager) {
                // Pages are served from docFragmentList by position, so its order must match
                // docTitleList.
                override fun getItem(position: Int): Fragment {
                    return docFragmentList[position]
                }

                override fun getCount(): Int {
                    return docFragmentList.size
                }

            }
        pager?.setCurrentItem(currentPage)
        // A limit of size minus one keeps every page alive next to the current one, so switching
        // tabs does not rebuild them.
        pager?.setOffscreenPageLimit(docFragmentList.size - 1)
        pager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                Logger.debug(logTag, "onPageSelected: $position")
                currentPage = position
            }
        })
    }

    /**
     * Example: spanRangeList holds (4, 8) and the user types "x" at 6. The span region now runs
     * from 4 to 9, so replace(4, 9, "x") leaves just "x" at 4 and the cursor moves to 5.
     */
    private fun replaceSpans(start: Int, char: String) {
        for (range in spanRangeList) {
            // The check includes both ends, so typing directly before or directly after a coloured
            // run also replaces it.
            if (range.first <= start && range.second >= start) {
                internalEditing = true
                // Styling is stripped from the region first, so the typed character is not drawn
                // with the old run's colour or background.
                clearSpans(range, char)
                // This edit fires the watcher again: onTextChanged is skipped, but
                // afterTextChanged runs collectSpans, which rebuilds spanRangeList during this
                // loop.
                inputEditText?.text?.replace(range.first, range.second + char.length, char)
                inputEditText?.setSelection(range.first + char.length)
                internalEditing = false
                // Leaving right after one replacement is required, because the list being iterated
                // has just been rebuilt by collectSpans.
                break
            }
        }
    }

    /**
     * Removes every ReplacementSpan and ForegroundColorSpan between span.first and span.second
     * plus the inserted length.
     */
    private fun clearSpans(span: Pair<Int, Int>, char: String) {
        val length = inputEditText?.text?.length ?: 0
        // Removal happens only when the text covers that whole region; otherwise the spans stay,
        // while the replace in replaceSpans still runs.
        if (length >= span.second + char.length) {
            val replacementSpans = inputEditText?.text?.getSpans(
                span.first, span.second + char.length,
                ReplacementSpan::class.java
            )
            replacementSpans?.forEach {
                inputEditText?.text?.removeSpan(it)
            }
            val colorSpans = inputEditText?.text?.getSpans(
                span.first, span.second + char.length,
                ForegroundColorSpan::class.java
            )
            colorSpans?.forEach {
                inputEditText?.text?.removeSpan(it)
            }
        }
    }

    /**
     * Example: for a coloured span from 4 to 8, a cursor at 5, 6 or 7 is moved back to 4, while 4
     * and 8 are left alone, so the cursor cannot rest inside a coloured run.
     */
    private fun moveCursorOutSpan() {
        val text = inputEditText?.text
        val index = inputEditText?.selectionStart ?: 0
        if (text is Spanned) {
            val spans = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
            spans.forEach {
                val start = text.getSpanStart(it)
                val end = text.getSpanEnd(it)
                if (start + 1 <= index && index < end) {
                    inputEditText?.setSelection(start)
                    return
                }
            }
        }
    }

    /**
     * Turns a partial deletion inside a coloured run into removal of the whole run. Example: a
     * span from 4 to 8, with a backspace on its last character, gives start 7 and count 1.
     * hasStart gives endStart 4, and hasEnd gives positionMax 0, so delete(4, 7) removes what is
     * left.
     */
    private fun parseDeleteChar(start: Int, count: Int) {
        var endStart = 0;
        var positionMax = 0;
        val lastCharPosition = count + start
        var hasStart = false;
        var hasEnd = false;
        spanRangeList.forEach {
            // The deletion began strictly inside a span, so the head of that span, from endStart
            // to start, is still in the text.
            if (it.first < start && it.second > start) {
                endStart = it.first;
                hasStart = true;
            }
            // The deletion ended inside the span or at its end, so positionMax characters of the
            // span's tail now follow start in the new text. When several spans match, the last
            // match wins.
            if (it.first < lastCharPosition && it.second >= lastCharPosition) {
                positionMax = it.second - lastCharPosition;
                hasEnd = true;
            }
        }
        try {
            // Both pieces delete from endStart to start plus positionMax; head only deletes from
            // endStart to start; tail only deletes from start to start plus positionMax. The
            // checks skip reversed ranges.
            if (hasStart && hasEnd) {
                internalEditing = true
                val endDelete = positionMax + start;
                if (endDelete >= endStart) {
                    inputEditText?.text?.delete(endStart, endDelete);
                }
                internalEditing = false;
            } else if (hasStart) {
                internalEditing = true
                if (start >= endStart) {
                    inputEditText?.text?.delete(endStart, start);
                }
                internalEditing = false;
            } else if (hasEnd) {
                internalEditing = true
                val endDelete = positionMax + start;
                if (endDelete >= start) {
                    inputEditText?.text?.delete(start, endDelete);
                }
                internalEditing = false;
            }
        } catch (oe: IndexOutOfBoundsException) {
            Log.d(logTag, "parseDeleteChar: $oe")
        }
    }

    /**
     * Returns false when there is no input. Otherwise true only when the laid-out text is taller
     * than the view and the scroll offset satisfies one of the two padding comparisons.
     */
    private fun isLongText(text: AppCompatEditText?): Boolean {
        if (text == null) {
            return false
        }
        val bounds = text.scrollY
        // A positive difference means the text's layout is taller than the view, so the view can
        // scroll its own content.
        val height = text.layout.height - text.height
        val padding = text.paddingTop + text.paddingBottom
        return height > 0 && (bounds < height - padding || bounds > padding)
    }

    class BoldColorTransitionPagerTitleView(context: Context?) :
        ColorTransitionPagerTitleView(
            context
        ) {
        /**
         * onDeselected clears bold and onSelected sets it, so the selected tab title is drawn bold and the others
         * plain.
         */
        override fun onDeselected(index: Int, totalCount: Int) {
            super.onDeselected(index, totalCount)
            paint.isFakeBoldText = false
            invalidate()
        }

        override fun onSelected(index: Int, totalCount: Int) {
            super.onSelected(index, totalCount)
            paint.isFakeBoldText = true
            invalidate()
        }
    }

    override fun onResume() {
        super.onResume()
        // Brings the deep search view up to date each time the fragment comes back to the
        // foreground.
        refreshDeepSearch()
    }

    fun showTabs() {
        // Clears focus from the input before showing the tabs, then aligns the pager under the
        // header on the next frame.
        inputEditText?.clearFocus()
        allTabLayout?.setVisibility(View.VISIBLE)
        viewPager?.setVisibility(View.VISIBLE)
        scheduleTopMarginUpdate()
    }

    fun hideTabs() {
        allTabLayout?.setVisibility(View.GONE)
        viewPager?.setVisibility(View.GONE)
        // After the tabs are hidden, the page scrolls so the input is in view again.
        scrollEditTextToBottom()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        allTabLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(null)
    }

    private fun refreshDeepSearch() {
        deepSearchView?.refresh()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun parseSendMessage() {
        // The keyboard is hidden even when the message turns out to be blank and nothing is sent.
        KeyboardUtils.hideKeyboard(inputEditText)
        val value = inputEditText?.text.toString()
        if (value.isBlank()) {
            return
        }
        val content = presenter?.files
        // presenter.files goes along as the attachments, with the drafting string as the message
        // tip.
        sendMessage(value, content, getString(R.string.str_doc_drafting))
        // Clearing the input goes through the watcher as a deletion, then refreshSendIcon disables
        // the send icon.
        inputEditText?.setText("")
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun clearFileList() {
        // Does nothing when no files are attached, so the strip's visibility is left unchanged.
        val size = presenter?.files?.size ?: 0
        if (size > 0) {
            presenter?.files?.clear()
            filePreviewAdapter?.notifyDataSetChanged()
            fileListView?.visibility = View.GONE
        }
    }

    private fun sendMessage(sendValue: String, content: List<HxFile>?, messageTip: String) {
        // The URL is built from the current file list before clearFileList empties it below.
        val tContent = SchemeRouter.buildMessageSchemeUrl(
            "SendMessage",
            sendValue,
            content,
            messageTip
        )
        SchemeRouter.openConversationPage(activity, null, tContent)
        clearFileList()
    }

    private fun refreshSendIcon() {
        // The send icon is enabled with the active background only while ViewUtils.isValidText
        // accepts the current text; otherwise it is disabled with the inactive background.
        if (ViewUtils.isValidText(inputEditText?.text.toString())) {
            sendMsgIcon?.setEnabled(true)
            sendMsgIcon?.setBackgroundResource(R.drawable.bg_ic_send)
        } else {
            sendMsgIcon?.setEnabled(false)
            sendMsgIcon?.setBackgroundResource(R.drawable.ic_unsend)
        }
    }

    /**
     * Returns false only for a null builder. Items with empty text are skipped. Each character
     * with a background colour gets its own RoundBackgroundSpan, and only the first and last are
     * flagged so the run is drawn with rounded ends.
     */
    private fun appendSpanText(ssb: SpannableStringBuilder?, items: List<RichTextItem>): Boolean {
        if (ssb == null) {
            return false
        } else {
            items.forEachIndexed { index, richTextItem ->
                if (richTextItem != null && !TextUtils.isEmpty(richTextItem.text)) {
                    ssb.append(richTextItem.text)
                    if (!TextUtils.isEmpty(richTextItem.textColor)) {
                        val color = richTextItem.textColor.toColorInt()
                        // The range ends at the builder's new length. Example: with 5 characters
                        // already present, appending "name" colours 5 to 9.
                        ssb.setSpan(
                            ForegroundColorSpan(color),
                            ssb.length - richTextItem.text.length,
                            ssb.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    //补充首尾圆角
                    if (!TextUtils.isEmpty(richTextItem.bgColor)) {
                        repeat(richTextItem.text.length) {
                            val first = it == 0
                            val last = it == richTextItem.text.length - 1
                            val backgroundSpan = RoundBackgroundSpan(
                                richTextItem.bgColor.toColorInt(),
                                if (!TextUtils.isEmpty(richTextItem.textColor)) richTextItem.textColor.toColorInt() else (inputEditText?.currentTextColor ?: Color.BLACK),
                                first,
                                last,
                                DensityUtils.dp2px(context, 5F),
                                5F
                            )
                            // Each character gets its own one-character range, 5 + it to 6 + it in
                            // the example above.
                            ssb.setSpan(
                                backgroundSpan,
                                ssb.length - richTextItem.text.length + it,
                                ssb.length - richTextItem.text.length + it + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }
            }
            return true
        }
    }

    /**
     * Only ForegroundColorSpan runs are recorded, so text that has only a background colour is not
     * treated as a unit by the edit handlers.
     */
    private fun collectSpans() {
        spanRangeList.clear()
        val text = inputEditText?.text
        if (text is Spanned) {
            val spans = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
            spans.forEach {
                val start = text.getSpanStart(it)
                val end = text.getSpanEnd(it)
                spanRangeList.add(Pair(start, end))
            }
        }
    }

    private fun scheduleTopMarginUpdate() {
        // Returns early only when the pager exists and is hidden; a null pager passes here and is
        // then caught inside the posted block.
        if (viewPager != null && viewPager?.visibility != View.VISIBLE) {
            return
        }
        // Posted so it runs after the current layout pass, when the header's screen position and
        // height are final.
        rootScrollView?.post {
            val header = allTabLayout ?: return@post
            val pager = viewPager ?: return@post
            val location = IntArray(2)
            header.getLocationOnScreen(location)
            // Example: a header at screen y 600, 120 px tall, at a density where 12dp is 36 px,
            // gives a top margin of 756. The cast requires the pager's parent to give FrameLayout
            // params.
            val marginTop = location[1] + header.height + DensityUtils.dp2px(hostActivity, 12F)
            val lp = pager.layoutParams as FrameLayout.LayoutParams
            lp.topMargin = marginTop
            pager.layoutParams = lp
        }
    }

    private fun scrollEditTextToBottom() {
        // The 100 ms delay lets the new line be laid out first. The scroll happens only while more
        // content lies below, and it targets the scroll view's bottom coordinate.
        ThreadUtils.runDelayed({
            if (rootScrollView?.canScrollVertically(1) == true) {
                val scrollY = rootScrollView?.bottom ?: return@runDelayed
                rootScrollView?.smoothScrollTo(0, scrollY)
            }
        }, 100L)
    }

    private fun getFilePath() {
        val currentCount = presenter?.files?.size ?: 0
        // The limit is the value returned by UploadLimits.getMaxUploadSizeMb(), compared against
        // the number of attached files.
        val maxCount = UploadLimits.getMaxUploadSizeMb()
        // Only an exact match with the limit shows the hint instead of opening the dialog.
        if (currentCount == maxCount) {
            hostActivity?.let {
                ToastUtils.show(UploadLimits.getUploadSizeHint(it))
            }
        } else {
            showSelectFileDialog({
                presenter?.files?.add(it)
                refreshFileList()
            }, {
                // remaining slots are taken from the counts read before the dialog opened
                val surplusSize = maxCount - currentCount
                // Example: with a limit of 9 and 7 files, 4 picked files leave 2 slots, so only
                // the first 2 are added and the hint is shown.
                if (it.size > surplusSize) {
                    val subList = it.subList(0, surplusSize)
                    hostActivity?.let { ctx ->
                        ToastUtils.show(UploadLimits.getUploadSizeHint(ctx))
                    }
                    presenter?.files?.addAll(subList)
                } else {
                    presenter?.files?.addAll(it)
                }
                refreshFileList()
            })
        }
    }

    private fun pickFileFromDevice(onSinglePicked: (file: HxFile) -> Unit) {
        // Does nothing unless the host is a DoucumentActivity, because FilePicker is handed that
        // activity.
        val docActivity = (activity as? DoucumentActivity) ?: return
        FilePicker.instance.pickFile(docActivity) { filePath, result ->
            if (filePath != null && result) {
                onSinglePicked(filePath)
            }
        }
    }

    private fun pickFileByMediaType(mediaType: Int, onSinglePicked: (file: HxFile) -> Unit) {
        // Asks for a single item. The last lambda turns loading on when picking starts, and the
        // result lambda turns it off whether or not a file came back.
        UploadPictureTools.openWithPermission(
            mediaType,
            1,
            { files, result ->
                if (!files.isNullOrEmpty() && result) {
                    onSinglePicked(files.first())
                }
                setLoadingState(false)
            }, { setLoadingState(true) })

    }

    private fun showSelectFileDialog(
        onSinglePicked: (file: HxFile) -> Unit,
        onMultiplePicked: (files: List<HxFile>) -> Unit
    ) {
        // Each option value routes to a picker. Options 1, 2 and 4 deliver one file to
        // onSinglePicked; option 3 parses the chooser's string into a list for onMultiplePicked.
        val dialog = SelectFileOrPicDialog.newInstance(null)
        dialog.setOnSelected {
            when (it) {
                1 -> {
                    pickFileByMediaType(0, onSinglePicked)
                }

                2 -> {
                    pickFileByMediaType(1, onSinglePicked)
                }

                3 -> {
                    WxMiniProgramHelper.launchFileChooser(null, null) {
                        // An invalid or empty result from the chooser, or a parse that yields no
                        // files, is ignored.
                        if (ViewUtils.isValidText(it)) {
                            val selectedFiles = WxMiniProgramHelper.parseHxFiles(it)
                            if (selectedFiles != null && selectedFiles.isNotEmpty()) {
                                onMultiplePicked(selectedFiles)
                            }
                        }
                    }
                }

                4 -> {
                    pickFileFromDevice(onSinglePicked)
                }
            }
        }
        dialog.show(childFragmentManager, "SelectWxFileDialog")
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshFileList() {
        // The strip is made visible before the adapter is notified, so newly added files show at
        // once.
        fileListView?.visibility = View.VISIBLE
        filePreviewAdapter?.notifyDataSetChanged()
        val files = presenter?.files
        if (files != null && files.size > 0) {
            // After 500 ms, scrolls to the last file, but only if the strip can still scroll to
            // the right; the file count is read when the delayed block runs.
            ThreadUtils.runDelayed({
                if (fileListView?.canScrollHorizontally(1) == true) {
                    fileListView?.smoothScrollToPosition(files.size - 1)
                }
            }, 500L)
        }
    }
}
