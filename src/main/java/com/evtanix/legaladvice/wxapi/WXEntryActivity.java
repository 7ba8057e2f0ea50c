/*
 * Receives results coming back from WeChat through the shared IWXAPI, passes each to a one-shot
 * callback, and closes. A successful mini-program launch hands its extMsg to the
 * WxMiniProgramHelper callback. A send-message result, success or failure, goes to the
 * FzShareManage listener, and other failures show a toast. Both callbacks are cleared after one
 * use.
 */
package com.evtanix.legaladvice.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.bean.share.ShareResult;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.Logger;
import com.evtanix.legaladvice.common.share.FzShareManage;
import com.evtanix.legaladvice.common.share.ShareResultListener;
import com.evtanix.legaladvice.common.wxmini.WxMiniProgramHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Fetched once when the activity is constructed; handleIntent on it calls back into onReq or
     * onResp of this activity.
     */
    private IWXAPI api = LegalApplication.getWxApiInstance();

    // 把小程序返回的数据交给回调
    private void notifyMiniProgram(String path){
        // Clearing the callback after the call means each registration gets at most one path; with
        // none registered the result is dropped.
        if (WxMiniProgramHelper.getCallback() != null) {
            WxMiniProgramHelper.getCallback().onResult(path);
            WxMiniProgramHelper.setCallback(null);
        }
    }

    private void notifyShareResult(int type, int result){
        ShareResultListener listener = FzShareManage.INSTANCE.getListener();
        if (listener != null) {
            listener.onShareResult(new ShareResult(type, result, ""));
            FzShareManage.INSTANCE.setListener(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If handleIntent reports false the activity closes here; otherwise closing is left to
            // onResp.
            if (!api.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() on the newest intent when an existing instance receives a
        // new one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        int result;
        boolean success = true;
        // Starts at 103, which remains for denied, unsupported and unknown codes; only ERR_OK sets
        // 104 and ERR_USER_CANCEL sets 102.
        int typeStatus = 103;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                typeStatus = 104;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                success = false;
                typeStatus = 102;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                success = false;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = R.string.errcode_unsupported;
                success = false;
                break;
            default:
                result = R.string.errcode_unknown;
                success = false;
                break;
        }

        if (success) {
            // Example: a successful launch with extMsg "a=1" calls the callback with "a=1", while
            // a blank extMsg fires nothing and leaves the callback registered.
            if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
                String msg = String.format("openid=%s\nextMsg=%s\nerrStr=%s", launchMiniProResp.openId, launchMiniProResp.extMsg,launchMiniProResp.errStr);

                if (!AppUtils2.isBlankString(launchMiniProResp.extMsg)) {
                    notifyMiniProgram(launchMiniProResp.extMsg);
                }
                Logger.debug("WXEntryActivity", msg);
            }else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
                notifyShareResult(resp.getType(), typeStatus);
            }
        } else {
            // A failed send goes to the share listener without a toast; failures of any other type
            // show the message picked above.
            if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                notifyShareResult(resp.getType(), typeStatus);
            } else {
                ToastUtils.show(result);
            }
        }
        finish();
    }
}
