package com.evtanix.legaladvice.view.fragment.doc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtanix.legaladvice.chat.data.function.DocumentFunctionData
import com.evtanix.legaladvice.common.utils.DensityUtils
import com.evtanix.legaladvice.view.adapter.DocumentFunctionAdapter
import com.evtanix.legaladvice.widget.decoration.GridSpacingItemDecoration

/**
 * One category tab of the drafting home: a two-column grid of that category's documents. Tapping
 * one hands its content text to the listener, which fills the input box.
 */
class DocFunctionFragment : Fragment() {

    private var onItemSelected: ((String) -> Unit)? = null

    fun setOnItemSelected(listener: (String) -> Unit) {
        onItemSelected = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        val items: ArrayList<DocumentFunctionData> =
            arguments?.getParcelableArrayList(KEY_ITEMS) ?: ArrayList()
        val listView = RecyclerView(context)
        listView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        listView.layoutManager = GridLayoutManager(context, 2)
        listView.addItemDecoration(
            GridSpacingItemDecoration(2, DensityUtils.dp2px(context, 8f), false, false)
        )
        val adapter = DocumentFunctionAdapter(items)
        adapter.setOnItemClickListener { _, _, position ->
            // Items without content have nothing to put into the input box.
            val content = items.getOrNull(position)?.content ?: return@setOnItemClickListener
            onItemSelected?.invoke(content)
        }
        listView.adapter = adapter
        return listView
    }

    companion object {
        private const val KEY_ITEMS = "items"

        fun newInstance(list: List<DocumentFunctionData>): DocFunctionFragment {
            val fragment = DocFunctionFragment()
            fragment.arguments = Bundle().apply {
                putParcelableArrayList(KEY_ITEMS, ArrayList(list))
            }
            return fragment
        }
    }
}
