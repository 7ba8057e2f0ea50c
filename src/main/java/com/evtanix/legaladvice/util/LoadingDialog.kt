/*
 * Builds a centered loading dialog with a spinning image and a caller-supplied message, but does
 * not show it. It returns null when there is no context, and the caller shows and dismisses the
 * dialog.
 */
package com.evtanix.legaladvice.util

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.evtanix.legaladvice.LegalApplication
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.common.utils.DensityUtils

object LoadingDialog {

    @JvmStatic
    fun createLoadingDialog(context: Context?, loadingText: String, onCancelListener: () -> Unit): Dialog? {
        if (context == null) {
            return null
        }
        val dialog = Dialog(context, R.style.PriceDialog)// 创建自定义样式dialog
        dialog.setCanceledOnTouchOutside(false)
        // A back press can still cancel the dialog, but that path does not run onCancelListener;
        // only the close view does.
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.dialog_download_loadding, null) // 得到加载view
        v.findViewById<TextView>(R.id.wait)!!.text = loadingText
        // The close view may be absent from the layout; when it is present, tapping it dismisses
        // the dialog first and then notifies the caller.
        v.findViewById<View>(R.id.close)?.setOnClickListener {
            dialog.dismiss()
            onCancelListener.invoke()
        }

        val imgProgress = v.findViewById<ImageView>(R.id.progress)!!
        val animation = AnimationUtils.loadAnimation(
                context,
                R.anim.progress_rotate_download) as RotateAnimation // loading动画
        imgProgress.startAnimation(animation)
        // The rotation then repeats without end for as long as the image stays attached.
        animation.repeatCount = RotateAnimation.INFINITE

        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            // Width is 76% of the first value returned by DensityUtils.getScreenSize, truncated,
            // so 1080 gives 820. A dim amount of zero leaves the screen behind the dialog
            // undimmed.
            lp.width = (DensityUtils.getScreenSize(LegalApplication.getApplication())[0] * 0.76).toInt()
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            lp.dimAmount = 0.0f
            dialogWindow.attributes = lp
        }

        dialog.addContentView(v, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        return dialog
    }
}
