/*
 * Lets the user pick images or files from the gallery, the camera, a mini-program chooser or the
 * system file picker, uploads gallery and camera images, and reports the results as HxFile lists
 * on one callback. pickImages routes by type: gallery and camera go through a combined storage and
 * camera permission request, then through PictureSelector listeners, and then to the upload
 * helpers. Gallery picks are uploaded concurrently in a coroutine, and camera shots are uploaded
 * singly through the callback API. The uploads share uploadFile, which posts a multipart request
 * through the HttpService found in ServiceLocator.
 */
package com.evtanix.legaladvice.util

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.bean.HxFile
import com.evtanix.legaladvice.bean.UploadFileBack
import com.evtanix.legaladvice.callback.ApiEnvironment
import com.evtanix.legaladvice.callback.DataCallback
import com.evtanix.legaladvice.callback.RequestCallback
import com.evtanix.legaladvice.callback.wrapper.HttpCallbackWrapper
import com.evtanix.legaladvice.http.HttpService
import com.evtanix.legaladvice.http.request.MultipartPartBuilder
import com.evtanix.legaladvice.http.request.RequestConfig
import com.evtanix.legaladvice.permission.PermissionCallback
import com.evtanix.legaladvice.permission.PermissionType
import com.evtanix.legaladvice.permission.PermissionUtils
import com.evtanix.legaladvice.service.ServiceLocator
import com.evtanix.legaladvice.util2.ToastUtils
import com.evtanix.legaladvice.util.engine.CompressEngine
import com.evtanix.legaladvice.util.engine.ImageLoadEngine
import com.evtanix.legaladvice.common.wxmini.WxMiniProgramHelper
import com.evtanix.permission.requester.PermissionResult
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

/**
 * type = 0:相册
 * type = 1:拍照
 * type = 2:微信小程序
 * type = 3:调用手机系统里的文件管理
 */
object UploadPictureTools {

    /**
     * Calls back only when extMsg passes isValidText; otherwise the caller hears nothing. A parsed
     * result that is null or empty is still reported with success true, as a null list.
     */
    private fun notifyImagePaths(
        imagePathCallback: (List<HxFile>?, Boolean) -> Unit,
        extMsg: String,
    ) {
        val isValid = ViewUtils.isValidText(extMsg)
        if (isValid) {
            val files = WxMiniProgramHelper.parseHxFiles(extMsg)
            if (files.isNullOrEmpty()) {
                imagePathCallback(null, true)
            } else {
                imagePathCallback(files, true)
            }
        }
    }

    /**
     * The chooser's answer string is turned into HxFiles by notifyImagePaths. pickImages passes
     * its maxCount here as mediaCode.
     */
    private fun pickByMediaCode(
        mediaCode: Int?,
        imagePathCallback: (List<HxFile>?, Boolean) -> Unit,
    ) {
        WxMiniProgramHelper.launchFileChooser(null, mediaCode) { extMsg ->
            notifyImagePaths(imagePathCallback, extMsg)
        }
    }

    /**
     * FilePicker needs an AppCompatActivity. Any other top activity, or none, is reported at once
     * as (null, false). The single picked file is wrapped in a one-item list.
     */
    private fun pickFromTopActivity(imagePathCallback: (List<HxFile>?, Boolean) -> Unit) {
        val activity = ActivityStack.getTopActivity()
        if (activity is AppCompatActivity) {
            FilePicker.instance.pickFile(activity) { file, success ->
                imagePathCallback(mutableListOf(file), success)
            }
        } else {
            imagePathCallback(null, false)
        }
    }

    /**
     * For multi-select results, each media uses its compressed path when there is one and its real
     * path otherwise. All of them are uploaded together through uploadImages.
     */
    private fun galleryResultListener(
        imagePathCallback: (List<HxFile>?, Boolean) -> Unit,
        onPicked: (() -> Unit)?,
    ): OnResultCallbackListener<LocalMedia> {
        return object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>?) {
                // onPicked runs before anything is checked, so it fires even for an empty result.
                onPicked?.invoke()
                val resultList = mutableListOf<File>()
                val medias = result ?: arrayListOf()
                for (m in medias) {
                    val path: String?
                    if (m.compressPath != null) {
                        path = m.compressPath
                    } else {
                        path = m.realPath
                    }
                    val file = File(path)
                    resultList.add(file)
                }
                // An empty selection starts no upload, and imagePathCallback is never called.
                if (resultList.isNotEmpty()) {
                    uploadImages(resultList, imagePathCallback)
                }
            }

