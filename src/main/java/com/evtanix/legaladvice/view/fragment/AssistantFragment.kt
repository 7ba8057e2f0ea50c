package com.evtanix.legaladvice.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.bean.AssistantInfo
import com.evtanix.legaladvice.chat.session.ChatSession
import com.evtanix.legaladvice.tracking.EventTracker
import com.evtanix.legaladvice.utils.SchemeUtils
import com.evtanix.legaladvice.utils.ColorUtils
import com.evtanix.legaladvice.mvp.presenter.AssistantPresenter
import com.evtanix.legaladvice.view.activity.MainActivity
import com.evtanix.legaladvice.view.adapter.AssistantAdapter
import com.evtanix.legaladvice.view.base.BaseMVPFragment
import com.evtanix.legaladvice.zues.widget.adapterview.view.SwipRefreshRecyclerView

class AssistantFragment : BaseMVPFragment<AssistantFragment, AssistantPresenter>() {
    var recyclerView: SwipRefreshRecyclerView? = null
    var adapter: AssistantAdapter? = null

    companion object {
        fun newInstance(): AssistantFragment {
            val args = Bundle()
            val fragment = AssistantFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun initData() {
        super.initData()
        // Skipped when hostContext is null, leaving the status bar color unchanged.
        hostContext?.let {
            setStatusBarColor(ColorUtils.getColor(it, R.color.transparent))
        }
        presenter?.loadData()

    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_assistant, container, false)
        setupRecyclerView(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one, so together with initData the first
        // display calls loadData twice.
        refreshData()
    }

    override fun createPresenter(): AssistantPresenter {
        return AssistantPresenter()
    }

    private fun setupRecyclerView(view: View?) {
        view?.apply {
            recyclerView = view?.findViewById(R.id.recycle)
            // Pull-to-refresh is turned off; reloads come only from refreshData.
            recyclerView?.setPullToRefreshEnabled(false)
            adapter = AssistantAdapter(hostContext, presenter?.getItems())
            adapter?.setOnItemClickListener { itemView, info ->
                onItemClick(this@AssistantFragment, itemView, info)
            }
            val gridLayoutManager = GridLayoutManager(hostContext, 2)
            // Items of type 1 take one column, everything else spans the full row
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The lookup reads the presenter's list, not the adapter's copy, so both must
                    // hold the same items in the same order or span sizes go to the wrong rows; a
                    // position past the list end throws here.
                    val item = presenter?.getItems()?.get(position)
                    item?.let {
                        val type = it.type;
                        if (type == 0 || type == 2) {
                            return 2
                        }
                        if (type == 1) {
                            return 1
                        }
                    }
                    // A null list, null item or any other type gets the full row of 2 columns, so
                    // unknown types never share a row.
                    return 2
                }
            }
            recyclerView?.layoutManager = gridLayoutManager
            recyclerView?.adapter = adapter
        }


    }

    private fun onItemClick(parent: AssistantFragment, view: View, info: AssistantInfo) {
        // Clicks do nothing unless the host is MainActivity, since the chat session comes only
        // from it.
        if (parent.activity is MainActivity) {
            val activity = parent.activity as MainActivity
            val chatSession: ChatSession? = activity.chatSession()
            // A missing title is sent as an empty string, so the event is always logged.
            EventTracker.track("Fazhi_da_FazhiAssitance_primary_listrukou", info.title ?: "")
            SchemeUtils.openScheme(parent.hostContext, info.scheme_url, chatSession)
        }

    }

    fun refreshData() {
        // State is reset before the reload is requested.
        resetState()
        presenter?.loadData()
    }

    fun notifyAdapter() {
        adapter?.notifyDataSetChanged()
    }
}
