package monitor.util.http.callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import monitor.util.JsonUtils;
import monitor.util.MonitorLog;
import monitor.util.http.exception.NetworkException;
import monitor.util.http.exception.RequestFailedException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp callback that parses a successful answer's JSON body into the subclass's type argument
 * T and hands it to {@link #onResponse(Object)} (null when the body is empty or not T). A lost
 * connection arrives as a NetworkException, an HTTP error status as a RequestFailedException.
 * Both methods run on OkHttp's thread.
 */
public abstract class HttpCallback<T> implements Callback {

    public abstract void onFailure(Exception e);

    public abstract void onResponse(T result);

    @Override
    public final void onFailure(Call call, IOException e) {
        onFailure(new NetworkException("request failed: " + e.getMessage(), e));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        T result;
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                onFailure(new RequestFailedException("http code " + response.code()));
                return;
            }
            String text = body != null ? body.string() : null;
            result = JsonUtils.fromJson(text, resultType());
        } catch (IOException e) {
            onFailure(new NetworkException("response unreadable: " + e.getMessage(), e));
            return;
        } catch (RuntimeException e) {
            MonitorLog.logException("Monitor.Http", e, e.getMessage());
            result = null;
        }
        onResponse(result);
    }

    /**
     * T as written in the subclass's declaration, e.g. BaseResponseBean&lt;SwitchBean&gt;.
     */
    private Type resultType() {
        Class<?> cls = getClass();
        while (cls != null && cls.getSuperclass() != HttpCallback.class) {
            cls = cls.getSuperclass();
        }
        Type superType = cls != null ? cls.getGenericSuperclass() : null;
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
