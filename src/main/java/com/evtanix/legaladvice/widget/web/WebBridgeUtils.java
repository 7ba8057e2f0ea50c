package com.evtanix.legaladvice.widget.web;

import com.evtanix.legaladvice.util2.JsonUtils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: web页面与js bridge的简单工具类
 */

public final class WebBridgeUtils {

    public static final WebBridgeUtils INSTANCE = new WebBridgeUtils();

    private WebBridgeUtils() {
    }

    /**
     * Serializes through JsonUtils and reparses. Any failure (including a value that serializes to
     * a non-object) yields an empty object instead of throwing.
     */
    public static JSONObject toJsonObject(Object data) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(JsonUtils.toJson(data));
        } catch (Exception ex) {
            ex.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Like toJsonObject, but an empty array is returned when the serialized form is not a JSON
     * array or conversion fails.
     */
    public static JSONArray toJsonArray(Object data) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(JsonUtils.toJson(data));
        } catch (Exception ex) {
            ex.printStackTrace();
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    /**
     * Escapes JSON text before it is passed to a page through loadUrl.
     * This method applies the following conversion rules:
     * (1) A backslash that is not followed by u, t, r or n is escaped
     * (2) " that is not preceded by a backslash is changed to \"
     * (3) ' that is not preceded by a backslash is changed to \'
     * (4) %7B, %7D and %22 are URL-encoded once more
     * (5) The line and paragraph separators U+2028 and U+2029 are written as escapes
     */
    public static String escapeJsString(String jsonStr) {
        String jsonStrFinal = jsonStr.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        // The lookbehind needs a preceding non-backslash character, so a quote at index 0 is not
        // escaped.
        jsonStrFinal = jsonStrFinal.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        jsonStrFinal = jsonStrFinal.replaceAll("(?<=[^\\\\])(')", "\\\\'");
        // URLEncoder.encode turns "%" into "%25", so "%7B" becomes "%257B". The page's URL
        // decoding then restores the literal text "%7B".
        jsonStrFinal = jsonStrFinal.replaceAll("%7B", URLEncoder.encode("%7B"));
        jsonStrFinal = jsonStrFinal.replaceAll("%7D", URLEncoder.encode("%7D"));
        jsonStrFinal = jsonStrFinal.replaceAll("%22", URLEncoder.encode("%22"));
        // These separators are legal inside JSON strings but end a line in JavaScript source, so
        // they are written as escapes.
        jsonStrFinal = jsonStrFinal.replace("\u2028", "\\u2028");
        jsonStrFinal = jsonStrFinal.replace("\u2029", "\\u2029");
        return jsonStrFinal;
    }

    /**
     * json转 {@link WebViewJsBridgeMessage}
     */
    public static WebViewJsBridgeMessage toBridgeMessage(JSONObject jsonObject) throws JSONException {

        // Only keys that are present are copied, so absent fields stay at the message's defaults.
        // getString throws JSONException when a present key cannot be read as a string.
        WebViewJsBridgeMessage message = new WebViewJsBridgeMessage();
        if (jsonObject.has("callbackId")) {
            message.setCallbackId(jsonObject.getString("callbackId"));
        }
        if (jsonObject.has("data")) {
            message.setData(jsonObject.get("data"));
        }
        if (jsonObject.has("handlerName")) {
            message.setHandlerName(jsonObject.getString("handlerName"));
        }
        if (jsonObject.has("responseId")) {
            message.setResponseId(jsonObject.getString("responseId"));
        }
        if (jsonObject.has("responseData")) {
            message.setResponseData(jsonObject.get("responseData"));
        }
        return message;
    }

    /**
     * {@link WebViewJsBridgeMessage} 转json
     */
    public static JSONObject messageToJson(WebViewJsBridgeMessage message) throws JSONException {
        // Null fields are omitted rather than written, so the page sees missing keys, not JSON
        // null. The type field is written but never read back by toBridgeMessage.
        JSONObject jsonObject = new JSONObject();
        String type = message.getType();
        if (type != null) {
            jsonObject.put("type", type);
        }

        String callbackId = message.getCallbackId();
        if (callbackId != null) {
            jsonObject.put("callbackId", callbackId);
        }
        Object data = message.getData();
        if (data != null) {
            jsonObject.put("data", data);
        }
        String handlerName = message.getHandlerName();
        if (handlerName != null) {
            jsonObject.put("handlerName", handlerName);
        }
        String responseId = message.getResponseId();
        if (responseId != null) {
            jsonObject.put("responseId", responseId);
        }
        Object responseData = message.getResponseData();
        if (responseData != null) {
            jsonObject.put("responseData", responseData);
        }
        return jsonObject;
    }
}
