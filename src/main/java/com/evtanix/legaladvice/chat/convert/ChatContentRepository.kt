package com.evtanix.legaladvice.chat.convert

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.ConcurrentHashMap

/**
 * The text of answers while they stream, by message id: the answer card saves each update and the
 * draft page shows the saved text and follows it as it grows.
 */
object ChatContentRepository {
    private val contents = ConcurrentHashMap<String, MutableStateFlow<String>>()

    private fun contentOf(messageId: String): MutableStateFlow<String> =
        contents.getOrPut(messageId) { MutableStateFlow("") }

    fun save(messageId: String, content: String) {
        contentOf(messageId).value = content
    }

    /** Empties the saved text; a page that follows this id keeps following it. */
    fun clear(messageId: String) {
        contents[messageId]?.value = ""
    }

    /** The text saved so far, "" when none. */
    fun parseContent(messageId: String): String = contents[messageId]?.value ?: ""

    /** The saved text now and after each update. */
    fun streamContent(messageId: String): Flow<String> = contentOf(messageId)
}
