/*
 * Holds per-request options, plus five lazily created shared presets. Each static getter is
 * synchronized and builds its preset on the first call, so every later caller receives the same
 * mutable instance. Changing a field on a returned preset therefore changes it for every user. The
 * presets differ in parseMode, response type, keepEmptyParams, cacheMode and media type. All of
 * them request on the IO thread, call back on the main thread and set no executor.
 */
package com.evtanix.legaladvice.http.request;

import androidx.annotation.Nullable;

import com.evtanix.legaladvice.task.schedule.ThreadMode;

import java.util.concurrent.ExecutorService;

import okhttp3.MediaType;

import org.json.JSONObject;

public class RequestConfig {

    /**
     * Cached by getStringPostConfig. SignInterceptor also uses it for requests that carry no
     * RequestConfig tag.
     */
    private static RequestConfig STRING_POST;

    /**
     * Cached by getMultipartConfig, not by getRawJsonConfig.
     */
    private static RequestConfig DEFAULT_RAW_JSON;

    /**
     * Cached by getRawJsonConfig, which FormParams also falls back to when it is given a null
     * config.
     */
    private static RequestConfig DEFAULT_JSON;

    /**
     * Cached by getStringConfig.
     */
    private static RequestConfig DEFAULT_STRING;

    /**
     * Cached by getJsonConfig, not by getMultipartConfig.
     */
    private static RequestConfig MULTIPART;

    /**
     * 网络请求线程
     */
    public ThreadMode requestThread;
    /**
     * 回调线程
     */
    public ThreadMode callbackThread = ThreadMode.MAIN_THREAD;

    /**
     * 结果类型
     */
    public Class<?> responseType;

    /**
     * 失败是否重试
     */
    public boolean retryOnFail;

    /**
     * 是否保留空参数，设为 false 会在提交前把空参数移除
     */
    public boolean keepEmptyParams;

    //缓存模式
    public int cacheMode = -1;

    /**
     * Only the getJsonConfig and getMultipartConfig presets set this; the other three leave it
     * null.
     */
    public MediaType mediaType;

    // 签名模式
    public int parseMode = 1;

    /**
     * 执行网络请求的线程池，默认null
     */
    @Nullable
    public ExecutorService executor;

    /**
     * 以 JSONObject 形式输出，application/json
     */
    public static synchronized RequestConfig getJsonConfig() {
        // This preset has parseMode 2, JSONObject results, an application/json media type and
        // cacheMode 6.
        if (MULTIPART == null) {
            MULTIPART = new RequestConfig();
            MULTIPART.parseMode = 2;
            MULTIPART.responseType = JSONObject.class;
            MULTIPART.keepEmptyParams = false;
            MULTIPART.requestThread = ThreadMode.IO;
            MULTIPART.executor = null;
            MULTIPART.callbackThread = ThreadMode.MAIN_THREAD;
            MULTIPART.mediaType = MediaType.parse("application/json");
            MULTIPART.cacheMode = 6;
        }
        return MULTIPART;
    }

    /**
     * 以 String 形式输出
     */
    public static synchronized RequestConfig getStringConfig() {
        // This preset is identical to the raw JSON preset except that it returns String results.
        if (DEFAULT_STRING == null) {
            DEFAULT_STRING = new RequestConfig();
            DEFAULT_STRING.parseMode = 1;
            DEFAULT_STRING.responseType = String.class;
            DEFAULT_STRING.keepEmptyParams = false;
            DEFAULT_STRING.requestThread = ThreadMode.IO;
            DEFAULT_STRING.executor = null;
            DEFAULT_STRING.callbackThread = ThreadMode.MAIN_THREAD;
            DEFAULT_STRING.cacheMode = 1;
        }
        return DEFAULT_STRING;
    }

    /**
     * 以 JSONObject 形式输出
     */
    public static synchronized RequestConfig getRawJsonConfig() {
        // This preset has parseMode 1, JSONObject results, no media type and cacheMode 1.
        if (DEFAULT_JSON == null) {
            DEFAULT_JSON = new RequestConfig();
            DEFAULT_JSON.parseMode = 1;
            DEFAULT_JSON.responseType = JSONObject.class;
            DEFAULT_JSON.keepEmptyParams = false;
            DEFAULT_JSON.requestThread = ThreadMode.IO;
            DEFAULT_JSON.executor = null;
            DEFAULT_JSON.callbackThread = ThreadMode.MAIN_THREAD;
            DEFAULT_JSON.cacheMode = 1;
        }
        return DEFAULT_JSON;
    }

    /**
     * 以 String 形式输出，保留空参数
     */
    public static synchronized RequestConfig getStringPostConfig() {
        // This is the only preset with keepEmptyParams true, which makes SignInterceptor store
        // empty values through addParamRaw. It uses parseMode 2 and cacheMode 4.
        if (STRING_POST == null) {
            STRING_POST = new RequestConfig();
            STRING_POST.parseMode = 2;
            STRING_POST.responseType = String.class;
            STRING_POST.retryOnFail = false;
            STRING_POST.keepEmptyParams = true;
            STRING_POST.requestThread = ThreadMode.IO;
            STRING_POST.executor = null;
            STRING_POST.callbackThread = ThreadMode.MAIN_THREAD;
            STRING_POST.cacheMode = 4;
        }
        return STRING_POST;
    }

    /**
     * 以 JSONObject 形式输出，multipart/form-data
     */
    public static synchronized RequestConfig getMultipartConfig() {
        // This preset has parseMode 1, JSONObject results, cacheMode 3 and a multipart/form-data
        // media type.
        if (DEFAULT_RAW_JSON == null) {
            DEFAULT_RAW_JSON = new RequestConfig();
            DEFAULT_RAW_JSON.parseMode = 1;
            DEFAULT_RAW_JSON.responseType = JSONObject.class;
            DEFAULT_RAW_JSON.keepEmptyParams = false;
            DEFAULT_RAW_JSON.requestThread = ThreadMode.IO;
            DEFAULT_RAW_JSON.executor = null;
            DEFAULT_RAW_JSON.callbackThread = ThreadMode.MAIN_THREAD;
            DEFAULT_RAW_JSON.cacheMode = 3;
            DEFAULT_RAW_JSON.mediaType = MediaType.parse("multipart/form-data");
        }
        return DEFAULT_RAW_JSON;
    }
}
