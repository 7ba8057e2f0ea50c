/*
 * Shows the presenter's assistant items in a two-column grid and opens each clicked item's scheme
 * URL. Data is requested in onInitData and again on every resume through refreshData, which hides
 * the current scene first. The adapter and the span lookup both read presenter?.getItems()
 * separately, so the adapter's items and the span decisions should come from one item list.
 */
package com.evtanix.legaladvice.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.bean.AssistantInfo
import com.evtanix.legaladvice.analytics.EventLogger
import com.evtanix.legaladvice.util.SchemeRouter
import com.evtanix.legaladvice.mvp.presenter.AssistantPresenter
import com.evtanix.legaladvice.view.activity.MainActivity
import com.evtanix.legaladvice.view.adapter.AssistantAdapter
import com.evtanix.legaladvice.view.base.BaseMVPFragment
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil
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


    override fun onInitData() {
        super.onInitData()
        // Skipped when there is no host activity, leaving the status bar color unchanged.
        activity?.let {
            StatusBarUtil.setTransparentStatusBar(it)
        }
        // onResume also calls loadData through refreshData.
        presenter?.loadData()

    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_assistant, container, false)
        setupRecyclerView(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun createPresenter(): AssistantPresenter {
        return AssistantPresenter()
    }

    /**
     * With a null view nothing is found or attached, and recyclerView and adapter keep their
     * previous values.
     */
    private fun setupRecyclerView(view: View?) {
        view?.apply {
            recyclerView = view?.findViewById(R.id.recycle)
            // Pull-to-refresh is turned off, so the list is reloaded only from code, as on resume.
            recyclerView?.setPullToRefreshEnabled(false)
            adapter = AssistantAdapter(hostActivity, presenter?.getItems())
            adapter?.setItemClickListener { itemView, info ->
                onItemClick(this@AssistantFragment, itemView, info)
            }
            // The span count of 2 is what the span lookup's return values of 1 and 2 refer to.
            val gridLayoutManager = GridLayoutManager(hostActivity, 2)
            // Items of type 1 take one column, everything else spans the full row
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // With no presenter or a null item the result is the full row (2). For example,
                // types 0,1,1,2 lay out as a full row, two halves side by side, then a full row.
                override fun getSpanSize(position: Int): Int {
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
                    return 2
                }
            }
            recyclerView?.layoutManager = gridLayoutManager
            recyclerView?.adapter = adapter
        }


    }

    private fun onItemClick(parent: AssistantFragment, view: View, info: AssistantInfo) {
        // Clicks do nothing unless the host is MainActivity.
        if (parent.activity is MainActivity) {
            // A null title is logged as an empty string.
            EventLogger.logClick("Fazhi_da_FazhiAssitance_primary_listrukou", info.title ?: "")
            SchemeRouter.openScheme(parent.hostActivity, info.scheme_url)
        }

    }

    fun refreshData() {
        // The current scene is hidden before the presenter reloads.
        hideScene()
        presenter?.loadData()
    }

    fun notifyAdapter() {
        // Redraws every item rather than only the ones that changed.
        adapter?.notifyDataSetChanged()
    }
}
