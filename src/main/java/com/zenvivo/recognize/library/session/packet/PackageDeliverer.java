package com.zenvivo.recognize.library.session.packet;

import com.zenvivo.recognize.library.HotWordListener;
import com.zenvivo.recognize.library.bean.HotWordResult;
import com.zenvivo.recognize.library.bean.RecognizeResult;
import com.zenvivo.recognize.library.callback.RecognizeRequest;
import com.zenvivo.recognize.library.callback.RecognizeResult2;
import com.zenvivo.recognize.library.command.SessionCommands;
import com.zenvivo.recognize.library.util.ByteUtils;
import com.zenvivo.recognize.library.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands each package the speech session receives to the callback waiting for it: token replies to the
 * {@link RecognizeRequest}, results and errors to the {@link RecognizeResult2}, hot words to the hot-word listener.
 */
public class PackageDeliverer {

    private static volatile HotWordListener hotWordListener;

    private RecognizeRequest request;
    private RecognizeResult2 result;

    public static void setHotWordListener(HotWordListener listener) {
        hotWordListener = listener;
    }

    public void handleRequest(RecognizeRequest request) {
        this.request = request;
    }

    public void handleResult(RecognizeResult2 result) {
        this.result = result;
    }

    /**
     * The command is header byte 0 and the body length the header's length less the header.
     */
    public void dispatchPackage(byte[] headerBytes, byte[] bodyBytes, int sessionId, int commandId, int requestId) {
        int length = Math.max(0, Math.min(ByteUtils.bytesToInt(headerBytes, 4) - 8, bodyBytes == null ? 0 : bodyBytes.length));
        String body = length == 0 ? "" : new String(bodyBytes, 0, length, StandardCharsets.UTF_8);
        try {
            switch (headerBytes[0]) {
                case SessionCommands.REPLY_TOKEN:
                    int status = new JSONObject(body).getInt("status");
                    if (request != null) {
                        if (status == 0) {
                            request.onTokenReceived(status);
                        } else {
                            request.onTokenStatus(status);
                        }
                    }
                    break;
                case SessionCommands.REPLY_CURRENT:
                    if (result != null) {
                        result.onCurrentResult(body);
                    }
                    break;
                case SessionCommands.REPLY_RESULT:
                    if (result != null) {
                        result.onResult(new RecognizeResult(body));
                    }
                    break;
                case SessionCommands.REPLY_ERROR:
                    JSONObject error = new JSONObject(body);
                    if (result != null) {
                        result.onError(error.getInt("code"), error.optString("msg"));
                    }
                    break;
                case SessionCommands.REPLY_HOT_WORDS:
                case SessionCommands.REPLY_HOT_WORDS_UPDATED:
                    HotWordListener listener = hotWordListener;
                    if (listener != null) {
                        JSONArray array = new JSONArray(body);
                        List<String> words = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            words.add(array.getString(i));
                        }
                        if (headerBytes[0] == SessionCommands.REPLY_HOT_WORDS) {
                            listener.onQueryHotWord(new HotWordResult(words));
                        } else {
                            listener.onUpdateHotWord(new HotWordResult(words));
                        }
                    }
                    break;
                default:
                    Logger.warn("unknown package " + headerBytes[0]);
            }
        } catch (JSONException e) {
            Logger.warn("bad package " + headerBytes[0] + ": " + e);
        }
    }
}
