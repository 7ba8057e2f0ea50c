// Stand-in for the Honor Push SDK (com.hihonor.push.sdk, not served publicly). No push service is reachable here:
// the result of an asynchronous call.
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String message);
}
