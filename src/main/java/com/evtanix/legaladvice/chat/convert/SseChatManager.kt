/*
 * Keeps one server-sent event stream per chat message, starting with startSession, and turns its
 * events into listener callbacks. SseListener parses each event as CardSseContents. Status 2 and 3
 * events go straight to the listener. Status 1 fragments of thinking, search status or answer text
 * are queued. Any other status builds the final answer. drainQueue plays the queue one entry at a
 * time with coroutines on the main dispatcher, and each entry's completion polls it and drains the
 * next. IO failures reconnect with the last event id. All state is singleton fields, and
 * resetState must clear connected before another startSession can open a stream.
 */
package com.evtanix.legaladvice.chat.convert

import com.evtanix.legaladvice.callback.LegalApi
import com.evtanix.legaladvice.chat.data.CardFileDownload
import com.evtanix.legaladvice.chat.data.CardSseAnswerContent
import com.evtanix.legaladvice.chat.data.CardSseContents
import com.evtanix.legaladvice.chat.data.MsgLawCaseReferSummary
import com.evtanix.legaladvice.chat.data.QueuedData
import com.evtanix.legaladvice.chat.data.SseThinkingData
import com.evtanix.legaladvice.core.thread.ThreadUtils
import com.evtanix.legaladvice.http.HttpService
import com.evtanix.legaladvice.http.HttpService.HttpResponse
import com.evtanix.legaladvice.service.ServiceLocator
import com.evtanix.legaladvice.core.callback.ResultCallback
import com.evtanix.legaladvice.common.utils.DensityUtils
import com.evtanix.legaladvice.util2.JsonUtils
import com.evtanix.legaladvice.util.FeatureInit
import com.evtanix.legaladvice.util.Logger
import com.evtanix.legaladvice.util.ViewUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import java.io.IOException
import java.util.concurrent.LinkedBlockingDeque
import kotlin.coroutines.CoroutineContext

/**
 * 消息 SSE 连接与接收管理器。
 * 负责维护 SSE 长连接的建立、断线重连、内容逐字追赶动画、思考过程展示，
 * 以及把最终内容通过回调分发给调用方。
 */
object SseChatManager : CoroutineScope {
    // 协程作用域：Main.immediate 调度 + SupervisorJob
    override val coroutineContext: CoroutineContext = Dispatchers.Main.immediate + SupervisorJob()

    // 当前消息内容是否已传完
    private var streamEnded = false
    // 是否显式请求停止
    private var stopRequested = false

    /**
     * Accumulated answer text for the current message. Type 8 queue entries and the content job
     * read this same builder, so text appended later is seen by a job that is already running.
     */
    private val contentBuilder: StringBuilder = StringBuilder()
    // 最终回答内容
    private var pendingContent: CardSseAnswerContent? = null
    // 当前消息 ID
    private var currentMessageId: String? = null
    // 思考耗时（秒）
    private var thinkingElapsed = 0
    // 重试次数
    private var retryCount = 0
    // 标记是否已建立 SSE 连接
    private var connected = false
    // 是否有事件正在逐字或思考过程动画中，禁止并发 drain
    private var queueBusy = false
    // 单事件逐字展示：内容逐字展示任务
    private var contentJob: Job? = null
    // 单事件逐字展示：思考过程展示任务
    private var thinkingJob: Job? = null
    // 等待网络恢复后重连的回调
    private var pendingRetryCallback: ((Boolean) -> Unit)? = null
    // 待展示的事件队列
    private val eventQueue = LinkedBlockingDeque<QueuedData>()
    // 恢复断流时使用，最近一次收到的 SSE 事件 ID
    private var lastEventId: Int? = null
    // 首个回答内容到达时的事件 ID
    private var streamStartEventId: Int? = null
    /**
     * Receives onStart, onEvent, onThinking and onAnswer. emitAnswerComplete nulls it, so each
     * binding gets at most one final answer.
     */
    private var contentCallback: ChatSseListener? = null

    /**
     * Null until the first answer text arrives, and null again after resetState.
     */
    fun getSessionEventId() = streamStartEventId

