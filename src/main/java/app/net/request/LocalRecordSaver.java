package app.net.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.renratia.model.BaseModel;
import app.renratia.model.ModelConverter;
import app.renratia.model.UploadModel;
import app.config.UploadConfig;
import app.log.Logger;
import app.tracking.SdkConfig;
import com.zenvivo.event_capture_api.interfaces.CbasCallback;
import com.zenvivo.hxcbas.database.entity.CbasDataEntity;
import data.database.ForegroundMonitor;

import java.util.Map;

public final class LocalRecordSaver extends BaseRequest {

    @Override
    protected String getApiPath() {
        return "";
    }

    // Records are only stored locally; an upload is posted once a full batch is waiting.
    @Override
    protected boolean shouldSend(BaseModel paramModel) {
        ForegroundMonitor monitor = ForegroundMonitor.INSTANCE;
        SdkConfig config = monitor.getSdkConfig(paramModel.getType());
        UploadConfig uploadConfig = monitor.getUploadConfig(paramModel.getType());
        // The record is converted with the current upload config, so fields set by earlier replies
        // are included.
        Object content = ModelConverter.INSTANCE.convert(paramModel, uploadConfig);
        String jsonObject = new Gson().toJson(content);
        CbasCallback cbasCallback = config.getCbasCallback();
        Map<String, Object> params = cbasCallback != null ? cbasCallback.getExtraParams() : null;
        // Extra callback params are added as top-level keys. A key already in the record is
        // replaced.
        if (params != null) {
            JsonObject obj = new Gson().fromJson(jsonObject, JsonObject.class);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                obj.add(entry.getKey(), new Gson().toJsonTree(entry.getValue()));
            }
            jsonObject = new Gson().toJson(obj);
        }
        Logger.d("DataRecord :\n" + jsonObject);
        // The row id is left null and the insert time is taken as the current time.
        monitor.getEventDao().insert(new CbasDataEntity(null, paramModel.getType(), jsonObject, System.currentTimeMillis()));
        // Looks up at most maxBatchSize events, so the count reaching that size means a full batch
        // is waiting.
        if (monitor.getEventDao().queryEvents(paramModel.getTimestamp(), paramModel.getType(), uploadConfig.getMaxBatchSize()).size() >= uploadConfig.getMaxBatchSize()) {
            monitor.post(new UploadModel(paramModel.getType()));
        }
        return false;
    }

    @Override
    protected String buildRequestBody(BaseModel paramModel) {
        return "";
    }

    @Override
    protected void onSuccess(int type, String respText) {
    }

}
