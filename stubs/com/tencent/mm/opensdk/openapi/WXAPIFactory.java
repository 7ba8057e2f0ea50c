// Stand-in for the WeChat Open SDK factory (com.tencent.mm.opensdk): hands out a local API object
// that talks to no WeChat client.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalWXAPI(appId);
    }

    /** Keeps the registered app id; with no WeChat client present every registration fails. */
    static final class LocalWXAPI implements IWXAPI {
        private final String appId;

        LocalWXAPI(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
            return false;
        }

        /** No WeChat client ever calls back, so no intent carries a reply. */
        @Override
        public boolean handleIntent(android.content.Intent intent, IWXAPIEventHandler handler) {
            return false;
        }
    }
}
