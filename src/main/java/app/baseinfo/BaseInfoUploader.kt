/*
 * Encrypts the base-info payload and posts it as JSON to the base-info URL. sendBaseInfo drives
 * the flow: it builds an AES key, RSA-encrypts that key with the configured public key,
 * AES-encrypts the base info, and packs both into a request bean with a timestamp. It then builds
 * the HTTP request and enqueues it. If a step yields null, it logs an error and returns without
 * sending. All inputs come from the RequestParamBean given at construction.
 */
package app.baseinfo

import app.monitor.ServerUrls
import monitor.util.AppUtils
import monitor.util.JsonUtils
import monitor.util.MonitorLog
import monitor.util.TimeUtils
import monitor.util.crypto.AesUtils
import monitor.util.crypto.RsaUtils
import monitor.util.http.HttpClientFactory
import monitor.util.http.callback.HttpCallback
import com.evtanix.android.monitor.baseinfo.bean.BaseInfoRequestBean
import com.evtanix.android.monitor.baseinfo.bean.RequestParamBean
import com.evtanix.android.monitor.uploads.client.bean.BaseResponseBean
import com.evtanix.android.monitor.uploads.client.bean.RequestBean
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class BaseInfoUploader (private val requestParam: RequestParamBean) {
    companion object {
        private const val TAG = "Monitor.BaseInfo"
    }

    /**
     * The HTTP client is created on first use, so constructing an uploader does no network setup.
     */
    private val client by lazy {
        HttpClientFactory.createHttpClient()
    }

    /**
     * Returns null when the base-info URL cannot be parsed, and sendBaseInfo then logs and stops.
     * The reqid parameter comes from a separate generateUniqueId call on the uuid, distinct from
     * the one in buildAesKey.
     */
    private fun buildRequest(json: String) =
        HttpUrl.parse(ServerUrls.getInstance().baseInfoUrl)?.let {
            val requestUrl = it.newBuilder()
                .addQueryParameter("reqid", AppUtils.generateUniqueId(requestParam.uuid))
                .build()

            Request.Builder()
                .url(requestUrl)
                .post(
                    RequestBody.create(
                        MediaType.parse("application/json;charset=utf-8"), json
                    )
                )
                .build()
        }

    private fun buildBaseInfoBean(content: String)=
        BaseInfoRequestBean().apply {
            baseMd5 = requestParam.md5
            keyId = requestParam.keyId
            uuid = requestParam.uuid
            appId = requestParam.appId
            setContent(content)
        }

    /**
     * A server response is only logged, whether it succeeds or not. On a transport failure with
     * retry set, the same Request is enqueued once more with retry false, so at most two attempts
     * are made.
     */
    private fun sendRequest(request: Request, retry: Boolean) {
        client.newCall(request).enqueue(object : HttpCallback<BaseResponseBean<Any>>() {
            override fun onResponse(bean: BaseResponseBean<Any>?) {
                if (bean != null && bean.isSuccess) {
                    MonitorLog.logDebug(TAG, "enqueue->onSuccess")
                } else {
                    MonitorLog.logError(
                        TAG, "enqueue->fail, code:" + bean?.statusCode +
                                ", msg:" + bean?.statusMessage
                    )
                }
            }

            override fun onFailure(e: Exception?) {
                MonitorLog.logError(TAG, "enqueue->e" + e?.message)
                if (retry) {
                    sendRequest(request, false)
                }
            }
        })
    }

    /**
     * Keeps at most the first 16 characters of the generated id. For example, a 32-character id
     * gives its first 16, and a 10-character id is used unchanged.
     */
    private fun buildAesKey(): String {
        return AppUtils.generateUniqueId(requestParam.uuid).let {
            //获取aes加密key(16字节)
            if (it.length > 16) {
                it.substring(0, 16)
            } else it
        }
    }

    fun sendBaseInfo(){
        MonitorLog.logDebug(TAG, "start send base info")
        // This one key string is used for the AES encryption and, once RSA-encrypted, is sent as
        // aKey.
        val aesKey = buildAesKey()
        //aes数据key加密
        val aesKeyEncrypt = RsaUtils.encrypt(
            aesKey.toByteArray(Charsets.UTF_8),
            requestParam.publicKey,
            "RSA/None/PKCS1Padding"
        )?: return MonitorLog.logError(TAG, "request->aesKeyEncrypt == null")

        //aes数据加密
        val base64 = AesUtils.encrypt(
            requestParam.baseInfo?.toByteArray(Charsets.UTF_8),
            aesKey, "AES/CBC/PKCS5Padding"
        ) ?: return MonitorLog.logError(TAG, "request->aes encrypt error,base64 == null")

        // The bean already carries md5, keyId, uuid, appId and the Base64 content; aKey and
        // logTime are added here before it is serialised with JsonUtils and sent with retry
        // enabled.
        val requestBean: RequestBean = buildBaseInfoBean(base64).apply {
            //rsa加密后的base64编码后的aesKey
            aKey = aesKeyEncrypt
            //请求时间戳
            logTime = TimeUtils.currentTime()
        }
        //发送请求
        sendRequest(buildRequest(JsonUtils.obj2String(requestBean)) ?:
            return MonitorLog.logError(TAG, "request->create request == null"),true)
    }
}
