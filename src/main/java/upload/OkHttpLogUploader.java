/*
 * Sends log text to a fixed base URL with OkHttp. upload adds appId and isZip query parameters,
 * gzips the UTF-8 body when asked, and enqueues an asynchronous POST. The inner ResponseCallback
 * passes the result to the caller's UploadCallback. It counts only an HTTP 200 whose JSON body has
 * status_code 0 as success and turns every other outcome into an exception.
 */
package upload;

import app.upload.net.UploadCallback;
import log.exception.LogCacheException;
import log.exception.LogUploadException;
import util.GzipUtil;
import util.LoggerProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 日志上传，依赖okHttp
 * </pre>
 */
public class OkHttpLogUploader implements LogUploader {

    // OkHttpClient实例
    private OkHttpClient httpClient;
    // HttpUrl
    private HttpUrl baseUrl;

    /**
     * 构造方法
     *
     * @param okHttpClient http客户端
     * @param baseHttpUrl 上传地址
     */
    public OkHttpLogUploader(OkHttpClient okHttpClient, HttpUrl baseHttpUrl) {
        // Both arguments are required; a null for either ends construction with
        // IllegalArgumentException.
        this.httpClient = okHttpClient;
        this.baseUrl = baseHttpUrl;

        if (okHttpClient == null) {
            throw new IllegalArgumentException("okHttpClient is null");
        }

        if (baseHttpUrl == null) {
            throw new IllegalArgumentException("baseHttpUrl is null");
        }
    }


    @Override
    public void upload(String appId, boolean isZip, String content, final UploadCallback callback) {
        // 请求日志
        LoggerProvider.getLogger().log("OkHttpLogUploadClient", "OkHttpLogUploadClient.upload() url={}?appId={}&isZip={}", baseUrl, appId, isZip);

        Request request = new Request.Builder()
                .url(buildUrl(baseUrl, appId, isZip))
                .post(buildBody(isZip, content))
                .build();

        // enqueue returns at once, and the callback runs later on an OkHttp thread, so upload
        // itself never reports the result.
        httpClient.newCall(request).enqueue(new ResponseCallback(callback));
    }

    private RequestBody buildBody(boolean isZip, String content) {
        byte[] rawData = content.getBytes(StandardCharsets.UTF_8);
        byte[] body;
        if (isZip) {
            body = GzipUtil.compress(rawData);
        } else {
            body = rawData;
        }
        // The media type stays text/plain even when the body is gzipped; only the isZip query
        // parameter marks compression.
        return RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), body);

    }

    /**
     * For appId "a1" and isZip true, the base URL gains appId=a1&isZip=1, appended after any query
     * parameters it already has.
     */
    private HttpUrl buildUrl(HttpUrl httpUrl, String appId, boolean isZip) {
        return httpUrl.newBuilder()
                .addQueryParameter("appId", appId)
                .addQueryParameter("isZip", isZip ? "1" : "0")
                .build();
    }

    private class ResponseCallback implements Callback {
        UploadCallback listener;

        public ResponseCallback(UploadCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (listener != null) {
                listener.onFailure(e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            // -1 stands for a non-200 HTTP code and -2 for a body that is unreadable or not JSON.
            // Both fall through to the failure branch.
            int statusCode = -1;
            IllegalStateException ex = null;
            if (response.code() == 200) {
                String content = null;
                try {
                    String body = response.body().string();
                    content = body;
                    JSONObject jsonObject = new JSONObject(body);
                    // optInt returns 0 when status_code is missing or not numeric, so a 200 reply
                    // whose JSON lacks that key counts as success.
                    statusCode = jsonObject.optInt("status_code");
                } catch (Exception e) {
                    statusCode = -2;
                    ex = new IllegalStateException("jsonObject error  content="+content,e);
                }
            }

            if (statusCode == 0 ) {
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                RuntimeException e;
                // Any code from 200 up, including a 200 with a non-zero status_code, gives a
                // LogCacheException. For example, HTTP 500 yields "failed:response=500,code=-1".
                // Codes below 200 give a LogUploadException.
                if (response.code() >= 200) {
                    // 上传失败
                    e = new LogCacheException("failed:"+ "response=" + response.code() + ","+  "code=" + statusCode, ex);
                } else {
                    e = new LogUploadException("failed:"+ "response=" + response.code() + ","+  "code=" + statusCode,ex);
                }
                if (listener != null) {
                    listener.onFailure(e);
                }
            }

        }
    }

}
