/*
 * Shows a full-screen, bottom-anchored preview of an image file and lets the user share it, save
 * it to the album, or cancel. newInstance stores the path in the arguments, and bindData reads it
 * back, wires each button through ClickUtils.setOnSafeClick, then loads the file into a zoomable
 * image view. Saving and cancelling schedule deletion of the file on an IO coroutine, while the
 * share buttons leave the file in place. Both cancel and dismiss notify the optional dismiss
 * listener.
 */
package com.evtanix.legaladvice.widget.dialog

import android.content.DialogInterface
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.common.share.FzShareManage
import com.evtanix.legaladvice.util.AppUtils
import com.evtanix.legaladvice.util.ClickUtils
import com.evtanix.legaladvice.util.ImageSaver
import com.evtanix.legaladvice.view.dialog.BaseDialog
import com.luck.picture.lib.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class ShareImagePreviewDialog : BaseDialog() {

    private var imageView: SubsamplingScaleImageView? = null
    private var cancelView: TextView? = null
    private var wechatView: View? = null
    private var momentsView: View? = null
    private var saveView: View? = null
    /**
     * Read from the arguments in bindData; when it is null no image is loaded and the save button
     * does nothing.
     */
    private var imagePath: String? = null
    /**
     * Notified from both onCancel and onDismiss.
     */
    private var dismissListener: OnDismissListener? = null

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_share_image_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Reapplied on every start: a full-size window, bottom gravity and the share animation
        // style.
        applyWindowParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
            Gravity.BOTTOM,
            R.style.share_dialog_animation
        )
    }

    override fun bindData(contentView: View?) {
        super.bindData(contentView)
        // The key must match the one written in newInstance.
        imagePath = arguments?.getString("imagePath")
        bindViews(contentView)
        // Runs after bindViews, so imageView and its event listener exist before the image is set.
        loadImage(imagePath)

    }

    private fun deleteImageAsync() {
        // The scope is not tied to the dialog, so the deletion continues after dismissal.
        CoroutineScope(Dispatchers.IO).launch { AppUtils.deleteFile(imagePath) }
    }

    private fun bindViews(view: View?) {
        imageView = view?.findViewById(R.id.iv_share)
        wechatView = view?.findViewById<View>(R.id.ll_wechat)?.let {
            ClickUtils.setOnSafeClick(it) {
                // Passes channel 0 here and 1 for moments. The dialog closes only when the share
                // result code is 104; any other result leaves it open.
                FzShareManage.shareImage(activity, 0, imagePath) {
                    if (it.shareResultCode == 104) {
                        dismiss()
                    }
                }
            }
            it
        }
        momentsView = view?.findViewById<View>(R.id.ll_moments)?.let {
            ClickUtils.setOnSafeClick(it) {
                FzShareManage.shareImage(activity, 1, imagePath) {
                    if (it.shareResultCode == 104) {
                        dismiss()
                    }
                }
            }
            it
        }
        saveView = view?.findViewById<View>(R.id.ll_save_img)?.let {
            ClickUtils.setOnSafeClick(it) {
                // Without a host context the click is ignored.
                val context = getHostContext() ?: return@setOnSafeClick
                imagePath?.let { path ->
                    ImageSaver.saveImageToAlbum(context, path) {
                        if (it) {
                            ToastUtils.showToast(context, getString(R.string.str_save_success))
                            dismiss()
                        } else
                            ToastUtils.showToast(context, getString(R.string.str_save_fail))
                        // Runs after both outcomes, so deletion is scheduled whether saving worked
                        // or not; only success closes the dialog.
                        deleteImageAsync()
                    }
                }
            }
            it
        }
        cancelView = view?.findViewById<TextView>(R.id.tv_cancel)?.let {
            ClickUtils.setOnSafeClick(it) {
                // Closes first, then deletes the file in the background.
                dismiss()
                deleteImageAsync()
            }
            it
        }

        // Caps zoom-in so the image is never shown at less than 160 dpi.
        imageView?.setMinimumDpi(160)
        imageView?.setOnImageEventListener(object : SubsamplingScaleImageView.OnImageEventListener {
            override fun onReady() {

                imageView?.apply {
                    // This scale makes the image width fill the view: a 1080 px view with a 720 px
                    // wide source gives 1.5.
                    val bottomScale = width.toFloat() / sWidth
                    // Centre is requested at source point (0,0), the image's top-left corner.
                    setScaleAndCenter(bottomScale, PointF(0f, 0f))
                }
            }

            override fun onImageLoaded() {
            }

            override fun onPreviewLoadError(e: Exception?) {
            }

            override fun onImageLoadError(e: Exception?) {
            }

            override fun onTileLoadError(e: Exception?) {
            }

            override fun onPreviewReleased() {
            }
        })
    }

    /**
     * Wraps the path as a file URI, and a null path leaves the view empty. Returns the dialog for
     * chaining, though bindData ignores the result.
     */
    private fun loadImage(imagePath: String?): ShareImagePreviewDialog {
        imagePath?.let {
            imageView?.setImage(
                ImageSource.uri(Uri.fromFile(File(imagePath)))
            )
        }
        return this
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissListener?.onDismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss()
    }


    interface OnDismissListener {
        fun onDismiss()
    }

    companion object Factory {
        /**
         * The path may be null; the dialog then opens without an image.
         */
        fun newInstance(imagePath: String?): ShareImagePreviewDialog {
            val bundle = Bundle()
            bundle.putString("imagePath", imagePath)
            val instance = ShareImagePreviewDialog()
            instance.arguments = bundle
            return instance
        }
    }
}
