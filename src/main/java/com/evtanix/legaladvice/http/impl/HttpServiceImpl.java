package com.evtanix.legaladvice.http.impl;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.evtanix.legaladvice.core.callback.ResultCallback;
import com.evtanix.legaladvice.http.HttpClient;
import com.evtanix.legaladvice.http.HttpErrorHandler;
import com.evtanix.legaladvice.http.HttpService;
import com.evtanix.legaladvice.http.callback.DownloadCallback;
import com.evtanix.legaladvice.http.request.MultipartPartBuilder;
import com.evtanix.legaladvice.http.request.RequestConfig;
import com.evtanix.legaladvice.task.schedule.ThreadMode;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

/**
 * HttpService on OkHttp: every call goes through HttpClient's shared client, tagged with its
 * RequestConfig so the SignInterceptor can read it.
 */
public class HttpServiceImpl implements HttpService {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final Gson GSON = new Gson();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void request(String baseUrl, String path, @Nullable Map<String, Object> params, RequestConfig config,
                        ResultCallback<HttpResponse> callback) {
        String url = buildUrl(baseUrl + path, params, config);
        Request request = new Request.Builder().url(url).get().tag(config).build();
        execute(request, baseUrl, path, config, callback);
    }

    @Override
    public void post(String baseUrl, String path, @Nullable Map<String, Object> body, RequestConfig config,
                     ResultCallback<HttpResponse> callback) {
        Request request = new Request.Builder().url(baseUrl + path).post(buildBody(body, config)).tag(config).build();
        execute(request, baseUrl, path, config, callback);
    }

    @Override
    public EventSource openSse(String baseUrl, String path, @Nullable Map<String, Object> body, RequestConfig config,
                               EventSourceListener listener) {
        // With a config that names no media type (the one plain GETs use) the fields go in the
        // query; otherwise they are posted as the config's body.
        boolean query = config == null || config.mediaType == null;
        Request.Builder builder = new Request.Builder()
                .url(query ? buildUrl(baseUrl + path, body, config) : baseUrl + path)
                .header("Accept", "text/event-stream").tag(config);
        if (!query) {
            builder.post(buildBody(body, config));
        }
        // A stream stays open between events, so it gets no read timeout.
        OkHttpClient sseClient = HttpClient.getClient().newBuilder().readTimeout(0, TimeUnit.MILLISECONDS).build();
        return EventSources.createFactory(sseClient).newEventSource(builder.build(), listener);
    }

