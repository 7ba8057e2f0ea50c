/*
 * Builds signed query parameters for outgoing requests and decodes the JSON responses that come
 * back. buildAppParams encrypts the caller's parameters with XXTEA into one paras value and signs
 * a fixed-order concatenation of the header fields. buildRequestParams keeps the parameters in
 * clear and signs the values of all entries sorted by key. The signedQuery methods flatten either
 * map into a key=value&... string. On the way back, decodeResponse parses the outer JSON and
 * unwrapResponse decrypts responseData with the cipher named in encryptMode, falling back to the
 * raw payload or the outer object when a step fails.
 */
package cn.com.chinatelecom.account.lib.app.a;

import android.text.TextUtils;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSigner {
    /**
     * Converts the key with BytesConverter.normalize then encode, the same path encryptXxtea uses,
     * so a key that encrypted a value also decrypts it; any exception, including a failure inside
     * XxteaCipher, becomes null.
     */
    public static String decryptXxtea(String data, String key) {
        try {
            byte[] xxteaKey = BytesConverter.normalize(key);
            return XxteaCipher.decryptXxteaText(data, "UTF-8", BytesConverter.encode(xxteaKey));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null on any exception; decryptByType passes that on and unwrapResponse treats it as
     * a failed decryption.
     */
    public static String decryptDesede(String data, String key) {
        try {
            return DesCipher.decrypt(data, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The fields are joined with no separator in the order appId, clientType, format, version,
     * paras, so swapping arguments changes the signature, and "ab"+"c" signs the same as "a"+"bc".
     */
    public static String computeSign(String appId, String clientType, String format,
                                     String version, String paras, String secretKey) {
        return SignUtils.hash(SignUtils.sign(appId + clientType + format + version + paras, secretKey));
    }

    public static HashMap<String, String> buildAppParams(String clientType, String format, String version,
                                                         String appId, String secretKey,
                                                         Map<String, String> params) {
        // A null or empty params map gives paras "" rather than null, so the signed string is
        // still defined.
        String encryParas = signParams(params, secretKey);
        String sign = computeSign(appId, clientType, format, version, encryParas, secretKey);

        HashMap<String, String> pairs = new HashMap<>();
        pairs.put("appId", appId);
        pairs.put("clientType", clientType);
        pairs.put("format", format);
        pairs.put("version", version);
        pairs.put("paras", encryParas);
        pairs.put("sign", sign);

        return pairs;
    }

    public static HashMap<String, String> buildRequestParams(String clientType, String format, String version,
                                                             String clientId, String secretKey,
                                                             Map<String, String> params) {

        // Working on a copy leaves the caller's map unchanged; the header fields put below
        // overwrite any same-named keys that came in params.
        HashMap<String, String> pairs = copyToHashMap(params);
        if (pairs != null) {
            pairs.put("clientId", clientId);
            pairs.put("clientType", clientType);
            pairs.put("format", format);
            pairs.put("version", version);
            // The signature is computed before "sign" is added, so it covers the params and the
            // four header fields but never its own entry.
            String sign = signSorted(pairs, secretKey);
            pairs.put("sign", sign);
        }

        return pairs;
    }

    /**
     * Returns an empty map, never null, when src is null.
     */
    public static HashMap<String, String> copyToHashMap(Map<String, String> src) {
        HashMap<String, String> pairs = new HashMap<>();
        if (src != null) {
            for (Map.Entry<String, String> entry : src.entrySet()) {
                pairs.put(entry.getKey(), entry.getValue());
            }
        }
        return pairs;
    }

    public static String toQueryString(Map<String, String> src) {
        return buildQuery(src, "&");
    }

    public static String signedQuery(String clientType, String format, String version,
                                     String appId, String secretKey,
                                     Map<String, String> params) {
        HashMap<String, String> map = buildAppParams(clientType, format, version, appId, secretKey, params);

        return toQueryString(map);
    }

    public static String signedQueryWithClient(String clientType, String format, String version,
                                               String clientId, String secretKey,
                                               Map<String, String> params) {
        HashMap<String, String> pairs = buildRequestParams(clientType, format, version, clientId, secretKey, params);
        return toQueryString(pairs);
    }

    /**
     * Appending System.nanoTime makes repeated calls with the same input give different hashes; if
     * BytesConverter.hash reports a missing algorithm, a timestamp string is returned instead.
     */
    public static String uniqueHash(String input) {
        try {
            return BytesConverter.hash(input + System.nanoTime());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return new SimpleDateFormat("yyyyMMddHHssSSS").format(new Date(System.currentTimeMillis()));
        }
    }

    // Concatenates the values in key order and signs the result.
    public static String signSorted(Map<String, String> map, String secretKey) {
        List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(map.entrySet());

        // Keys are compared with String.compareTo, so order is by UTF-16 code units and "Z" sorts
        // before "a"; only values are joined, e.g. {version:"1", clientId:"c9"} gives "c91" before
        // signing.
        Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getKey()).compareTo(o2.getKey());
            }
        });

        StringBuilder sb = new StringBuilder();

        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> kv = (Map.Entry<String, String>) iterator.next();
            sb.append(kv.getValue());
        }

        String joined = sb.toString();

        return SignUtils.hash(SignUtils.sign(joined, secretKey));
    }

    /**
     * Returns "" for a null or empty map, and an empty joiner falls back to "&". Entries follow
     * the map's iteration order, which for a HashMap is not insertion order.
     */
    private static String buildQuery(Map<String, String> src, String joiner) {
        StringBuilder sb = new StringBuilder();
        if (src != null && !src.isEmpty()) {
            if (TextUtils.isEmpty(joiner)) {
                joiner = "&";
            }

            Iterator iterator = src.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append(joiner);
            }

            // Removes the single trailing joiner character; with "&", {a:"1", b:"2"} ends as
            // "a=1&b=2" (in iteration order).
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Same key conversion as decryptXxtea, so the two round-trip; any exception prints its trace
     * and gives null.
     */
    public static String encryptXxtea(String strToEncrypt, String key) {
        try {
            byte[] xxteaKey = BytesConverter.normalize(key);
            return XxteaCipher.encryptXxteaText(strToEncrypt, "UTF-8", BytesConverter.encode(xxteaKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public enum CipherType {
        XXTea, DESede
    }

    /**
     * Encrypts the query-string form of params, so a receiver must decrypt and then split on & and
     * =.
     */
    public static String signParams(Map<String, String> params, String secretKey) {
        return params != null && !params.isEmpty() ? encryptXxtea(toQueryString(params), secretKey) : "";
    }

    /**
     * Matching is case-insensitive on the enum constant names, so "xxtea" and "DESEDE" both select
     * a cipher; any other mode gives "".
     */
    public static String decryptByType(String cipherType, String encryStr, String secretKey) {
        if (CipherType.XXTea.name().equalsIgnoreCase(cipherType)) {
            return decryptXxtea(encryStr, secretKey);
        } else if (CipherType.DESede.name().equalsIgnoreCase(cipherType)) {
            return decryptDesede(encryStr, secretKey);
        } else {
            return "";
        }
    }

    /**
     * Returns null only when response is not valid JSON; otherwise the result of unwrapResponse.
     */
    public static JSONObject decodeResponse(String response, String key) {
        JSONObject jsonObjFinal = null;
        try {
            jsonObjFinal = new JSONObject(response);
            return unwrapResponse(jsonObjFinal, key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject unwrapResponse(JSONObject json, String key) {
        String encryptMode = json.optString("encryptMode");
        String responseData = json.optString("responseData");

        // With no responseData the outer object is returned unchanged.
        if (!TextUtils.isEmpty(responseData)) {
            if (!TextUtils.isEmpty(encryptMode)) {
                String decryptResponseData = decryptByType(encryptMode, responseData, key);
                // A failed or unknown decryption (null or "") keeps responseData as received, so a
                // plain JSON payload still parses.
                if (!TextUtils.isEmpty(decryptResponseData)) {
                    responseData = decryptResponseData;
                }
            }

            try {
                JSONObject jsonObj = new JSONObject(responseData);
                String result = jsonObj.optString("result");
                // When the inner object has no non-empty result, the outer result and msg are
                // copied in, as "" if the outer object lacks them.
                if (TextUtils.isEmpty(result)) {
                    jsonObj.put("result", json.optString("result"));
                    jsonObj.put("msg", json.optString("msg"));
                }

                return jsonObj;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return json;
    }
}
