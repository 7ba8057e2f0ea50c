package com.evtanix.legaladvice.util

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

/**
 * Plain downloads that bypass the app's API client (no API headers, no cookies).
 */
object HttpUtil {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    /**
     * The body of a GET on [url], or null when the request fails, the status is not 2xx, or the
     * body is larger than [maxSize] bytes. Blocks: call it off the main thread.
     */
    @JvmStatic
    @JvmOverloads
    fun downloadBytes(url: String?, maxSize: Int = Int.MAX_VALUE): ByteArray? {
        if (url.isNullOrBlank()) {
            return null
        }
        return try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    return null
                }
                val out = ByteArrayOutputStream()
                val buffer = ByteArray(8192)
                body.byteStream().use { input ->
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        if (out.size() + n > maxSize) {
                            return null
                        }
                        out.write(buffer, 0, n)
                    }
                }
                out.toByteArray()
            }
        } catch (e: Exception) {
            Logger.error("HttpUtil", "download failed: $url $e")
            null
        }
    }
}
