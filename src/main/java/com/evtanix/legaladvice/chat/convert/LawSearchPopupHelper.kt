package com.evtanix.legaladvice.chat.convert

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.evtanix.legaladvice.callback.DataListCallback
import com.evtanix.legaladvice.callback.LegalApi
import com.evtanix.legaladvice.chat.data.DocReferData
import com.evtanix.legaladvice.chat.data.MsgCardLawSearchPopup
import com.evtanix.legaladvice.util.SchemeRouter
import org.json.JSONObject

/**
 * The reference popup of answer texts: a tapped web or law reference shows its title, source and
 * date next to the touch point, and a tap on the popup opens the reference's scheme_url. Also
 * loads the quoted lines of uploaded files (file_answer/file_contents).
 */
object LawSearchPopupHelper {
    private var popupWindow: PopupWindow? = null

    /** The answer text as the renderers take it: null becomes "". */
    fun formatContent(content: String?): String = content ?: ""

    fun show(context: Context?, anchorView: View?, touchX: Int, touchY: Int, data: MsgCardLawSearchPopup?) {
        showPopup(context, anchorView, touchX, touchY, data)
    }

    fun showSearchPopup(context: Context?, anchorView: View?, touchX: Int, touchY: Int, data: MsgCardLawSearchPopup?) {
        showPopup(context, anchorView, touchX, touchY, data)
    }

    fun showPopup(context: Context?, anchorView: View?, touchX: Int, touchY: Int, data: MsgCardLawSearchPopup?) {
        if (context == null || anchorView == null || data == null) return
        popupWindow?.dismiss()
        val padding = dp(context, 12f)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(Color.WHITE)
        }
        content.addView(TextView(context).apply {
            text = data.title
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        })
        val line = listOfNotNull(data.source, data.date).filter { it.isNotBlank() }.joinToString("  ")
        if (line.isNotEmpty()) {
            content.addView(TextView(context).apply {
                text = line
                setTextColor(Color.GRAY)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            })
        }
        val popup = PopupWindow(content, context.resources.displayMetrics.widthPixels * 3 / 4,
            ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.isOutsideTouchable = true
        content.setOnClickListener {
            popup.dismiss()
            val url = data.scheme_url
            if (!url.isNullOrBlank()) SchemeRouter.startSchemePage(context, url, null) { }
        }
        popup.setOnDismissListener { if (popupWindow === popup) popupWindow = null }
        popupWindow = popup
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        popup.showAtLocation(anchorView, Gravity.TOP or Gravity.START, location[0] + touchX, location[1] + touchY)
    }

    /**
     * Loads the quoted lines of the files named by tags for the message sessionId; the callback
     * gets the lines, or null when the request fails.
     */
    fun loadDocRefer(tags: List<String>, sessionId: String?, callback: (List<DocReferData>?) -> Unit) {
        LegalApi.getInstance().getFileContents(tags, sessionId, object : DataListCallback<DocReferData>() {
            override fun onData(original: JSONObject?, data: List<DocReferData>?) {
                callback(data ?: emptyList())
            }

            override fun onFailure(errorCode: Int, errorMessage: String?) {
                super.onFailure(errorCode, errorMessage)
                callback(null)
            }
        })
    }

    private fun dp(context: Context, value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()

    /** The reference lists' title and popup calls. */
    object DocReferLoader {
        fun showTitle(titleView: TextView?, title: String?) {
            titleView?.text = formatContent(title)
        }

        fun show(context: Context?, anchorView: View?, touchX: Int, touchY: Int, data: MsgCardLawSearchPopup?) {
            showPopup(context, anchorView, touchX, touchY, data)
        }
    }
}
