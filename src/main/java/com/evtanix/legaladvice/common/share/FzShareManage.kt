/*
 * Sends images and web links to WeChat through its open SDK, reporting the outcome to a single
 * shared listener held on the object. The public entry points check their arguments, store the
 * caller's listener, then pass through an install check before building a WXMediaMessage and
 * handing a SendMessageToWX.Req to the application's WeChat API. Images come either from a local
 * file, exposed through a FileProvider URI, or from a base64 string. Web links carry a thumbnail
 * that is either downloaded in the background or taken from a local resource. Multi-message
 * sharing renders an off-screen view, captures it to a file on an IO coroutine, and shows a
 * preview dialog on the main thread.
 */
package com.evtanix.legaladvice.common.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtanix.legaladvice.LegalApplication
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.bean.share.ShareResult
import com.evtanix.legaladvice.chat.ShareAdapter
import com.evtanix.legaladvice.chat.data.BaseChatData
import com.evtanix.legaladvice.log.RouterLogger
import com.evtanix.legaladvice.util2.ToastUtils
import com.evtanix.legaladvice.util.FileUtil2
import com.evtanix.legaladvice.util.HttpUtil
import com.evtanix.legaladvice.core.thread.ThreadUtils
import com.evtanix.legaladvice.util.UserSession
import com.evtanix.legaladvice.util.ViewScreenshot
import com.evtanix.legaladvice.common.wxmini.WxMiniProgramHelper
import com.evtanix.legaladvice.view.dialog.BaseDialog
import com.evtanix.legaladvice.widget.decoration.HeightItemDecoration
import com.evtanix.legaladvice.widget.dialog.ShareImagePreviewDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FzShareManage {

    /**
     * Returns null if compression throws. The finally block always recycles the bitmap, so callers
     * must not use it after this call. PNG is lossless, so the quality argument of 90 has no
     * effect.
     */
    private fun bitmapToPngBytes(bitmap: Bitmap): ByteArray? {
        val os = ByteArrayOutputStream()
        return try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, os)
            os.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            if (!bitmap.isRecycled) bitmap.recycle()
            FileUtil2.closeQuietly(os)
        }
    }


    /**
     * A null type gives only the millisecond timestamp. Otherwise the type is prefixed, so "img"
     * and 12345 give "img12345".
     */
    private fun createTransactionId(type: String?): String {
        return if (type == null) {
            System.currentTimeMillis().toString()
        } else {
            type + System.currentTimeMillis()
        }
    }


    /**
     * FileProvider only maps files under paths configured for this authority and throws
     * IllegalArgumentException for any other file. The read grant lets the WeChat package open the
     * content URI.
     */
    private fun getFileUri(context: Context, fileName: String): String {
        val imageFile = File(fileName)
        val contentUri: Uri = FileProvider.getUriForFile(context, "com.evtanix.legaladvice.fileprovider", imageFile)
        context.grantUriPermission(
            "com.tencent.mm",
            contentUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        return contentUri.toString()
    }


    /**
     * This is one slot shared by every share call, so a second share started before the first
     * reports will replace the first listener. The install-check, missing-content and image-send
     * paths each call it once and then clear it.
     */
    @JvmStatic
    var listener: ShareResultListener? = null


    /**
     * When WeChat is missing, reports code 101 with the scene, clears the listener and returns
     * false. Callers then stop without sending anything.
     */
    private fun checkShareAllowed(scene: Int): Boolean {
        if (!WxMiniProgramHelper.isWeChatInstalled()) {
            val res = ShareResult(scene, 101)
            listener?.onShareResult(res)
            listener = null
            return false
        }
        return true
    }

    private fun sendImageMessage(
        activity: Activity,
        scene: Int,
        desc: String,
        content: String,
        imageType: Int
    ) {
        var isEmpty = TextUtils.isEmpty(content)

        // 1：本地文件路径，2：base64 图片
        isEmpty = if (imageType == 1) {
            val file = File(content)
            !file.exists()
        } else {
            isEmpty
        }
        if (isEmpty) {
            // Missing content is reported as code 100, with no scene set.
            val res = ShareResult(shareResultCode = 100)
            listener?.onShareResult(res)
            listener = null
            return
        }

        // Case 2 replaces this object with one built from the bitmap. Any imageType other than 1
        // or 2 sends the empty object created here.
        var wxImageObject = WXImageObject()
        when (imageType) {
            1 -> {
                wxImageObject.setImagePath(getFileUri(activity, content))
            }

            2 -> {
                // Only this exact PNG data-URI prefix is stripped. A string without it is decoded
                // as it is, and Base64.decode throws IllegalArgumentException on malformed input.
                val data = "data:image/png;base64,"
                val imageStr = content.replace(data, "")
                val decode = Base64.decode(imageStr, Base64.NO_WRAP)
                val decodeByteArray = BitmapFactory.decodeByteArray(decode, 0, decode.size)
                wxImageObject = WXImageObject(decodeByteArray)
            }
        }

        val msg = WXMediaMessage(wxImageObject)
        msg.description = desc

        val req = SendMessageToWX.Req()
        req.transaction = createTransactionId("img")
        req.message = msg
        req.scene = scene

        // A null API instance counts as a failed send.
        val success = LegalApplication.ensureWxApi()?.sendReq(req) ?: false

        // 发送结果回调
        val res = ShareResult()
        // Reports 104 when sendReq returned true and 103 otherwise, with the scene copied into
        // shareType.
        res.shareResultCode = if (success) 104 else 103
        res.shareType = scene

        listener?.onShareResult(res)
        listener = null
    }

    private fun sendWebPageMessage(
        wxScene: Int,
        url: String,
        title: String,
        desc: String,
        pictureUrl: String,
        defaultThumbResId: Int?    // 兜底图
    ) {
        Log.d("FzShareManage", "wxScene  $wxScene   url  $url title  $title  description  $desc")

        val webpage = WXWebpageObject(url)
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = desc

        // With no picture URL, the thumbnail is built and the request sent on the calling thread.
        // Otherwise the download and send both happen on a background thread.
        if (TextUtils.isEmpty(pictureUrl)) {
            // 本地兜底图
            val resId = defaultThumbResId ?: R.mipmap.ic_launcher

            val app = LegalApplication.application
            val bitmap = BitmapFactory.decodeResource(app?.resources, resId)
            // Scales the thumbnail to 150 by 150 before PNG encoding. The full-size original is
            // recycled right after scaling.
            val mini = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
            bitmap.recycle()

            msg.thumbData = bitmapToPngBytes(mini)
            val req = SendMessageToWX.Req()
            req.transaction = createTransactionId("webPage")
            req.message = msg
            req.scene = wxScene
            LegalApplication.ensureWxApi()?.sendReq(req)
        } else {
            //  缩略图
            ThreadUtils.runInBackground {
                sendWebPageWithThumb(pictureUrl, msg, wxScene)
            }
        }
    }

    private fun sendWebPageWithThumb(
        pictureUrl: String,
        msg: WXMediaMessage,
        wxScene: Int
    ) {
        var bytes: ByteArray? = null
        // The download is limited to 32 * 1024 = 32768 bytes. A null result falls back to the
        // launcher icon, ignoring any channel logo the caller passed.
        bytes = HttpUtil.downloadBytes(pictureUrl, maxSize = 32 * 1024)

        if (bytes == null) {
            val resId = R.mipmap.ic_launcher
            val app = LegalApplication.application
            val bitmap = BitmapFactory.decodeResource(app?.resources, resId)
            val mini = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
            bitmap.recycle()
            msg.thumbData = bitmapToPngBytes(mini)
        } else {
            // The downloaded bytes are used as the thumbnail without decoding or rescaling.
            msg.thumbData = bytes
        }

        val req = SendMessageToWX.Req()
        req.transaction = createTransactionId("webPage")
        req.message = msg
        req.scene = wxScene
        LegalApplication.ensureWxApi()?.sendReq(req)
    }


    /**
     * onReady fires once the share view and its adapter are set up. onDisplayed fires on the main
     * thread after the capture finishes, before the toast or the preview dialog appears.
     */
    interface ShareCallback {
        fun onDisplayed()
        fun onReady()
    }

    /**
     * 多张图分享
     */
    fun shareMultiPicture(activity: FragmentActivity, data: List<BaseChatData>, callback: ShareCallback?) {
        val context = LegalApplication.application
        if (context == null) {
            RouterLogger.getInstance().debug("FzShareManage", "shareMsg: context is null")
            return
        }

        // The view is inflated with no parent, so nothing lays it out; it must be measured and
        // laid out by hand before capture.
        val shareWidget = LayoutInflater.from(context).inflate(R.layout.layout_share_mutlti_message_base, null)
        val userTv = shareWidget.findViewById<AppCompatTextView>(R.id.tv_user)!!
        val sessionUserInfo = UserSession.userInfo
        if (null != sessionUserInfo) {
            val nickName = sessionUserInfo.nickname
            if (!TextUtils.isEmpty(nickName)) {
                userTv.text = context.getString(R.string.str_share_img_user_name, nickName)
            }
        }

        val bottomLine = shareWidget.findViewById<ImageView>(R.id.iv_bottom)!!
        val drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.img_share_bottom, null)
        val drawableWidth = drawable?.intrinsicWidth ?: 0
        val drawableHeight = drawable?.intrinsicHeight ?: 0
        val screenWidth = context.resources.displayMetrics.widthPixels
        val layoutParams = bottomLine.layoutParams
        layoutParams.width = screenWidth
        // Keeps the drawable's aspect ratio at full screen width. A 750x200 drawable on a
        // 1080-pixel screen gets height 1080 * (200 / 750) = 288. A zero intrinsic width gives
        // height 0.
        layoutParams.height = if (drawableWidth > 0) {
            (screenWidth * (drawableHeight.toFloat() / drawableWidth)).toInt()
        } else 0
        bottomLine.layoutParams = layoutParams
        bottomLine.setImageDrawable(drawable)

        val rvShare = shareWidget.findViewById<RecyclerView>(R.id.rvShare)!!
        rvShare?.addItemDecoration(HeightItemDecoration(activity, 0))
        rvShare.layoutManager = LinearLayoutManager(activity)
        val shareAdapter = ShareAdapter(data, activity)
        rvShare.adapter = shareAdapter

        callback?.onReady()

        // 视图就绪，立即触发测量和布局，保证内部截图正常
        ViewScreenshot.measureAndLayout(shareWidget)
        // The capture runs on an IO thread. Showing the toast or the dialog needs the main thread,
        // which is why it switches context.
        CoroutineScope(Dispatchers.IO).launch {
            val imagePath = ViewScreenshot.captureViewToFile(shareWidget)
            withContext(Dispatchers.Main) {
                callback?.onDisplayed()
                // When the capture returns "-1001", a toast is shown instead of the preview
                // dialog.
                if ("-1001" == imagePath) {
                    ToastUtils.show("内容过长，换个分享方式试试")
                } else {
                    val fzShareDialog: BaseDialog = ShareImagePreviewDialog.newInstance(imagePath)
                    val fragmentManager = activity.getSupportFragmentManager()
                    fzShareDialog.show(fragmentManager, "ShareImagePreviewDialog")
                }
            }
        }
    }

    /**
     * 分享一张本地图片
     */
    fun shareImage(activity: Activity?, scene: Int, path: String?, onShareFinishedListener: ShareResultListener) {
        // Argument failures are reported with code 100 straight to the given listener, without
        // storing it. A null activity leaves the listener uncalled.
        if (TextUtils.isEmpty(path) || !isValidScene(scene)) {
            onShareFinishedListener.onShareResult(ShareResult(shareResultCode = 100))
            return
        }
        activity?.let {
            FzShareManage.listener = onShareFinishedListener
            sendImageIfAllowed(it, scene, "", path, 1)
        }
    }

    /**
     * 网页分享
     */
    fun shareWebPage(
        wxScene: Int,
        link: String?,
        title: String?,
        desc: String?,
        pictureUrl: String?,
        onShareFinishedListener: ShareResultListener
    ) {
        if (TextUtils.isEmpty(link) || !isValidScene(wxScene)) {
            onShareFinishedListener.onShareResult(ShareResult(shareResultCode = 100))
            return
        }
        // The listener must be stored before dispatch, because the install check reports through
        // the shared field.
        FzShareManage.listener = onShareFinishedListener
        dispatchWebPage(wxScene, link, title, desc, pictureUrl)
    }

    private fun sendImageIfAllowed(
        activity: Activity,
        scene: Int, desc: String?, content: String?, imageType: Int
    ) {
        if (!checkShareAllowed(scene)) return   // 不允许就直接 return，下面就不执行了
        // Null text becomes an empty string. A null path therefore reaches the emptiness check as
        // empty text.
        sendImageMessage(activity, scene, desc ?: "", content ?: "", imageType)
    }

    // 0：微信会话，1：朋友圈
    fun dispatchWebPage(scene: Int, url: String?, title: String?, desc: String?, pictureUrl: String?, channelLogo: Int? = null) {
        if (!checkShareAllowed(scene)) return

        when (scene) {
            1 -> {
                sendWebPageMessage(
                    wxScene = 1,
                    url = url ?: "",
                    title = title ?: "",
                    desc = desc ?: "",
                    pictureUrl = pictureUrl ?: "",
                    defaultThumbResId = channelLogo
                )
            }

            0 -> {
                sendWebPageMessage(
                    wxScene = 0,
                    url = url ?: "",
                    title = title ?: "",
                    desc = desc ?: "",
                    pictureUrl = pictureUrl ?: "",
                    channelLogo
                )
            }

            else -> {
            }
        }
    }

    private fun isValidScene(scene: Int): Boolean {
        // Only scenes 0 and 1 are accepted.
        return scene >= 0 && scene <= 1
    }

}
