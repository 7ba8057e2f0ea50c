package com.evtanix.legaladvice.http;

import androidx.annotation.Nullable;

import com.evtanix.legaladvice.core.callback.ResultCallback;
import com.evtanix.legaladvice.http.callback.DownloadCallback;
import com.evtanix.legaladvice.http.request.MultipartPartBuilder;
import com.evtanix.legaladvice.http.request.RequestConfig;

import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

/**
 * The HTTP engine behind LegalApi: plain requests, server-sent events, uploads and downloads.
 * Results reach the callback on the thread the config names (the main thread by default).
 */
public interface HttpService {

    /**
     * GET baseUrl + path, params as the query.
     */
    void request(String baseUrl, String path, @Nullable Map<String, Object> params, RequestConfig config,
                 ResultCallback<HttpResponse> callback);

    /**
     * POST baseUrl + path; the body is JSON when the config's media type is JSON, a form otherwise.
     */
    void post(String baseUrl, String path, @Nullable Map<String, Object> body, RequestConfig config,
              ResultCallback<HttpResponse> callback);

    /**
     * Opens a server-sent event stream; events go to the listener on the network thread. The
     * fields go in the query for a config without a media type, in the body otherwise.
     */
    EventSource openSse(String baseUrl, String path, @Nullable Map<String, Object> body, RequestConfig config,
                        EventSourceListener listener);

    /**
     * Fetches url into file, reporting progress in percent. Disposing cancels the transfer.
     */
    Disposable uploadFile(String url, File file, DownloadCallback callback);

    /**
     * Multipart POST: File values become file parts, the others form fields.
     */
    void uploadWithParams(String baseUrl, String path, Map<String, Object> params, RequestConfig config,
                          ResultCallback<HttpResponse> callback);

    /**
     * Multipart POST of the given parts with extra request headers. Disposing cancels the upload.
     */
    Disposable upload(String baseUrl, String path, @Nullable Map<String, Object> headers,
                      List<MultipartPartBuilder> parts, RequestConfig config,
                      ResultCallback<HttpResponse> callback);

    void cancelAll();

    /**
     * One reply: the body text, its JSON object when the body parses as one, and where it came from.
     */
    class HttpResponse {
        @Nullable
        public final JSONObject json;
        public final String body;
        public final String baseUrl;
        public final String path;

        public HttpResponse(@Nullable JSONObject json, String body, String baseUrl, String path) {
            this.json = json;
            this.body = body;
            this.baseUrl = baseUrl;
            this.path = path;
        }
    }
}
