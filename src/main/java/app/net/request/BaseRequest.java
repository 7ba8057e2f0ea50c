package app.net.request;

import com.google.gson.Gson;
import com.zenvivo.hxcbas.net.model.resp.BaseRespModel;

import app.renratia.model.BaseModel;
import app.renratia.model.FlushModel;
import app.renratia.net.CbasHttpClient;
import app.log.Logger;
import data.database.ForegroundMonitor;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Base for calls that post a model to one endpoint and react to the parsed reply. Subclasses
 * supply the path, the gate, the body and the success handling.
 */
public abstract class BaseRequest {

    public final void send(BaseModel paramModel) {
        try {
            // A false gate ends the call before any body is built or posted.
            if (!shouldSend(paramModel)) return;
            String requestBody = buildRequestBody(paramModel);
            // An empty body means nothing to post, so no request is made.
            if (requestBody.isEmpty()) return;
            String respText = CbasHttpClient.Companion
                    .postRequest(paramModel.getType(), requestBody, getApiPath());
            if (respText.isEmpty()) {
                Logger.d("Request Content is null");
                return;
            }
            // Only the shared base fields are read here, and onSuccess gets the raw text so a
            // subclass can parse its own reply type.
            BaseRespModel respModel = new Gson().fromJson(respText, BaseRespModel.class);
            if (!respModel.isSuccess()) {
                // Code 40002 is consumed here and never reaches onRespError.
                if (!handleSessionExpired(paramModel.getType(), respModel)) {
                    onRespError(paramModel.getType(), respModel);
                }
            } else {
                onSuccess(paramModel.getType(), respText);
            }
        } catch (Exception e) {
            String apiPath = getApiPath();
            String message = e.getMessage();
            e.printStackTrace();
            Logger.error("API = " + apiPath + " , msg = " + message + ", stack = " + Arrays.toString(e.getStackTrace()));
        }

    }

    private boolean handleSessionExpired(int type, BaseRespModel respModel) {
        if (respModel.getCode() == 40002) {
            // Posts a FlushModel for the same type, then tells send the error was handled.
            ForegroundMonitor.INSTANCE.post(new FlushModel(type));
            return true;
        }
        return false;
    }

    /**
     * No-op by default. It runs only for unsuccessful replies with a code other than 40002.
     */
    public void onRespError(int type, BaseRespModel respModel)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    protected abstract String getApiPath();

    protected abstract boolean shouldSend(BaseModel paramModel);

    protected abstract String buildRequestBody(BaseModel paramModel)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    protected abstract void onSuccess(int type, String paramString);

}
