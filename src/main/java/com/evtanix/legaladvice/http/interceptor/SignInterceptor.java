/*
 * Rewrites every non-multipart request before it is sent. It gathers GET query parameters or
 * form-body fields into a key-sorted FormParams, replaces User-Agent, adds hs-version, and writes
 * the sorted parameters back into the URL or a new form body. The RequestConfig comes from the
 * request tag, falling back to the string-post preset. Its keepEmptyParams flag decides whether
 * empty values survive the rewrite.
 */
package com.evtanix.legaladvice.http.interceptor;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.common.utils.DeviceUtils;
import com.evtanix.legaladvice.http.request.FormParams;
import com.evtanix.legaladvice.http.request.RequestConfig;
import com.evtanix.legaladvice.util2.DeviceInfo;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        // Multipart requests are proceeded unchanged, so they also get none of the headers added
        // below.
        if (requestBody instanceof MultipartBody) {
            return chain.proceed(request);
        }
        RequestConfig requestConfig;
        if (request.tag() instanceof RequestConfig) {
            requestConfig = (RequestConfig) request.tag();
        } else {
            // The fallback preset has keepEmptyParams true, so untagged requests keep their empty
            // parameters.
            requestConfig = RequestConfig.getStringPostConfig();
        }
        HttpUrl httpUrl;
        String method;
        httpUrl = request.url();
        method = request.method();
        FormParams formParams = new FormParams(requestConfig);
        // The original query names are remembered so that every copy of each one can be stripped
        // from the URL before the sorted set is added back.
        Set<String> oldParamNames = new HashSet<>();
        if ("GET".equalsIgnoreCase(method)) {
            int size = httpUrl.querySize();
            for (int i = 0; i < size; i++) {
                String paramName = httpUrl.queryParameterName(i);
                String paramValue = httpUrl.queryParameterValue(i);
                oldParamNames.add(paramName);
                // For "?b=&a=1", addParamRaw keeps b as "" and yields "?a=1&b=". addParam drops b
                // and yields "?a=1". A repeated name such as "?a=1&a=2" collapses to its last
                // value, "a=2".
                if (requestConfig.keepEmptyParams) {
                    formParams.addParamRaw(paramName, paramValue);
                } else {
                    formParams.addParam(paramName, paramValue);
                }
            }
        } else {
            // Non-GET bodies that are not forms contribute no parameters and are passed through
            // unchanged below.
            if (requestBody instanceof FormBody) {
                FormBody formBody = (FormBody) requestBody;
                int size = formBody.size();
                for (int i = 0; i < size; i++) {
                    String paramName = formBody.name(i);
                    String paramValue = formBody.value(i);
                    if (requestConfig.keepEmptyParams) {
                        formParams.addParamRaw(paramName, paramValue);
                    } else {
                        formParams.addParam(paramName, paramValue);
                    }
                }
            }
        }
        formParams.verifyGetMode();
        formParams.verifyPostMode();
        formParams.verifyFormMode();
        Request.Builder newRequestBuilder = request.newBuilder();
        // Removing the header before adding it leaves exactly one User-Agent, taken from the
        // application context.
        newRequestBuilder.removeHeader("User-Agent")
                .addHeader("User-Agent",
                        DeviceInfo.getUserAgent(LegalApplication.getApplicationInstance()))
                //将hs-version加入请求头
                .addHeader("hs-version",
                        "Android-" +
                                DeviceUtils.getVersionName(LegalApplication.getApplicationInstance()));
        if ("GET".equalsIgnoreCase(method)) {
            HttpUrl.Builder newUrlBuilder = httpUrl.newBuilder();
            // Dropping each old name and then re-adding the map's entries puts the query into key
            // order. For example, "?z=1&a=2" becomes "?a=2&z=1".
            for (String name : oldParamNames) {
                newUrlBuilder.removeAllQueryParameters(name);
            }
            for (Map.Entry<String, String> entry : formParams.getEntries()) {
                newUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            newRequestBuilder.url(newUrlBuilder.build());
        } else {
            if (requestBody instanceof FormBody) {
                FormBody.Builder newFormBodyBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : formParams.getEntries()) {
                    newFormBodyBuilder.add(entry.getKey(), entry.getValue());
                }
                // The rebuilt form is sent with the original method.
                newRequestBuilder.method(method, newFormBodyBuilder.build());
            } else if (requestBody != null) {
                newRequestBuilder.method(method, requestBody);
            }
        }
        request = newRequestBuilder.build();
        return chain.proceed(request);
    }
}