    @Override
    public Disposable uploadFile(String url, File file, DownloadCallback callback) {
        Request request = new Request.Builder().url(url).get().build();
        final Call call = HttpClient.getClient().newCall(request);
        final CallDisposable disposable = new CallDisposable(call);
        mainHandler.post(callback::onStart);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (disposable.isDisposed()) {
                    mainHandler.post(callback::onCancel);
                    return;
                }
                reportError(url, -1, e.getMessage(), e);
                mainHandler.post(() -> callback.onFailure(-1, e.getMessage(), e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        int code = response.code();
                        String message = response.message();
                        reportError(url, code, message, null);
                        mainHandler.post(() -> callback.onFailure(code, message, null));
                        return;
                    }
                    long total = body.contentLength();
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    long done = 0;
                    int lastPercent = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    mainHandler.post(() -> callback.onProgress(percent));
                                }
                            }
                        }
                    }
                    mainHandler.post(() -> callback.onSuccess(file));
                } catch (IOException e) {
                    if (disposable.isDisposed()) {
                        mainHandler.post(callback::onCancel);
                    } else {
                        mainHandler.post(() -> callback.onFailure(-1, e.getMessage(), e));
                    }
                }
            }
        });
        return disposable;
    }

    @Override
    public void uploadWithParams(String baseUrl, String path, Map<String, Object> params, RequestConfig config,
                                 ResultCallback<HttpResponse> callback) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    new MultipartPartBuilder(entry.getKey()).setFile(file.getName(), null, file).appendTo(multipart);
                } else if (value != null) {
                    multipart.addFormDataPart(entry.getKey(), value.toString());
                }
            }
        }
        Request request = new Request.Builder().url(baseUrl + path).post(multipart.build()).tag(config).build();
        execute(request, baseUrl, path, config, callback);
    }

    @Override
    public Disposable upload(String baseUrl, String path, @Nullable Map<String, Object> headers,
                             List<MultipartPartBuilder> parts, RequestConfig config,
                             ResultCallback<HttpResponse> callback) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (MultipartPartBuilder part : parts) {
            part.appendTo(multipart);
        }
        Request.Builder builder = new Request.Builder().url(baseUrl + path).post(multipart.build()).tag(config);
        if (headers != null) {
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue().toString());
                }
            }
        }
        return execute(builder.build(), baseUrl, path, config, callback);
    }

    @Override
    public void cancelAll() {
        HttpClient.getClient().dispatcher().cancelAll();
    }

    /**
     * A reply whose body parses as JSON goes to onSuccess whatever its HTTP status, so the caller's
     * status_code handling sees it; anything else that is not a 2xx reply is a failure.
     */
    private Disposable execute(Request request, String baseUrl, String path, RequestConfig config,
                               @Nullable ResultCallback<HttpResponse> callback) {
        Call call = HttpClient.getClient().newCall(request);
        CallDisposable disposable = new CallDisposable(call);
        deliver(config, () -> {
            if (callback != null) {
                callback.onStart();
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                String url = request.url().toString();
                reportError(url, -1, e.getMessage(), e);
                deliver(config, () -> {
                    if (callback != null) {
                        callback.onFailure(-1, e.getMessage(), e);
                    }
                });
            }

            @Override
            public void onResponse(Call c, Response response) {
                String text;
                try (ResponseBody body = response.body()) {
                    text = body != null ? body.string() : "";
                } catch (IOException e) {
                    onFailure(c, e);
                    return;
                }
                JSONObject json = null;
                try {
                    json = new JSONObject(text);
                } catch (JSONException ignored) {
                    // Not a JSON object: only the text is passed on.
                }
                if (!response.isSuccessful() && json == null) {
                    int code = response.code();
                    String message = response.message();
                    reportError(request.url().toString(), code, message, null);
                    deliver(config, () -> {
                        if (callback != null) {
                            callback.onFailure(code, message, null);
                        }
                    });
                    return;
                }
                HttpResponse result = new HttpResponse(json, text, baseUrl, path);
                deliver(config, () -> {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                });
            }
        });
        return disposable;
    }

    private void deliver(RequestConfig config, Runnable task) {
        if (config == null || config.callbackThread != ThreadMode.IO) {
            mainHandler.post(task);
        } else {
            task.run();
        }
    }

    private static void reportError(String url, int code, String message, @Nullable Throwable throwable) {
        HttpErrorHandler handler = HttpClient.errorHandler;
        if (handler != null) {
            handler.onHttpError(url, code, message, throwable);
        }
    }

    /**
     * Query parameters are appended after the "?" the path may already end with. Null values are
     * dropped, and empty ones too unless the config keeps them.
     */
    private static String buildUrl(String url, @Nullable Map<String, Object> params, @Nullable RequestConfig config) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        boolean first = true;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String value = entry.getValue() == null ? null : entry.getValue().toString();
            if (value == null || (value.isEmpty() && (config == null || !config.keepEmptyParams))) {
                continue;
            }
            if (first) {
                if (!url.endsWith("?") && !url.endsWith("&")) {
                    builder.append(url.contains("?") ? '&' : '?');
                }
                first = false;
            } else {
                builder.append('&');
            }
            builder.append(encode(entry.getKey())).append('=').append(encode(value));
        }
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return text;
        }
    }

    private static RequestBody buildBody(@Nullable Map<String, Object> body, @Nullable RequestConfig config) {
        if (config != null && config.mediaType != null && "json".equals(config.mediaType.subtype())) {
            // Gson writes nested beans and lists by their runtime type.
            String json = body != null ? GSON.toJson(body) : "{}";
            return RequestBody.create(JSON, json);
        }
        FormBody.Builder form = new FormBody.Builder();
        if (body != null) {
            for (Map.Entry<String, Object> entry : body.entrySet()) {
                Object value = entry.getValue();
                if (value != null) {
                    form.add(entry.getKey(), value.toString());
                } else if (config != null && config.keepEmptyParams) {
                    form.add(entry.getKey(), "");
                }
            }
        }
        return form.build();
    }

    /**
     * Cancels its call when disposed.
     */
    static final class CallDisposable implements Disposable {
        private final Call call;
        private final AtomicBoolean disposed = new AtomicBoolean();

        CallDisposable(Call call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            if (disposed.compareAndSet(false, true)) {
                call.cancel();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed.get();
        }
    }
}
