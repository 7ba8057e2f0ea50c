package app.net.request;

import com.google.gson.Gson;
import com.zenvivo.hxcbas.net.model.req.ErrorRequestModel;

import app.renratia.model.BaseModel;
import app.renratia.model.ErrorModel;
import app.config.UploadConfig;
import app.device.ProcessInfo;
import app.tracking.SdkConfig;
import data.database.ForegroundMonitor;

/**
 * Sends one error message text together with this device's udid and channel.
 */
public final class ErrorReportRequest extends BaseRequest {

    @Override
    protected boolean shouldSend(BaseModel paramModel) {
        return true;
    }

    @Override
    protected String getApiPath() {
        return "/spider/api/v1/report/message";
    }

    @Override
    protected String buildRequestBody(BaseModel paramModel) {
        // Throws ClassCastException for any model that is not an ErrorModel. BaseRequest.send
        // catches and logs it.
        ErrorModel baseModel = (ErrorModel) paramModel;
        ForegroundMonitor instance = ForegroundMonitor.INSTANCE;
        SdkConfig config = instance.getSdkConfig(baseModel.getType());
        UploadConfig uploadConfig = instance.getUploadConfig(baseModel.getType());
        String udid = ProcessInfo.getInstance().getUdid(config.getApplication());

        ErrorRequestModel requestModel = new ErrorRequestModel(udid, uploadConfig.getChannel(), baseModel.getMessage());
        return new Gson().toJson(requestModel);
    }

    @Override
    protected void onSuccess(int type, String respText) {
    }

}