            /**
             * Cancelling reports nothing to either callback.
             */
            override fun onCancel() {
            }
        }
    }

    /**
     * For camera results, only the first media item is used, and it is uploaded through the
     * callback-based uploadSingleFile.
     */
    private fun cameraResultListener(
        imagePathCallback: (List<HxFile>?, Boolean) -> Unit,
        onPicked: (() -> Unit)?,
    ): OnResultCallbackListener<LocalMedia> {
        return object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>?) {
                onPicked?.invoke()
                val path: String?
                val media = result?.firstOrNull()
                if (media != null) {
                    if (media.compressPath != null) {
                        path = media.compressPath
                    } else {
                        path = media.realPath
                    }
                    val file = File(path)
                    // An upload that yields no HxFile (onFailure, or onData with null) is not
                    // reported. A non-null HxFile with a blank file_url is reported with success
                    // false.
                    uploadSingleFile(file) { hxFile, success ->
                        if (hxFile != null) {
                            imagePathCallback(mutableListOf(hxFile), success)
                        }
                    }
                }
            }

            override fun onCancel() {
            }
        }
    }

    /**
     * Multi-select gallery limited to maxCount images, with a camera button shown inside the grid.
     * Results go to galleryResultListener.
     */
    private fun openGallery(activity: Activity, maxCount: Int, imagePathCallback: (List<HxFile>?, Boolean) -> Unit, onPicked: (() -> Unit)?) {
        val listener = galleryResultListener(imagePathCallback, onPicked)
        // 单独选择图片
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(maxCount)// 限制用户图片选择数量
            .setImageEngine(ImageLoadEngine.create())
            .setCompressEngine(CompressEngine())// 压缩引擎，压缩图片
            .setSelectionMode(SelectModeConfig.MULTIPLE)// 多选
            .isPreviewImage(true)// 是否预览图片
            .isDisplayCamera(true)// 是否显示拍照按钮
            .forResult(listener)
    }

    /**
     * Camera capture with compression only. The shot goes to cameraResultListener.
     */
    private fun openCamera(activity: Activity, imagePathCallback: (List<HxFile>?, Boolean) -> Unit, onPicked: (() -> Unit)?) {
        val listener = cameraResultListener(imagePathCallback, onPicked)
        // 单独拍照
        PictureSelector.create(activity)
            .openCamera(SelectMimeType.ofImage())
            .setCompressEngine(CompressEngine())// 压缩引擎，压缩图片
            .forResult(listener)
    }

    /**
     * Storage and camera are always requested together, even for the gallery path. onGranted runs
     * only when every permission is granted; a partial or full denial ends the flow silently.
     */
    private fun requestStoragePermission(activity: Activity, onGranted: () -> Unit) {
        val storageAndCameraPermissions: Array<PermissionType?> = arrayOf(
            PermissionType.EXTERNAL_STORAGE,
            PermissionType.CAMERA
        )
        PermissionUtils.requestPermissions(
            activity,
            object : PermissionCallback {
                override fun onResult(permissionResult: PermissionResult) {
                    if (permissionResult.isAllGranted) {
                        onGranted()
                    }
                }
            },
            activity.getString(R.string.storage_camera_dialog_title_text),
            activity.getString(R.string.storage_camera_dialog_content_text),
            storageAndCameraPermissions
        )
    }

    /**
     * Returns without calling back when there is no top activity. After permission is granted, a
     * sourceType other than 0 or 1 does nothing.
     */
    fun openWithPermission(
        sourceType: Int,
        maxCount: Int = 1,
        imagePathCallback: (List<HxFile>?, Boolean) -> Unit,
        onPicked: (() -> Unit)?,
    ) {
        val activity = ActivityStack.getTopActivity() ?: return
        requestStoragePermission(activity) {
            if (sourceType == 0) {
                openGallery(activity, maxCount, imagePathCallback, onPicked)
            } else if (sourceType == 1) {
                openCamera(activity, imagePathCallback, onPicked)
            }
        }
    }

    private fun uploadFile(file: File, callback: RequestCallback) {
        val httpService = ServiceLocator.getInstance().getService(HttpService::class.java)
        if (httpService != null) {
            val path = "/file/upload"
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val parts = mutableListOf<MultipartPartBuilder>()
            val partBuilder = MultipartPartBuilder("file")
                .setFile(fileName, "image/*", file)
            parts.add(partBuilder)
            val params = hashMapOf<String, Any>()
            httpService.upload(
                ApiEnvironment.getBaseUrl() + ApiEnvironment.getApiPath(),
                path, params, parts,
                RequestConfig.getRawJsonConfig(),
                HttpCallbackWrapper(callback)
            )
        }
    }

    /**
     * Runs on its own IO-dispatched scope, not tied to any activity lifecycle. Each file gets its
     * own async upload, so all uploads run at once.
     */
    private fun uploadImages(list: List<File>?, imagePathCallback: (List<HxFile>?, Boolean) -> Unit) = CoroutineScope(Dispatchers.IO).launch {
        val deferredList = list?.map { file ->
            async {
                uploadFileSuspend(file)
            }
        }

        // 等待所有异步任务完成，收集每个文件上传的结果
        val results = deferredList?.awaitAll()
        // Failed uploads are dropped. For example, with 3 files where 1 fails, 2 results remain.
        val uploadFileBackFiles = results?.filter {
            it.isSuccess
        }

        // 切回主线程回调上传结果
        withContext(Dispatchers.Main) {
            val hxFiles = java.util.ArrayList<HxFile>()
            // Successful results with null data are skipped. If nothing succeeded, including a
            // null input list, a toast is shown and the callback gets an empty list with success
            // false. Otherwise success is true exactly when at least one HxFile was collected.
            if (!uploadFileBackFiles.isNullOrEmpty()) {
                uploadFileBackFiles.forEach {
                    val file = it.data ?: return@forEach
                    hxFiles.add(file)
                }
            } else {
                ToastUtils.show("上传图片失败")
            }
            imagePathCallback(hxFiles, hxFiles.isNotEmpty())
        }
    }

    /**
     * Callback form of one upload: success needs a non-null HxFile with a non-blank file_url.
     */
    private fun uploadSingleFile(file: File, callback: (HxFile?, Boolean) -> Unit) {
        uploadFile(file, object : DataCallback<HxFile>() {
            override fun onData(jsonObject: JSONObject?, hxFile: HxFile?) {
                if (hxFile == null || hxFile.file_url.isNullOrBlank()) {
                    callback(hxFile, false)
                    return
                }
                callback(hxFile, true)
            }

            override fun onFailure(code: Int, msg: String?) {
                super.onFailure(code, msg)
                // The caller is told of the failure before the toast. Code 413 gets a size-limit
                // message; other codes show the server message, or a generic one when that is
                // blank.
                callback(null, false)
                var message = msg
                if (code == 413) {
                    message = "超出上传图片大小限制"
                } else if (message.isNullOrBlank()) {
                    message = "上传图片失败"
                }
                ToastUtils.show(message)
            }
        })
    }

    /**
     * Suspending form used by uploadImages. Failures never throw; they resume with a failed
     * UploadFileBack, so awaitAll completes even when some uploads fail.
     */
    private suspend fun uploadFileSuspend(file: File): UploadFileBack =
        suspendCancellableCoroutine { continuation ->
            uploadFile(file, object : DataCallback<HxFile>() {
                override fun onData(jsonObject: JSONObject?, hxFile: HxFile?) {
                    if (hxFile == null || hxFile.file_url.isNullOrBlank()) {
                        // The isActive checks keep a cancelled continuation from being resumed.
                        if (continuation.isActive) continuation.resume(UploadFileBack(hxFile, false), null)
                        return
                    }
                    if (continuation.isActive) continuation.resume(UploadFileBack(hxFile, true), null)
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    // Only 413 shows a toast per file here. Other failures stay silent, leaving
                    // uploadImages to show one message if all uploads fail.
                    if (code == 413) {
                        ToastUtils.show("超出上传图片大小限制")
                    }
                    if (continuation.isActive) continuation.resume(UploadFileBack(null, false), null)
                }
            })
        }

    fun pickImages(
        type: Int,
        maxCount: Int,
        imagePathCallback: (List<HxFile>?, Boolean) -> Unit,
        onPicked: (() -> Unit)?,
    ) {
        // Type 0 is gallery, 1 is camera, 2 is the mini-program chooser (given maxCount as its
        // media code), and 3 is the file picker. Any other type does nothing, and onPicked is used
        // only by types 0 and 1.
        when(type) {
            0, 1 -> openWithPermission(type, maxCount, { list, success -> imagePathCallback(list, success) }, onPicked)
            2 -> pickByMediaCode(maxCount, imagePathCallback)
            3 -> pickFromTopActivity(imagePathCallback)
        }
    }
}
