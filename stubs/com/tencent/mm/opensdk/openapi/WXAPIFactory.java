// Stand-in for the WeChat Open SDK factory (com.tencent.mm.opensdk): hands out a local API object
// that talks to no WeChat client. WeChat counts as installed only when the package manager knows its
// package (com.tencent.mm); then a request is kept (sentRequests) and answered as WeChat would, by
// starting the app's wxapi activity with the reply: a shared message as delivered, anything else
// (a payment, a mini-program) as cancelled, since nobody pays or picks here.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String COMMAND = "_wxapi_command_type";
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String TRANSACTION = "_wxapi_baseresp_transaction";
    private static final List<BaseReq> SENT = new ArrayList<>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalWXAPI(context, appId);
    }

    /** The requests handed to WeChat, oldest first. */
    public static List<BaseReq> sentRequests() {
        return SENT;
    }

    /** Keeps the registered app id; registration holds only while WeChat is installed. */
    static final class LocalWXAPI implements IWXAPI {
        private final Context context;
        private final String appId;

        LocalWXAPI(Context context, String appId) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !isWXAppInstalled()) return false;
            SENT.add(req);
            int type = req.getType();
            String entry = type == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            Intent reply = new Intent().setClassName(context, context.getPackageName() + entry)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(COMMAND, type)
                    .putExtra(ERR_CODE, type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL)
                    .putExtra(TRANSACTION, req.transaction);
            context.startActivity(reply);
            return true;
        }

        /** Reads WeChat's reply out of the intent and gives it to the handler; false when the intent holds none. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(COMMAND)) return false;
            int type = intent.getIntExtra(COMMAND, 0);
            BaseResp resp = type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM ? new WXLaunchMiniProgram.Resp() : new Reply(type);
            resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra(TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }

    /** A reply to a request of the given command. */
    private static final class Reply extends BaseResp {
        private final int type;

        Reply(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }
}
