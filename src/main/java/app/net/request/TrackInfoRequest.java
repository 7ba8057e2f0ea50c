package app.net.request;

import kotlin.collections.CollectionsKt;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvivo.hxcbas.net.model.req.TrackInfoRequestModel;
import com.zenvivo.hxcbas.net.model.resp.BaseRespModel;

import app.renratia.model.BaseModel;
import app.renratia.model.ErrorModel;
import app.renratia.model.LaunchModel;
import app.renratia.model.UploadModel;
import app.config.UploadConfig;
import app.util.Encryptor;
import com.zenvivo.hxcbas.database.entity.CbasDataEntity;
import data.database.ForegroundMonitor;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class TrackInfoRequest extends BaseRequest {

    public static final Companion Companion = new Companion();

    /**
     * Counts 40005 replies in a row. Any success, or any batch deletion, resets it to 0.
     */
    private int decompressErrorCount;
    /**
     * Time range of the batch last built. onSuccess deletes rows in this range, so it must match
     * the batch that was sent.
     */
    private long firstRecordTime;
    private long lastRecordTime;

    @Override
    protected String getApiPath() {
        return "/spider/api/v1/report/track_info";
    }

    @Override
    protected boolean shouldSend(BaseModel paramModel) {
        return true;
    }


    @Override
    protected String buildRequestBody(BaseModel paramModel)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        ForegroundMonitor monitor = ForegroundMonitor.INSTANCE;
        UploadConfig uploadConfig = monitor.getUploadConfig(paramModel.getType());
        // Reads up to maxBatchSize events for this type, using the current time as the query time.
        List<CbasDataEntity> eventList = monitor.getEventDao().queryEvents(System.currentTimeMillis(), paramModel.getType(), uploadConfig.getMaxBatchSize());
        // With no stored events the empty body stops send before posting.
        if (eventList.isEmpty()) return "";
        firstRecordTime = CollectionsKt.last(eventList).getTime();
        lastRecordTime = CollectionsKt.first(eventList).getTime();
        JsonArray jsonArray = new JsonArray();
        for (CbasDataEntity data : eventList) {
            // Each stored record is already JSON text and is parsed back so the batch is one
            // array, not an array of strings.
            jsonArray.add(new Gson().fromJson(data.getContent(), JsonObject.class));
        }
        String json = jsonArray.toString();
        // Initialises the library with the application before compressing.
        com.jiechic.library.android.snappy.a.d(monitor.getSdkConfig(paramModel.getType()).getApplication());
        byte[] compress = com.jiechic.library.android.snappy.a.a(json);
        // The order is compress, then encrypt with the payload from track_config, then Base64. A
        // missing payload fails here and the batch stays stored.
        byte[] encrypt = Encryptor.INSTANCE.encrypt(compress, uploadConfig.getPayload());
        String base64 = Base64.encodeToString(encrypt, Base64.NO_WRAP);
        TrackInfoRequestModel requestModel = new TrackInfoRequestModel(base64, uploadConfig.getDeviceId(),
                uploadConfig.getUserAgent(), uploadConfig.getMaxRetries(), uploadConfig.getChannel(),
                System.currentTimeMillis());
        return new Gson().toJson(requestModel);
    }

    @Override
    protected void onSuccess(int type, String respText) {
        // Batches dropped after an error do not advance the counter.
        if (!"EXCEPTION_FLAG".equals(respText)) {
            UploadConfig uploadConfig = ForegroundMonitor.INSTANCE.getUploadConfig(type);
            // maxRetries is incremented on each counted success and sent in the next body.
            uploadConfig.setMaxRetries(uploadConfig.getMaxRetries() + 1);
        }
        // Removes the sent rows by time range, including those of a batch that was dropped.
        ForegroundMonitor.INSTANCE.getEventDao().deleteRange(firstRecordTime, lastRecordTime, type);
        decompressErrorCount = 0;
    }

    @Override
    public void onRespError(int type, BaseRespModel respModel)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        switch (respModel.getCode()) {
            case 40005:
                // Reports and drops the batch only on the fifth 40005 in a row, since the counter
                // is checked before it is incremented.
                if (decompressErrorCount > 3) {
                    reportErrorAndFail(type, "ERROR_DATA_DECOMPRESSION");
                }
                decompressErrorCount++;
                break;
            case 40003:
                // 40003 treats the batch as accepted. An empty text is not the flag, so the
                // counter is incremented too.
                onSuccess(type, "");
                break;
            case 40004:
                // 40004 posts a LaunchModel for this type and keeps the batch for a later upload.
                ForegroundMonitor.INSTANCE.post(new LaunchModel(type));
                break;
            case 40006:
                reportErrorAndFail(type, "ERROR_DATA");
                break;
        }

    }

    private void reportErrorAndFail(int type, String errorMsg)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Rebuilds the body only to attach it to the error text. This also refreshes the record
        // time range from the rows stored now.
        String errorBody = buildRequestBody(new UploadModel(type));
        ForegroundMonitor.INSTANCE.post(new ErrorModel(errorMsg + " = " + errorBody, type));
        // The flag drops the batch without incrementing maxRetries.
        onSuccess(type, "EXCEPTION_FLAG");
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
