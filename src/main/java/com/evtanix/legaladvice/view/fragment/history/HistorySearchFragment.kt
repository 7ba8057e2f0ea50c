package com.evtanix.legaladvice.view.fragment.history

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evtanix.legaladvice.conversation.presenter.HistorySearchPresenter
import com.evtanix.legaladvice.databinding.FragmentHistorySearchBinding
import com.evtanix.legaladvice.util.SchemeRouter
import com.evtanix.legaladvice.view.adapter.history.HistorySearchAdapter
import com.evtanix.legaladvice.view.base.BaseMVPFragment
import com.evtanix.legaladvice.zues.widget.adapterview.view.SwipRefreshRecyclerView

/**
 * 历史会话搜索: the keyword box searches the dialogue history (the presenter debounces it), the
 * results page in on scroll, and a tapped result opens its conversation.
 */
class HistorySearchFragment : BaseMVPFragment<HistorySearchFragment, HistorySearchPresenter>() {

    private var binding: FragmentHistorySearchBinding? = null
    private var adapter: HistorySearchAdapter? = null

    /** The keyword now in the box; replies for another keyword are dropped by the presenter. */
    val searchText: String
        get() = binding?.searchEditText?.text?.toString()?.trim().orEmpty()

    override fun createPresenter(): HistorySearchPresenter {
        return HistorySearchPresenter()
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewBinding = FragmentHistorySearchBinding.inflate(inflater, container, false)
        binding = viewBinding
        val searchAdapter = HistorySearchAdapter(presenter?.chatHistory, inflater.context)
        searchAdapter.setListener { _, position ->
            val dialogueId = presenter?.chatHistory?.getOrNull(position)?.dialogue_id
            SchemeRouter.openConversationPage(hostActivity, dialogueId, null)
        }
        adapter = searchAdapter
        viewBinding.searchList.setAdapter(searchAdapter)
        viewBinding.searchList.setPullToRefreshEnabled(false)
        viewBinding.searchList.setLoadMoreListener(SwipRefreshRecyclerView.LoadMoreListener {
            presenter?.search(searchText, false)
        })
        viewBinding.searchList.initialize()
        viewBinding.emptyText.visibility = View.GONE
        viewBinding.clearButton.visibility = View.GONE
        viewBinding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                onKeywordChanged(searchText)
            }
        })
        viewBinding.clearButton.setOnClickListener {
            viewBinding.searchEditText.setText("")
        }
        viewBinding.backButton.setOnClickListener {
            activity?.finish()
        }
        return viewBinding.root
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onKeywordChanged(keyword: String) {
        binding?.clearButton?.visibility = if (keyword.isEmpty()) View.GONE else View.VISIBLE
        if (keyword.isEmpty()) {
            // An emptied box drops the pending search and the shown results.
            presenter?.cancelSearch()
            presenter?.reset()
            binding?.emptyText?.visibility = View.GONE
            adapter?.notifyDataSetChanged()
            return
        }
        presenter?.submitKeyword(keyword)
    }

    /** While a new search runs the old results are gone: the list shows nothing until it answers. */
    @SuppressLint("NotifyDataSetChanged")
    fun showEmptyState(searching: Boolean) {
        if (searching) {
            binding?.emptyText?.visibility = View.GONE
            adapter?.notifyDataSetChanged()
        }
    }

    /** A page has arrived (or failed): the list is redrawn and load-more continues while more came. */
    @SuppressLint("NotifyDataSetChanged")
    fun updateList(hasMore: Boolean) {
        adapter?.notifyDataSetChanged()
        binding?.searchList?.finishLoadMore()
        binding?.searchList?.setHasMoreItems(hasMore)
        val empty = presenter?.chatHistory.isNullOrEmpty()
        binding?.emptyText?.visibility = if (empty && searchText.isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        presenter?.cancelSearch()
        binding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): HistorySearchFragment {
            return HistorySearchFragment()
        }
    }
}
