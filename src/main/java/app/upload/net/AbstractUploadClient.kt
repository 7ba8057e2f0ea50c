/*
 * Sends a message to the configured URL as an encrypted JSON POST and reports the outcome through
 * an UploadCallback. upload derives a per-user AES key, encrypts it with RSA under the configured
 * key, then zips and AES-encrypts the message. A subclass wraps the result via createRequestBean,
 * and upload fills in the remaining fields. The bean is serialized and posted asynchronously, and
 * ResponseCallback maps the reply onto onSuccess or onFailure. A failing step reports to the
 * callback and returns before any request is built.
 */
package app.upload.net

import com.evtanix.android.monitor.uploads.client.bean.BaseResponseBean
import com.evtanix.android.monitor.uploads.client.bean.RequestBean
import monitor.util.http.HttpClientFactory
import monitor.util.http.callback.HttpCallback
import monitor.util.http.exception.EncryptException
import monitor.util.http.exception.RequestFailedException
import monitor.util.crypto.AesUtils
import monitor.util.crypto.RsaUtils
import monitor.util.AppUtils
import monitor.util.CompressUtils
import monitor.util.JsonUtils
import monitor.util.MonitorLog
import monitor.util.TimeUtils
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

abstract class AbstractUploadClient(private val config: UploadParams) : UploadClient {

    protected companion object {

        private const val MONITOR_UPLOAD_TAG = "Monitor.UploadClient"
        private const val AES_KEY_SIZE = 16
        private const val JSON_CONTENT_TYPE = "application/json;charset=utf-8"

        /**
         * Each reply becomes one callback: a non-null bean with isSuccess gives onSuccess, a
         * non-null unsuccessful bean fails with its status code and message, and a null bean fails
         * with its own message.
         */
        class ResponseCallback(private val callback: UploadCallback) :
            HttpCallback<BaseResponseBean<Any>>() {

            override fun onFailure(e: Exception) {
                callback.onFailure(e)
            }

            override fun onResponse(bean: BaseResponseBean<Any>?) {
                when {
                    bean != null && bean.isSuccess -> callback.onSuccess()
                    bean != null -> callback.onFailure(
                        RequestFailedException(
                            "request failed, code:" +
                                    "${bean.statusCode}, message:${bean.statusMessage}"
                        )
                    )
                    else -> callback.onFailure(RequestFailedException("response == null"))
                }
            }

        }
    }

    /**
     * Supplies the bean that carries the encrypted body; upload then sets the other fields on
     * whatever instance comes back.
     */
    abstract fun createRequestBean(body: String): RequestBean

    /**
     * Keeps at most the first AES_KEY_SIZE characters of the id derived from the user id, so a
     * 24-character id yields its first 16, while a shorter one is used unchanged.
     */
    private fun getAesKey(): String {
        var aesKey = AppUtils.generateUniqueId(config.getUserId())
        if (aesKey.length > AES_KEY_SIZE) {
            aesKey = aesKey.substring(0, AES_KEY_SIZE)
        }
        return aesKey
    }

    /**
     * A URL that cannot be parsed gives null; otherwise a reqid query parameter is added and the
     * JSON is posted with a UTF-8 JSON content type.
     */
    private fun buildRequest(json: String): Request? {
        val url = HttpUrl.parse(config.getUrl())
        return if (url != null) {
            val requestId = AppUtils.generateUniqueId(config.getUserId())
            val httpUrl = url.newBuilder().addQueryParameter("reqid", requestId).build()
            Request.Builder()
                .url(httpUrl)
                .post(RequestBody.create(MediaType.parse(JSON_CONTENT_TYPE), json))
                .build()
        } else {
            null
        }
    }

    /**
     * Compression comes before encryption, and an empty or null zip result gives null so upload
     * reports an encryption failure.
     */
    private fun encryptBody(message: String, key: String): String? {
        val zipContent = CompressUtils.zip(message.toByteArray())
        return if (zipContent != null && zipContent.isNotEmpty()) {
            AesUtils.encrypt(zipContent, key, "AES/CBC/PKCS5Padding")
        } else {
            null
        }
    }

    override fun upload(message: String, baseMd5: String?, callback: UploadCallback) {
        MonitorLog.logDebug(MONITOR_UPLOAD_TAG, "start upload message")

        // 生成AES密钥并加密
        val aesKey = getAesKey()
        val aesKeyEncrypt = RsaUtils.encrypt(aesKey.toByteArray(), config.getEncryptKey(), "RSA/None/PKCS1Padding")

        // 加密
        if (aesKeyEncrypt == null) {
            callback.onFailure(EncryptException("post->aesKeyEncrypt == null"))
            return
        }

        val body = encryptBody(message, aesKey)
        if (body == null) {
            callback.onFailure(EncryptException("post->zipAndEncrypt fail"))
            return
        }

        // 生成JSON消息并发送
        val requestBean = createRequestBean(body).apply {
            appId = config.getDeviceId()
            keyId = config.getEncryptIv()
            uuid = config.getUserId()
            this.baseMd5 = baseMd5
            aKey = aesKeyEncrypt
            logTime = TimeUtils.now()
        }

        val jsonMessage = JsonUtils.obj2String(requestBean)
        val request = buildRequest(jsonMessage)

        if (request == null) {
            MonitorLog.logError(MONITOR_UPLOAD_TAG, "post -> request == null")
            callback.onFailure(RequestFailedException("post request == null"))
            return
        }

        // enqueue runs the call on OkHttp's dispatcher, so the callback fires asynchronously.
        okHttpClient?.newCall(request)?.enqueue(ResponseCallback(callback))

    }

    private var okHttpClient: OkHttpClient? = HttpClientFactory.createHttpClient()

}