    /**
     * For the same message id the callback is swapped first. If that stream already ended, the
     * stored final answer is replayed to the new callback. If it is still connected, the method
     * returns with only the callback replaced. A different id while connected is ignored, callback
     * included.
     */
    fun startSession(messageId: String?, callback: ChatSseListener?) {
        // 消息 ID 相同：重新绑定回调；若流已结束则直接投递最终内容
        if (messageId != null && messageId == currentMessageId) {
            contentCallback = callback
            if (streamEnded) {
                dispatchPendingContent()
                return
            }
        }
        // 已连接时不重复创建长连接
        if (connected)
            return
        contentCallback = callback
        contentBuilder.clear()
        eventQueue.clear()
        streamStartEventId = null
        callback?.onStart()

        currentMessageId = messageId
        pendingContent = null
        // A null resume id subscribes from the start of the message.
        requestSse(messageId, null)
    }

    private fun cancelJobs() {
        contentJob?.cancel()
        thinkingJob?.cancel()
    }

    private fun enqueue(data: QueuedData) {
        eventQueue.offer(data)
    }

    private fun enqueueStatus(type: Int, text: String?) {
        enqueue(QueuedData(type, content = text))
    }

    private fun enqueueThinkingText(text: String?) {
        val sb = StringBuilder().append(text)
        enqueue(QueuedData(7, sb))
    }

    private fun requestSse(messageId: String?, resumeEventId: Int?) {
        LegalApi.getInstance().subscribeMessageSse(messageId, "", resumeEventId, SseListener(messageId))
    }

    private class SseListener(private val messageId: String?) : EventSourceListener() {
        override fun onOpen(eventSource: EventSource, response: Response) {
            super.onOpen(eventSource, response)
            Logger.debug("MessageSseUtil", "open")
            // A reconnect does not clear contentBuilder or the queue, so resumed text is appended
            // to what has already been shown.
            contentCallback?.onFinish()
            connected = true
            streamEnded = false
            stopRequested = false
            thinkingElapsed = 0
        }

        override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
            super.onEvent(eventSource, id, type, data)
            //断开长连接时，也需要记录最后一次id，如果网络异常断开，重新连接的时候，需要带上这个id
            Logger.debug("MessageSseUtil", "onEvent:id:$messageId $id $data")
            // A missing or non-numeric id sets this to null, so a later reconnect resumes without
            // an id.
            lastEventId = id?.toIntOrNull()

            // Data that fails to parse is dropped, but its id has already been recorded above.
            val parsed = JsonUtils.parseJson(data, CardSseContents::class.java) ?: return

            when (parsed.content_status) {
                // 状态 2、3：内容不为空时直接分发
                2, 3 -> {
                    if (parsed.content != null) {
                        dispatchContentEvent(parsed)
                    }
                }
                // 逐字展示：进入队列等待播放完成
                1 -> {
                    val thinkingContent = parsed.reasoning_content
                    // Reasoning text takes priority: an event carrying both reasoning and content
                    // only queues the reasoning.
                    if (thinkingContent != null && ViewUtils.isNonEmpty(thinkingContent)) {
                        when (parsed.type) {
                            5 -> appendStatus(5, thinkingContent)
                            6 -> appendStatus(6, thinkingContent)
                            else -> appendThinkingText(thinkingContent)
                        }
                    }else {
                        val content = parsed.content
                        if (content != null && ViewUtils.isNonEmpty(content)) {
                            // Only the first answer event sets this, so later events keep the
                            // original start id.
                            if (streamStartEventId == null) { streamStartEventId = lastEventId }
                            appendAnswerText(content) }
                    }
                    // 更新思考耗时
                    val elapsed = parsed.thinking_elapsed_secs
                    if (elapsed != null)
                        thinkingElapsed = elapsed.toInt()

                    // Returns at once if a display job is already running; that job then reaches
                    // the new fragment itself.
                    drainQueue()
                }
                else -> {
                    // Any other status, null included, ends the stream. The running animations
                    // stop, and the event's own content replaces the streamed text in the final
                    // answer.
                    streamEnded = true
                    cancelJobs()
                    val content = parsed.content
                    pendingContent = CardSseAnswerContent(0, content, parsed.stream_refer_items, parsed.refer_summary, parsed.download_file)
                    dispatchPendingContent()
                }
            }
        }

