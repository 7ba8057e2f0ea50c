package app.net.request;

import android.util.Base64;

import com.google.gson.Gson;
import com.zenvivo.hxcbas.net.model.req.TrackConfigRequestModel;
import com.zenvivo.hxcbas.net.model.resp.TrackConfigRespModel;

import app.renratia.model.BaseModel;
import app.config.UploadConfig;
import data.database.ForegroundMonitor;

public final class TrackConfigRequest extends BaseRequest {

    @Override
    protected String getApiPath() {
        return "/spider/api/v1/report/track_config";
    }

    @Override
    protected boolean shouldSend(BaseModel paramModel) {
        return true;
    }

    @Override
    protected String buildRequestBody(BaseModel paramModel) {
        // Needs the device id and channel that an earlier access token reply stored for this type.
        UploadConfig uploadConfig = ForegroundMonitor.INSTANCE.getUploadConfig(paramModel.getType());
        TrackConfigRequestModel configRequestData = new TrackConfigRequestModel(uploadConfig.getDeviceId(), uploadConfig.getChannel());
        return new Gson().toJson(configRequestData);
    }

    @Override
    protected void onSuccess(int type, String respText) {
        TrackConfigRespModel.TrackConfigData configData = (new Gson().fromJson(respText, TrackConfigRespModel.class)).getData();
        if (configData != null) {
            ForegroundMonitor monitor = ForegroundMonitor.INSTANCE;
            UploadConfig uploadConfig = monitor.getUploadConfig(type);
            // The key field arrives padded with one filler character after each real one. It is
            // kept as raw bytes for later encryption.
            uploadConfig.setPayload(decodeInterleaved(configData.getAk()));
            uploadConfig.setMaxBatchSize(configData.getBatchSize());
            uploadConfig.setFlushIntervalSeconds(configData.getBufferS());
            // The interval is in seconds and the scheduler takes milliseconds, so 30 becomes
            // 30000. The long cast keeps the multiply from overflowing int.
            monitor.scheduleFlush(type, (long) uploadConfig.getFlushIntervalSeconds() * 1000);
            // Enabling comes last, after payload, batch size and interval are all set.
            uploadConfig.setEnabled(true);
        }
    }

    /**
     * Keeps indexes 0, 2, 4 and so on, so "QxUy" becomes "QU" before decoding.
     */
    private byte[] decodeInterleaved(String base64Text) {
        // Only the characters at even positions belong to the Base64 text.
        StringBuilder encryptedBase64 = new StringBuilder();
        int index = 0;
        for (char c : base64Text.toCharArray()) {
            if (index % 2 == 0) encryptedBase64.append(c);
            index++;
        }
        return Base64.decode(encryptedBase64.toString(), Base64.NO_WRAP);
    }

}
