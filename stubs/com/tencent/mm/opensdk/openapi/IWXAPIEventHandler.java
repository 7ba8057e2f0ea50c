// Stand-in for the WeChat Open SDK callback interface (com.tencent.mm.opensdk): the app's
// wxapi activities implement it to receive WeChat's requests and replies.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