        override fun onClosed(eventSource: EventSource) {
            super.onClosed(eventSource)
            Logger.debug("MessageSseUtil", "onClosed")
            if (!streamEnded) {
                // A close without a final event builds the answer from the text gathered so far,
                // with status 0.
                finishAnswerContent(0)
            }
            resetState()
        }

        override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
            super.onFailure(eventSource, t, response)
            Logger.debug("MessageSseUtil", "onFailure")
            // Status 3 marks a stream stopped through stopSseRequest; other failures finish with
            // 0.
            val ended = if (stopRequested) 3 else 0
            if (shouldRetry(t) && !stopRequested) {
                requestWhenOnline(messageId, lastEventId)
            } else {
                resetState()
                finishAnswerContent(ended)
            }
        }

    }

    /**
     * A null throwable or any error that is not an IOException never retries, so the stream
     * finishes at once.
     */
    private fun shouldRetry(e: Throwable?): Boolean {
        // retryCount here is the field. It grows with each reconnect, online or after the network
        // comes back, so a stream that keeps failing is finished after two.
        return e is IOException && retryCount < 2
    }

    // 有网时直接重连；无网时注册网络恢复回调
    private fun requestWhenOnline(messageId: String?, resumeEventId: Int?) {
        // When online, the retry is counted and requestSseWithRetry runs its probe request before
        // resubscribing.
        if (DensityUtils.isNetworkAvailable()) {
            retryCount += 1
            requestSseWithRetry(messageId, resumeEventId, 0)
            return
        }
        // One retry lambda is kept and reused until resetState clears it.
        if (pendingRetryCallback == null) {
            pendingRetryCallback = { isOnLine ->
                if (isOnLine) {
                    retryCount += 1
                    requestSse(messageId, resumeEventId)
                    // It unregisters itself after the first online notification, so later
                    // connectivity changes do not subscribe again.
                    pendingRetryCallback?.let {
                        FeatureInit.removeOnlineCallback(it)
                    }
                }
            }
        }

        pendingRetryCallback?.let {
            FeatureInit.addOnlineCallback(it)
        }
    }

    // 失败时每 5 秒重试一次，最多 5 次
    private fun requestSseWithRetry(messageId: String?, resumeEventId: Int?, retryCount: Int) {
        // The retryCount parameter shadows the field and counts only probe attempts. Attempts 0 to
        // 4 each schedule another try 5000 ms later, and a failure at 5 ends the stream, for six
        // probes in total.
        LegalApi.getInstance().testNacos(object : ResultCallback<HttpResponse> {
            override fun onStart() {}

            override fun onSuccess(t: HttpResponse?) { requestSse(messageId, resumeEventId) }

            override fun onFailure(code: Int, message: String?, throwable: Throwable?) {
                if (retryCount < 5) {
                    ThreadUtils.postDelayed({ requestSseWithRetry(messageId, resumeEventId, retryCount + 1) }, 5000)
                } else {
                    resetState()
                    finishAnswerContent(0)
                }
            }
        })
    }

    /**
     * A new type 8 entry is queued only when the tail is not one already, because that entry's job
     * reads contentBuilder directly. For example, with queue [7], "Hi" gives [7 ending, 8], and a
     * following "!" only grows the builder to "Hi!". A type 8 entry completes only after the
     * stream ends, so anything queued behind it waits.
     */
    private fun appendAnswerText(text: String) {
        val lastData = eventQueue.peekLast()
        contentBuilder.append(text)
        //文本消息
        if (lastData == null) {
            enqueue(QueuedData(8, contentBuilder))
            return
        }

        if (lastData.type != 8) {
            enqueue(QueuedData(8, contentBuilder))
        }
        // 上一个事件是思考过程时，标记其结束
        if (lastData.type == 7) lastData.isEnding = true
    }

    // 搜索/指引状态（type 5、6）入队，并结束上一个思考过程
    private fun appendStatus(type: Int, text: String?) {
        // Marking the thinking entry as ending lets its job finish once its text is shown, so this
        // status entry plays next.
        val lastEvent = eventQueue.peekLast()
        if (lastEvent != null && lastEvent.type == 7) lastEvent.isEnding = true
        enqueueStatus(type, text)
    }

    private fun appendThinkingText(text: String?) {
        // When the last entry is a thinking entry, the fragment is appended to its builder. The
        // running thinking job then picks it up on its next tick instead of starting a new entry.
        val tmp = eventQueue.peekLast()?.takeIf { it.type == 7 }?.contentBuilder
        // Otherwise a new thinking entry starts with its own builder.
        if (tmp != null) {
            tmp.append(text)
        } else {
            enqueueThinkingText(text)
        }
    }

    // 逐字队列消费循环，每次处理队首事件（内容逐字或思考过程），
    // 动画完成后回调再递归 drain 消费下一项。
    @Synchronized
    private fun drainQueue() {
        // queueBusy allows only one display job at a time; drainQueue runs on the network thread
        // (events) and the main thread (finished jobs), so the check and set hold the lock. The
        // head entry is peeked, not polled, so appends can still reach it through peekLast until
        // its job completes.
        if (queueBusy || eventQueue.isEmpty()) return
        // The queue can be emptied by another thread between the check and the peek, so busy is
        // released here.
        val data = eventQueue.peek() ?: run {
            queueBusy = false
            return
        }
        queueBusy = true
        when (data.type) {
            7 -> {
                val builder = data.contentBuilder
                // A thinking entry without a builder is dropped and the next entry is drained at
                // once.
                if (builder == null) {
                    eventQueue.poll()
                    queueBusy = false
                    drainQueue()
                    return
                }
                // isEnding is passed as a lambda so that the job sees the flag when
                // appendAnswerText or appendStatus sets it later.
                startShowThinking(builder, { data.isEnding }) {
                    eventQueue.poll()
                    queueBusy = false
                    drainQueue()
                }
            }
            5, 6 -> {
                // Status entries display in a single step on the UI thread, and busy stays set
                // until that step runs.
                ThreadUtils.runOnUiThread {
                    emitThinking(data.type, data.content)
                    eventQueue.poll()
                    queueBusy = false
                    drainQueue()
                }
            }
            8 -> {
                startShowContent {
                    eventQueue.poll()
                    queueBusy = false
                    drainQueue()
                }
            }
        }
    }

    private fun startShowThinking(
        builder: StringBuilder,
        isEnding: () -> Boolean,
        onComplete: () -> Unit
    ) {
        thinkingJob?.cancel() //取消上一个
        // Progress is local to each job. For a 25-character builder, ticks 60 ms apart show 10, 20
        // and then 25 characters. The job then checks every 100 ms until the entry is marked
        // ending. Each tick sends the whole prefix, not just the new part.
        var showedLength = 0
        thinkingJob = launch {
            try {
                while (true) {
                    if (showedLength < builder.length) {
                        // Once the stream has ended the job exits without calling onComplete, so
                        // the queue is not advanced.
                        if (!streamEnded) {
                            // 每次多展示 10 个字
                            val next = minOf(showedLength + 10, builder.length)
                            // 抛出当前思考过程文本
                            emitEvent(null, builder.substring(0, next))
                            emitThinking(7, builder.substring(0, next))
                            showedLength = next
                            delay(60L)
                        }
                        // 流已结束，退出
                        else return@launch
                    }
                    else {
                        //已播完且已收到结束信号
                        if (isEnding.invoke()) {
                            // onComplete runs inside this coroutine, so the next entry starts on
                            // the main dispatcher.
                            onComplete()
                            return@launch
                        }
                        //等待下一个片段到位
                        delay(100L)
                    }
                }
            } catch (e: CancellationException){
            } catch (e: Exception) {
                Logger.debug("MessageSseUtil","startShowThinkingTxt: 思考过程展示异常 ${e.javaClass.simpleName}")
            }
        }
    }

    private fun startShowContent(onComplete: () -> Unit) {
        contentJob?.cancel()
        var showedLength = 0
        contentJob = launch {
            try {
                while (true) {
                    // The job completes only after the stream has ended and all text has been
                    // shown.
                    if (showedLength >= contentBuilder.length && streamEnded) {
                        //已经播完且收到流结束事件
                        onComplete()
                        return@launch
                    } else if (!streamEnded) {
                        // 流未结束：推送新增内容后等待
                        val total = contentBuilder.length
                        // Every 50 ms the whole text so far is pushed if it grew. For example, if
                        // the builder grows from 0 to 12 and then to 30 characters, two events
                        // carry prefixes of length 12 and 30.
                        if (total > showedLength) {
                            showedLength = total
                            emitEvent(contentBuilder.substring(0, showedLength), null)
                        }
                        delay(50L)
                    } else return@launch
                }
            } catch (e: CancellationException) {
            } catch (e: Exception) {
                Logger.debug("MessageSseUtil","startShowContent: 内容展示异常 ${e.javaClass.simpleName}")
            }
        }
    }

    private fun dispatchContentEvent(parsed: CardSseContents?) {
        if (parsed != null) {
            // These events skip the queue, so they can reach the listener before queued animations
            // finish.
            ThreadUtils.runOnUiThread {contentCallback?.onEvent(parsed) }
        }
    }

    /**
     * currentMessageId, contentCallback, contentBuilder and pendingContent survive this reset.
     * With streamEnded set, startSession for the same id can therefore replay the final answer.
     */
    private fun resetState() {
        connected = false
        stopRequested = false
        streamEnded = true
        queueBusy = false
        cancelJobs()
        // A session cleared while waiting for the network no longer reconnects when it is back.
        pendingRetryCallback?.let { FeatureInit.removeOnlineCallback(it) }
        pendingRetryCallback = null
        retryCount = 0
        lastEventId = null
        streamStartEventId = null
        thinkingElapsed = 0
        eventQueue.clear()
    }

    /**
     * Forgetting the message id makes the next startSession connect fresh, even for the same id.
     */
    fun clearSession() {
        currentMessageId = null
        resetState()
    }

    fun cancelCurrentRequest() {
        LegalApi.getInstance().cancelMessage(currentMessageId ?: "")
    }

    fun stopSseRequest() {
        // 标记为主动停止，失败回调中不再重试
        stopRequested = true
        // cancelAll is called on the whole HttpService, not just this stream. If onFailure
        // follows, it finishes with status 3 instead of retrying.
        ServiceLocator.getInstance().getService(HttpService::class.java)?.cancelAll()
    }

    fun stopSseWhenFinish(){
        Logger.debug("MessageSseUtil","stopSseWhenFinish: ")
        if (connected) {
            // The callback is dropped first, so the final answer built when the stream stops is
            // not delivered to it.
            contentCallback = null
            stopSseRequest()
        }
    }

    private fun finishAnswerContent(status: Int?) {
        // An answer built here from streamed text carries no refer items, summary or download
        // file.
        pendingContent = CardSseAnswerContent(status, contentBuilder.toString(), null, null)
        dispatchPendingContent()
    }

    private fun dispatchPendingContent() {
        // The fields are read before posting, so the UI-thread block uses this answer even if
        // pendingContent is replaced in the meantime.
        val content = pendingContent ?: return
        val ccontent = content.content
        val refer = content.stream_refer_items
        val status = content.status
        val downloadFile = content.download_file
        val referSummary = content.refer_summary
        ThreadUtils.runOnUiThread {
            emitAnswerComplete(status, ccontent, refer, referSummary, downloadFile)
        }
    }

    private fun emitAnswerComplete(
        status: Int?,
        content: String?,
        streamReferItems: List<*>?,
        referSummary: MsgLawCaseReferSummary?,
        downloadFile: CardFileDownload?
    ) {
        contentCallback?.onAnswer(
            CardSseAnswerContent(status, content, streamReferItems, referSummary, downloadFile)
        )
        contentCallback = null
    }

    /**
     * Wraps the text as a status 1 event carrying the current thinking time in seconds.
     */
    private fun emitEvent(markdownContent: String?, thinkingContent: String?) {
        contentCallback?.onEvent(
            CardSseContents(null, markdownContent, 1, thinkingContent, thinkingElapsed)
        )
    }

    private fun emitThinking(type: Int, text: String?) {
        contentCallback?.onThinking(
            SseThinkingData(type, text)
        )
    }

}
