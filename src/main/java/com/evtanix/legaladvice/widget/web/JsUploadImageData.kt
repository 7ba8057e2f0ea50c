/*
 * Pairs a type code with a fileCount that is 1 when the argument is omitted.
 */
package com.evtanix.legaladvice.widget.web

import androidx.annotation.Keep

@Keep
data class JsUploadImageData(val type: Int, val fileCount: Int? = 1) {
    /**
     * The codes run 0 to 3 with no gap, and type holds one of them.
     */
    companion object {
        const val TYPE_ALBUM = 0 //相册
        const val TYPE_TAKE_PHOTO = 1 //拍照
        const val TYPE_UPLOAD_WX = 2 //微信

        /**
         * 上传系统文件
         */
        const val TYPE_UPLOAD_SYSTEM = 3


    }
}
