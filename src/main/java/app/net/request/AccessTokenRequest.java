package app.net.request;

import android.os.Build;

import com.google.gson.Gson;
import com.zenvivo.hxcbas.net.model.req.AccessTokenRequestModel;
import com.zenvivo.hxcbas.net.model.resp.AccessTokenRespModel;
import com.zenvivo.hxcbas.net.model.resp.BaseRespModel;

import app.renratia.model.BaseModel;
import app.renratia.model.ErrorModel;
import app.renratia.model.FlushModel;
import app.config.UploadConfig;
import app.device.ProcessInfo;
import app.tracking.SdkConfig;
import app.util.AppInfoUtils;
import data.database.ForegroundMonitor;

public final class AccessTokenRequest extends BaseRequest {

    /**
     * Counts 40001 retries for the life of this instance. Nothing here resets it, so after three
     * retries every later 40001 reports ERROR_APP_KEY.
     */
    private int retryCount;

    @Override
    protected String getApiPath() {
        return "/spider/api/v1/access_token";
    }

    @Override
    protected boolean shouldSend(BaseModel paramModel) {
        return true;
    }

    @Override
    public void onRespError(int type, BaseRespModel respModel) {
        // Codes other than 40001 are ignored.
        if (respModel.getCode() == 40001) {
            if (retryCount < 3) {
                // Posts a FlushModel for the same type as a retry, for the first three 40001
                // replies.
                ForegroundMonitor.INSTANCE.post(new FlushModel(type));
                retryCount++;
            } else {
                ForegroundMonitor.INSTANCE.post(new ErrorModel("ERROR_APP_KEY", type));
            }

        }
    }

    @Override
    protected void onSuccess(int type, String respText) {
        AccessTokenRespModel.AccessTokenData data = new Gson().fromJson(respText, AccessTokenRespModel.class).getData();
        if (data != null) {
            UploadConfig uploadConfig = ForegroundMonitor.INSTANCE.getUploadConfig(type);
            // These three values are reused by the other requests: the device id and channel go
            // into each body, and the user agent goes into track_info.
            uploadConfig.setDeviceId(data.getToken());
            uploadConfig.setChannel(data.getSign());
            uploadConfig.setUserAgent(data.getProduceId());
        }
    }

    @Override
    protected String buildRequestBody(BaseModel paramModel) {
        SdkConfig config = ForegroundMonitor.INSTANCE.getSdkConfig(paramModel.getType());
        String udid = ProcessInfo.getInstance().getUdid(config.getApplication());
        String osVersion = Build.VERSION.RELEASE;
        String appKey = config.getAppKey();
        String appVersionName = AppInfoUtils.getAppVersionName(config.getApplication());
        // The null arguments and 48 are sent exactly as written.
        AccessTokenRequestModel requestModel = new AccessTokenRequestModel(appKey, appVersionName, udid, osVersion, null, null, 48, null);
        return new Gson().toJson(requestModel);
    }

}
