/*
 * Receives WeChat Pay results through the shared IWXAPI and reports them once to the callback held
 * by PayManager. onResp maps the SDK error code to a status number, wraps it with 2 in a
 * PayResult, calls the callback and clears it. It then finishes the activity whatever the response
 * was.
 */
package com.evtanix.legaladvice.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.pay.PayManager;
import com.evtanix.legaladvice.pay.PayResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api = LegalApplication.getWxApiInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
		Log.d("WXPayEntryActivity","onCreate: ");
        super.onCreate(savedInstanceState);
        try {
            // Closes both when handleIntent returns false and when it throws, so a bad intent
            // never leaves this activity open.
            if (!api.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
			Log.d("WXPayEntryActivity","onCreate: "+e);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXPayEntryActivity", "onResp: "+resp.getType() + " " +resp.errCode);
    	// A response of another type, or one arriving with no callback registered, only gets the
    	// log line and the finish below.
    	if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && PayManager.getCallback() != null){
			int code;
			// ERR_OK gives 204 and ERR_USER_CANCEL gives 202; every other code, listed or not,
			// gives 203.
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					code = 204;
					// successful
					handlePayCode(1);
					break;
				case BaseResp.ErrCode.ERR_COMM:
					// sign error
					code = 203;
					handlePayCode(2);
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					code = 202;
					// cancel
					handlePayCode(3);
					break;
				case BaseResp.ErrCode.ERR_SENT_FAILED:
					// failure
					code = 203;
					handlePayCode(4);
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					// authorization failure
					code = 203;
					handlePayCode(5);
					break;
				case BaseResp.ErrCode.ERR_UNSUPPORT:
					// no wechat environment
					code = 203;
					handlePayCode(6);
					break;
				default:
					code = 203;
					break;
			}
			PayResult payResult = new PayResult(2, code);
			PayManager.getCallback().onPayResult(payResult);
			// Clearing makes each registered callback receive at most one result.
			PayManager.setCallback(null);
		}
		finish();
	}

	private void handlePayCode(int code){

    }
}
