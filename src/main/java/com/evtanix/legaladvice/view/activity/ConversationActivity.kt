/*
 * Hosts a ConversationFragment in a screen with a title bar, a selection bar, a feedback banner
 * and two advert image slots. initData builds the fragment from the launching intent's
 * "dialogueId" and "schemeUrl" extras and asks the presenter to load adverts. refreshAdverts then
 * binds the first loaded advert to newChatView and the second to inviteUserView. A GIF advert
 * plays one loop and is restarted by a timer whose subscription goes to addDisposable. Screenshot
 * watching is registered in onResume and removed in onPause; a screenshot shows the feedback
 * banner, and result handlers keyed by request code receive onActivityResult calls.
 */
package com.evtanix.legaladvice.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.util.SparseArray
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.bean.MainTopAdverting
import com.evtanix.legaladvice.core.thread.ThreadUtils
import com.evtanix.legaladvice.content.WebUrls
import com.evtanix.legaladvice.callback3.ActivityResultRegistry
import com.evtanix.legaladvice.callback3.ActivityResultRegistry.ActivityResultHandler
import com.evtanix.legaladvice.conversation.presenter.ConversationTopAdPresenter
import com.evtanix.legaladvice.util.ClickUtils
import com.evtanix.legaladvice.util.Logger
import com.evtanix.legaladvice.util.SchemeRouter
import com.evtanix.legaladvice.util.ViewUtils
import com.evtanix.legaladvice.chat.convert.SseChatManager
import com.evtanix.legaladvice.image.GlideImageLoader
import com.evtanix.legaladvice.common.cache.ScreenShotManager
import com.evtanix.legaladvice.common.cache.ScreenShotMonitor
import com.evtanix.legaladvice.view.base.BaseMvpActivity
import com.evtanix.legaladvice.view.fragment.ConversationFragment
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class ConversationActivity :
    BaseMvpActivity<ConversationActivity, ConversationTopAdPresenter?>() , ActivityResultRegistry {

    /**
     * Advert slot for index 1 of the presenter's list; the GIF listener compares its target
     * against this field to pick the drawable field and timer.
     */
    private var inviteUserView: ImageView? = null
    /**
     * Advert slot for index 0 of the presenter's list.
     */
    private var newChatView: ImageView? = null

    private var createChatView: ImageView? = null

    // 广告展示
    private var topGifDrawable: GifDrawable? = null
    /**
     * Each drawable is stored only when a GIF finishes loading into its slot: top for
     * inviteUserView, bottom for newChatView.
     */
    private var bottomGifDrawable: GifDrawable? = null

    // 通知用户反馈
    private var feedbackLayout: LinearLayout? = null

    // 标题栏与选择工具栏
    private var titleLayout: LinearLayout? = null
    /**
     * Shown in place of titleLayout while the fragment is in select mode; switchTitleBar keeps
     * exactly one of the two visible.
     */
    private var selectLayout: RelativeLayout? = null

    /**
     * Created in initData and null before it runs, so every later use goes through a null check or
     * safe call.
     */
    private var conversationFragment: ConversationFragment? = null



    override fun getLayoutId(): Int {
        return R.layout.activity_conversation
    }

    /**
     * Making the status bar transparent here is a side effect of the base class asking for the
     * height; the actual top spacing is applied later by applyStatusBarMargin.
     */
    override fun getStatusBarHeight(): Int {
        StatusBarUtil.setTransparentStatusBar(this)
        return 1
    }

    override fun createPresenter(): ConversationTopAdPresenter {
        return ConversationTopAdPresenter()
    }

    @SuppressLint("CommitTransaction")
    override fun initData() {
        // 处理会话跳转逻辑
        val dialogueId = intent.getStringExtra("dialogueId")
        val schemeUrl = intent.getStringExtra("schemeUrl")
        // Missing extras reach newInstance as null.
        conversationFragment = ConversationFragment.newInstance(dialogueId, schemeUrl)
        if (conversationFragment != null) {
            // commitNow runs the transaction synchronously, so the fragment is attached before
            // loadTopAdverts is called.
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, conversationFragment!!)
                .commitNow()
        }
        // refreshAdverts reads the loaded list back from the presenter's topAdverts.
        getPresenter()?.loadTopAdverts()
    }

    @SuppressLint("CommitTransaction")
    override fun initViews() {

        // 适配沉浸式状态栏
        ThreadUtils.post {
            applyStatusBarMargin()
        }
        feedbackLayout = findViewById(R.id.llFeedBack);
        titleLayout = findViewById(R.id.llTitle)
        selectLayout = findViewById(R.id.rlSelect)
        // Must run before any advert is bound, because the GIF listener identifies its slot by
        // comparing against these two fields.
        findNewChatViews()
        createChatView = findViewById(R.id.ivCreateChat)
        initClickListeners()
    }

    private fun initClickListeners() {
        // Back here finishes directly and skips the select-mode check in onBackPressed.
        findViewById<AppCompatImageView>(R.id.ivBack)?.setOnClickListener(this::onBackClick)
        // 反馈点击事件
        feedbackLayout?.let {
            ClickUtils.setOnSafeClick(it) {
                SchemeRouter.openQrCodeFromArgs(
                    getContext(), WebUrls.instance.getProductUrl()
                )
            }
        }

        findViewById<AppCompatTextView>(R.id.tvCancel)?.setOnClickListener(this::onCancelClick)

        createChatView?.let {
            ClickUtils.setOnSafeClick(it) {
                // CLEAR_TOP with SINGLE_TOP means that if MainActivity is already in the task, the
                // activities above it, this one included, are finished. The existing instance then
                // gets this intent through onNewIntent instead of being recreated.
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("showMainSoftInput", true)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onCancelClick(view: View) {
        // switchTitleBar(false) also tells the fragment to leave select mode.
        switchTitleBar(false)
    }

    /**
     * 应用状态栏高度边距
     */
    private fun applyStatusBarMargin() {
        val statusHeight = StatusBarUtil.getStatusBarHeight(getContext())
        // A height of 0 or -1 leaves llTop's margin untouched; a height of 72 px gives llTop a top
        // margin of 72.
        if (statusHeight != 0 && statusHeight != -1) {
            setTopMargin(statusHeight)

        }
        val window = window
        val decorView = window.decorView
        // LAYOUT_FULLSCREEN lets content draw under the status bar, which is why llTop needs the
        // margin. LIGHT_STATUS_BAR asks for dark icons. The assignment replaces any flags set
        // earlier on the decor view.
        val flag =
            (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        decorView.systemUiVisibility = flag
    }

    private fun setTopMargin(topMargin: Int) {
        val topView = findViewById<RelativeLayout>(R.id.llTop) ?: return
        // The margin is set only when llTop's parent is a ConstraintLayout. Reassigning
        // layoutParams makes the change take effect in the next layout pass.
        val layoutParams = topView.layoutParams as? ConstraintLayout.LayoutParams
        if (layoutParams != null) {
            layoutParams.topMargin = topMargin
            topView.layoutParams = layoutParams
        }
    }

    // 加载广告图片
    private fun loadAdvertImage(view: ImageView?, icon: String?, gifUrl: String?, interval: Int?) {
        if (view == null) return
        // A gifUrl that is non-null and passes ViewUtils.isValidText takes priority; otherwise the
        // static icon is loaded instead.
        if (gifUrl != null && ViewUtils.isValidText(gifUrl)) {
            Glide.with(getContext())
                .asGif()
                .load(gifUrl)
                .listener(object : RequestListener<GifDrawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<GifDrawable>, isFirstResource: Boolean
                    ): Boolean {
                        Logger.debug(getTag(), "mTopAdvertisingView1 onLoadFailed: ")
                        // Returning false keeps Glide's default failure handling on the target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: GifDrawable,
                        model: Any,
                        target: Target<GifDrawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        Logger.debug(getTag(), "mTopAdvertisingView1 onResourceReady: ")
                        // 让gif播放一轮就停
                        if (view == inviteUserView) {
                            topGifDrawable = resource
                            // The GIF plays a single loop; scheduleTopGif restarts it every
                            // interval seconds, and a null interval leaves it at one play.
                            topGifDrawable?.setLoopCount(1)
                            interval?.let { scheduleTopGif(it.toLong()) }
                        } else if (view == newChatView) {
                            bottomGifDrawable = resource
                            bottomGifDrawable?.setLoopCount(1)

                            interval?.let { scheduleBottomGif(it.toLong()) }
                        }

                        // Returning false lets Glide set the drawable on the view as usual.
                        return false
                    }
                })
                .placeholder(R.color.transparent)
                .into(view)
        } else {
            loadImage(icon, view)
        }
    }

    // 反馈通知布局
    private fun showFeedback(show: Boolean) {
        if (show) {
            // While the banner is already visible, repeated screenshots do not restart the
            // animation or queue another hide.
            if (feedbackLayout != null && feedbackLayout?.visibility != View.VISIBLE) {
                feedbackLayout?.setVisibility(View.VISIBLE)
                val animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.feedback_anim_in)
                animationIn.setAnimationListener(object :
                    Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        Logger.debug(getTag(), "llFeedBack startAnim")
                    }

                    @SuppressLint("CheckResult")
                    override fun onAnimationEnd(animation: Animation?) {
                        // The banner hides 3000 ms after the entry animation ends, switching
                        // straight to GONE with no exit animation.
                        ThreadUtils.postDelayed({ showFeedback(false) }, 3000L)
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                        Logger.debug(getTag(), "llFeedBack RepeatAnim")
                    }
                })
                feedbackLayout?.startAnimation(animationIn)
            }
        } else {
            feedbackLayout?.setVisibility(View.GONE)
        }
    }

    private fun loadImage(url: String?, view: ImageView) {
        GlideImageLoader().loadImage(view, url)
    }

    //region 截屏监听
    /**
     * 开始截屏监听
     */
    private fun startScreenShotListener() {
        // Registration runs in a new coroutine on the IO dispatcher, so it finishes after onResume
        // has returned. Only a weak reference to the activity is handed to the monitor.
        CoroutineScope(Dispatchers.IO).launch {
            ScreenShotMonitor.getInstance()
                .register(WeakReference(this@ConversationActivity))
            ScreenShotManager.setListener(ScreenShotCallback(this@ConversationActivity))
        }
    }

    /**
     * 停止截屏监听
     */
    private fun stopScreenShotListener() {
        CoroutineScope(Dispatchers.IO).launch {
            ScreenShotMonitor.getInstance()
                .unregister(WeakReference(this@ConversationActivity))
            ScreenShotManager.removeListener()
        }
    }

    // 处理截取屏幕
    private class ScreenShotCallback(@field:SuppressLint("StaticFieldLeak") private val activity: ConversationActivity) :
        ScreenShotManager.ScreenShotListener() {
        /**
         * The path is ignored; any reported screenshot shows the feedback banner.
         */
        override fun onScreenShot(path: String?) {
            activity.showFeedback(true)
        }
    }

    // 绑定广告位
    private fun bindAdvert(view: ImageView?, advert: MainTopAdverting) {
        // The view is made visible before loading starts; a click opens the advert's scheme_url
        // through SchemeRouter.
        view?.visibility = View.VISIBLE
        loadAdvertImage(view, advert.icon, advert.gif_url, advert.interval)
        view?.let {
            ClickUtils.setOnSafeClick(it) {
                SchemeRouter.openScheme(getContext(), advert.scheme_url)
            }
        }
    }

    // region 广告
    /**
     * 定时启动和停止Gif动画
     */
    private fun scheduleTopGif(intervalTime: Long) {
        // When called from the GIF listener, this field already holds the drawable that just
        // loaded.
        topGifDrawable?.let { scheduleGif(it, intervalTime) }
    }

    /**
     * 定时启动和停止Gif动画
     */
    private fun scheduleBottomGif(intervalTime: Long) {
        bottomGifDrawable?.let { scheduleGif(it, intervalTime) }
    }

    private fun scheduleGif(mGifDrawable: GifDrawable, intervalTime: Long) {
        // Intervals under one second schedule nothing, so the GIF plays its single loop only.
        if (intervalTime < 1L) {
            return
        }
        // First tick after 1 s, then every intervalTime seconds: an interval of 5 restarts the GIF
        // at 1 s, 6 s, 11 s and so on. Ticks are observed on the main thread, where the drawable
        // is drawn.
        val it = Observable.interval(1L, intervalTime, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong -> startGif(mGifDrawable, aLong) }
        addDisposable(it)
    }

    private fun startGif(mGifDrawable: GifDrawable, aLong: Long) {
        // In Glide, start resets the loop count, so the single loop plays again. Stopping first
        // covers a tick that arrives mid-loop; the tick number is not used.
        if (mGifDrawable.isRunning) {
            mGifDrawable.stop()
        }
        mGifDrawable.start()
    }

    private fun findNewChatViews() {
        newChatView = findViewById(R.id.ivNewChat)
        inviteUserView = findViewById(R.id.ivInviteUser)
    }

    //endregion 广告

    //region ActivityResultRegistry

    private val handlerLazy: SparseArray<ActivityResultHandler> by lazy {
        SparseArray<ActivityResultHandler>()
    }

    private fun getHandlerMap(): SparseArray<ActivityResultHandler> {
        return handlerLazy
    }

    override fun registerCallback(requestCode: Int, handler: ActivityResultHandler) {
        // put replaces any handler already stored under the same request code, so the last
        // registration wins.
        getHandlerMap().put(requestCode, handler)
    }

    /**
     * call in onActivityResult
     */
    fun handleActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ): Boolean {
        // An unregistered code returns false. A handler stays registered after it runs, so it
        // serves every later result with that code.
        val handler = getHandlerMap().get(requestCode)
        if (handler != null) {
            handler.onActivityResult(activity, requestCode, resultCode, data)
        }
        return handler != null
    }

    override fun registerCallbacks(requestCodes: Array<Int>, handler: ActivityResultHandler) {
        for (requestCode in requestCodes) {
            // Duplicate codes in the array just store the same handler again.
            registerCallback(requestCode, handler)
        }
    }

    //endregion

    fun refreshAdverts() {
        // Index 0 goes to newChatView and index 1 to inviteUserView. A null or empty list hides
        // both. A one-item list binds newChatView and leaves inviteUserView as it was.
        val adverts: List<MainTopAdverting?>? = getPresenter()?.topAdverts
        if (adverts.isNullOrEmpty()) {
            inviteUserView?.visibility = View.GONE
            newChatView?.visibility = View.GONE
            return
        }
        val newChatAdvert = adverts[0]
        if (newChatAdvert == null) {
            newChatView?.visibility = View.GONE
        } else {
            bindAdvert(newChatView, newChatAdvert)
        }
        if (adverts.size > 1) {
            val newInviteAdvert = adverts[1]
            if (newInviteAdvert == null) {
                inviteUserView?.visibility = View.GONE
            } else {
                bindAdvert(inviteUserView, newInviteAdvert)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // super has already run, so handled or not, nothing further happens.
        if (handleActivityResult(this, requestCode, resultCode, data)) {
            return
        }
    }

    override fun onBackPressed() {
        // In select mode, back leaves select mode instead of closing the screen. switchTitleBar
        // sends changeSelectMode(false) to the fragment a second time.
        if (conversationFragment != null && conversationFragment?.isChatSelectMode() == true) {
            conversationFragment?.changeSelectMode(false)
            switchTitleBar(false);
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The SSE chat session is cleared before the base class tears down.
        SseChatManager.clearSession()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An intent delivered to this existing instance is passed to the same fragment; the
        // fragment is not recreated.
        conversationFragment?.handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        stopScreenShotListener()
    }

    override fun onResume() {
        super.onResume()
        startScreenShotListener()
    }

    /**
     * 切换标题栏与选择栏
     */
    fun switchTitleBar(enter: Boolean) {
        // true shows the selection bar and hides the title; false does the reverse, and both
        // values are forwarded to the fragment.
        if (enter) {
            titleLayout?.visibility = View.GONE
            selectLayout?.visibility = View.VISIBLE
        } else {
            titleLayout?.visibility = View.VISIBLE
            selectLayout?.visibility = View.GONE
        }
        conversationFragment?.changeSelectMode(enter)
    }

    val fragmentState: Int
        get() {
            // 0 when no fragment exists yet; otherwise the fragment's bottom layout height.
            return if (conversationFragment == null) 0 else conversationFragment!!.bottomLayoutHeight()
        }

}
