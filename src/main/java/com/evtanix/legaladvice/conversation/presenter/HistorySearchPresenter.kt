/*
 * Runs a debounced, paged search over chat history. Each keyword waits 300 ms on the main thread,
 * then a page is requested from LegalApi and its results go into chatHistory, which the attached
 * HistorySearchFragment renders through updateList. A refresh resets page to 1 and empties the
 * list, while a load-more increments page. A failed request, or one that returns no list, rolls
 * page back. Both callbacks return early once the view detaches or the fragment's search text
 * differs from the requested keyword, so late responses leave the list alone.
 */
package com.evtanix.legaladvice.conversation.presenter

import com.evtanix.legaladvice.base.mvp.BasePresenter
import com.evtanix.legaladvice.callback.DataCallback
import com.evtanix.legaladvice.callback.LegalApi
import com.evtanix.legaladvice.chat.data.AllChatHistoryData
import com.evtanix.legaladvice.chat.data.ChatHistoryData
import com.evtanix.legaladvice.util2.ToastUtils
import com.evtanix.legaladvice.view.fragment.history.HistorySearchFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class HistorySearchPresenter : BasePresenter<HistorySearchFragment>() {
    /**
     * Replaced on each search call, so only the latest keyword submitted within 300 ms reaches
     * performSearch.
     */
    private var searchJob: Job? = null

    /** 历史会话数据列表 */
    val chatHistory: MutableList<ChatHistoryData> = mutableListOf()
    private var page = 1

    /**
     * Keyword of the last refresh; submitKeyword skips repeats of it, and failures clear it so the
     * same text can be resubmitted.
     */
    private var keyword = ""

    private fun readFragmentKeyword(): String = view?.searchText.orEmpty()

    private fun handleRequestFinished(isRefresh: Boolean, message: String?) {
        if (!isRefresh) {
            // Undoes performSearch's increment so the next load-more retries that page, e.g. page
            // 3 failing returns page to 2.
            page -= 1
        } else {
            clearKeyword()
        }
        message?.takeIf { it.isNotEmpty() }?.let { errMsg ->
            ToastUtils.show(errMsg)
        }
        view?.updateList(false)
    }

    private fun performSearch(keyword: String, isRefresh: Boolean) {
        if (keyword.isEmpty()) {
            return
        }
        if (isRefresh) {
            this.keyword = keyword
            page = 1
            chatHistory.clear()
            view?.showEmptyState(true)
        } else {
            ++page
        }
        requestSearchPage(keyword, page, isRefresh)
    }

    private fun clearKeyword() {
        keyword = ""
    }

    private fun requestSearchPage(keyword: String, page: Int, isRefresh: Boolean) {
        LegalApi.getInstance().searchDialogueHistory(keyword, page, object : DataCallback<AllChatHistoryData>() {
            override fun onData(json: JSONObject?, data: AllChatHistoryData?) {
                if (!isViewAttached()) return
                // Drops responses for text the user has since changed.
                if (keyword != readFragmentKeyword()) {
                    return
                }
                view?.showEmptyState(false)
                // Stays false when data or its list is null or no view exists, which sends the
                // request to the generic failure path.
                var handled = false
                data?.list?.let { list ->
                    if (list.isNotEmpty()) {
                        if (isRefresh) {
                            chatHistory.clear()
                        }
                        chatHistory.addAll(list)
                    }
                    view?.let {
                        // Reports whether this page contained any items.
                        it.updateList(list.isNotEmpty())
                        handled = true
                    }
                }
                if (!handled) {
                    handleRequestFinished(isRefresh, "搜索失败，请稍后重试")
                }
            }

            override fun onFailure(code: Int, message: String?) {
                super.onFailure(code, message)
                if (!isViewAttached()) return
                if (keyword != readFragmentKeyword()) {
                    return
                }
                view?.showEmptyState(false)
                handleRequestFinished(isRefresh, if (message.isNullOrEmpty()) "搜索失败，请稍后重试" else message)
            }
        })
    }

    fun reset() {
        chatHistory.clear()
        page = 1
        clearKeyword()
    }

    fun cancelSearch() {
        searchJob?.cancel()
        searchJob = null
        // Clearing the keyword lets the same text be submitted again afterwards.
        clearKeyword()
    }

    fun search(keyword: String, isRefresh: Boolean) {
        searchJob?.cancel()
        // A new main-thread scope is created per call, and only its Job is kept for cancellation.
        searchJob = CoroutineScope(Dispatchers.Main).launch {
            delay(300L)
            performSearch(keyword, isRefresh)
        }
    }

    /**
     * 返回 true 表示发起了搜索；false 表示与上次关键字相同，未再请求。
     */
    fun submitKeyword(keyword: String): Boolean {
        if (keyword == this.keyword) {
            return false
        }
        search(keyword, true)
        return true
    }

    companion object
}
