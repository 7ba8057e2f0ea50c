package com.evtanix.legaladvice.chat.convert

import com.evtanix.legaladvice.chat.data.CardSseAnswerContent
import com.evtanix.legaladvice.chat.data.CardSseContents
import com.evtanix.legaladvice.chat.data.SseThinkingData

/**
 * Receives one streamed answer from SseChatManager, always on the UI thread: onStart when the
 * session starts, onFinish when the stream opens, onEvent/onThinking while it runs and onAnswer
 * exactly once at the end.
 */
interface ChatSseListener {
    fun onStart() {}

    fun onFinish() {}

    fun onComplete() {}

    fun onThinking(data: SseThinkingData?) {}

    fun onEvent(data: CardSseContents)

    fun onAnswer(data: CardSseAnswerContent)
}
