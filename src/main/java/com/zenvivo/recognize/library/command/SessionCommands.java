package com.zenvivo.recognize.library.command;

import com.zenvivo.recognize.library.auth.AuthToken;
import com.zenvivo.recognize.library.session.CommunicationService;
import com.zenvivo.recognize.library.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The packages the SDK sends on the speech session (session 0). Each package is an 8-byte header, byte 0 the
 * command and bytes 4-7 the whole length (set by the session), followed by the body.
 */
public final class SessionCommands {

    public static final int SESSION_SPEECH = 0;

    /** body: JSON {"app_id","app_key","package"} */
    public static final byte REQUEST_TOKEN = 1;
    /** body: 16 kHz 16-bit mono PCM */
    public static final byte AUDIO_DATA = 2;
    public static final byte AUDIO_END = 3;
    public static final byte CURRENT_RESULT = 4;
    /** body: one byte, the session state (0 idle) */
    public static final byte SET_STATE = 5;
    public static final byte QUERY_HOT_WORDS = 6;
    /** body: JSON array of words */
    public static final byte UPDATE_HOT_WORDS = 7;

    /** replies: body JSON {"status"}: 0 granted, 2 queued, -2101 refused */
    public static final byte REPLY_TOKEN = 0x41;
    /** body: UTF-8 text recognised so far */
    public static final byte REPLY_CURRENT = 0x42;
    /** body: UTF-8 final text */
    public static final byte REPLY_RESULT = 0x43;
    /** body: JSON {"code","msg"} */
    public static final byte REPLY_ERROR = 0x44;
    /** body: JSON array of words */
    public static final byte REPLY_HOT_WORDS = 0x46;
    public static final byte REPLY_HOT_WORDS_UPDATED = 0x47;

    private SessionCommands() {
    }

    private static void send(byte command, byte[] body) {
        CommunicationService service = CommunicationService.getInstance();
        if (service == null) {
            Logger.warn("no communication service for command " + command);
            return;
        }
        byte[] header = new byte[8];
        header[0] = command;
        service.sendData(header, body, SESSION_SPEECH);
    }

    public static void requestToken() {
        JSONObject body = new JSONObject();
        try {
            body.put("app_id", AuthToken.getAppId());
            body.put("app_key", AuthToken.getAppKey());
            body.put("package", AuthToken.getPackageName());
        } catch (JSONException e) {
            Logger.warn("token request: " + e);
        }
        send(REQUEST_TOKEN, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static void sendAudio(byte[] pcm) {
        send(AUDIO_DATA, pcm);
    }

    public static void sendAudioEnd() {
        send(AUDIO_END, null);
    }

    public static void requestCurrentResult() {
        send(CURRENT_RESULT, null);
    }

    public static void setState(int state) {
        send(SET_STATE, new byte[]{(byte) state});
    }

    public static void queryHotWords() {
        send(QUERY_HOT_WORDS, null);
    }

    public static void updateHotWords(List<String> words) {
        send(UPDATE_HOT_WORDS, new JSONArray(words).toString().getBytes(StandardCharsets.UTF_8));
    }
}
