package com.evtanix.legaladvice.chat.data.function

import com.evtanix.legaladvice.callback.DataListCallback
import com.evtanix.legaladvice.callback.LegalApi
import org.json.JSONObject

/**
 * The function grid of the chat input bar (config/input_grid, the same grid as the home page's):
 * fetched once, then answered from memory.
 */
object ChatFunctionHelper {
    private const val TYPE_ICON = 4
    private var functions: List<FunctionData>? = null

    fun getFunctionDataFromServer(callback: (List<FunctionData>) -> Unit) {
        functions?.let {
            callback(it)
            return
        }
        LegalApi.getInstance().getInputGrid(TYPE_ICON, object : DataListCallback<FunctionData>() {
            override fun onData(original: JSONObject?, data: List<FunctionData>?) {
                if (data.isNullOrEmpty()) return
                functions = data
                callback(data)
            }
        })
    }
}
