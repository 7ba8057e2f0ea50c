// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk), which is not served publicly: no WeChat
// client is on the machine, so the API reports WeChat absent unless its package is installed
// (WXAPIFactory).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands a request to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);

    /** Reads a WeChat reply out of the intent and gives it to the handler; false when the intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
