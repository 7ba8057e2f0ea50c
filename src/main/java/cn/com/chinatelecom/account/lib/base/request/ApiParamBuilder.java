/*
 * Builds the parameter strings for account requests. Every method that fills a HashMap adds its
 * own keys and a timeStamp read from ServerTimeManager, then hands the map, with fixed method,
 * format and version arguments and the app credentials, to RequestSigner, which returns the signed
 * query. buildParamString and buildDeviceParamsJson instead take a '|'-separated list of keys and
 * resolve each one through getParamValue, which reads device, app and network details from the
 * Context. buildDeviceInfoJson gathers a fixed set of device fields as JSON and returns that text
 * passed with appKey through RequestSigner.encryptXxtea.
 */
package cn.com.chinatelecom.account.lib.base.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.a.RequestSigner;
import cn.com.chinatelecom.account.lib.app.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.app.utils.SignUtil;
import cn.com.chinatelecom.account.lib.base.manager.ServerTimeManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static methods and no state, so every call reads ServerTimeManager again and two
 * requests built in a row can carry different timeStamp values.
 */
public class ApiParamBuilder {

	/**
	 * The openId argument is sent under the accessToken key, with userIp as an empty string;
	 * fetchUserIpToken and fetchAccessTokenData build a map with the same three keys.
	 */
	public static String fetchAccessTokenOnly(Context context, String appId, String appKey, String openId) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("accessToken", openId);
		paramMap.put("userIp", "");
		paramMap.put("timeStamp", Long.toString(ServerTimeManager.getServerTimeMillis(context)));
		// Every map-based builder in this class passes the same "30020", "json" and "v1.5"
		// arguments, so only the map content tells one request from another.
		String respSign = RequestSigner.signedQuery("30020", "json", "v1.5", appId, appKey, paramMap);
		return respSign;
	}

	public static String fetchUserIpToken(Context context, String appId, String appKey, String accessToken) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("accessToken", accessToken);
		paramMap.put("userIp", "");
		paramMap.put("timeStamp", Long.toString(ServerTimeManager.getServerTimeMillis(context)));
		String respSign = RequestSigner.signedQuery("30020", "json", "v1.5", appId, appKey, paramMap);
		return respSign;
	}

	/**
	 * Sends confirmCode as accessToken with no userIp key at all, unlike fetchAccessTokenData,
	 * which adds an empty userIp.
	 */
	public static String fetchTokenTimestamp(Context context, String appId, String appKey, String confirmCode) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("accessToken", confirmCode);
		paramMap.put("timeStamp", Long.toString(ServerTimeManager.getServerTimeMillis(context)));
		String respSign = RequestSigner.signedQuery("30020", "json", "v1.5", appId, appKey, paramMap);
		return respSign;
	}

	/**
	 * Besides uuid, clientIp and clientAgent are sent as empty strings; the order of the put calls
	 * has no effect, since a HashMap keeps no insertion order.
	 */
	public static String fetchUuidToken(Context context, String appId, String appKey, String confirmCode, String uuid) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uuid", uuid);
		paramMap.put("accessToken", confirmCode);
		paramMap.put("timeStamp", Long.toString(ServerTimeManager.getServerTimeMillis(context)));
		paramMap.put("clientIp", "");
		paramMap.put("clientAgent", "");
		String respSign = RequestSigner.signedQuery("30020", "json", "v1.5", appId, appKey, paramMap);
		return respSign;
	}

	/**
	 * The status string is put into the map exactly as given, next to the confirmCode sent as
	 * accessToken.
	 */
	public static String updateAccountStatus(Context context, String appId, String appKey, String confirmCode, String status) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("accessToken", confirmCode);
		paramMap.put("status", status);
		paramMap.put("userIp", "");
		paramMap.put("timeStamp", Long.toString(ServerTimeManager.getServerTimeMillis(context)));
		String respSign = RequestSigner.signedQuery("30020", "json", "v1.5", appId, appKey, paramMap);
		return respSign;
	}

	public static String fetchAccessTokenData(Context context, String appId, String appKey, String confirmCode) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("accessToken", confirmCode);
		paramMap.put("userIp", "");
		paramMap.put("timeStamp", Long.toString(ServerTimeManager.getServerTimeMillis(context)));
		String respSign = RequestSigner.signedQuery("30020", "json", "v1.5", appId, appKey, paramMap);
		return respSign;
	}

	/**
	 * Sends no accessToken; the request carries only weChatCode, weChatAppId and the timestamp.
	 */
	public static String fetchWeChatCodeData(Context context, String appId, String appKey, String weChatCode, String weChatAppId) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("weChatCode", weChatCode);
		paramMap.put("weChatAppId", weChatAppId);
		paramMap.put("timeStamp", Long.toString(ServerTimeManager.getServerTimeMillis(context)));
		String respSign = RequestSigner.signedQuery("30020", "json", "v1.5", appId, appKey, paramMap);
		return respSign;
	}

	/**
	 * Same pattern as fetchWeChatCodeData, with the token and open id in place of the code.
	 */
	public static String fetchWeChatLoginData(Context context, String appId, String appKey, String weChatToken, String weChatAppId, String weChatOpenId) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("weChatToken", weChatToken);
		paramMap.put("weChatAppId", weChatAppId);
		paramMap.put("weChatOpenId", weChatOpenId);
		paramMap.put("timeStamp", Long.toString(ServerTimeManager.getServerTimeMillis(context)));
		String respSign = RequestSigner.signedQuery("30020", "json", "v1.5", appId, appKey, paramMap);
		return respSign;
	}

	public static String fetchQqTokenData(Context context, String appId, String appKey, String qqToken) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("qqToken", qqToken);
		paramMap.put("timeStamp", Long.toString(ServerTimeManager.getServerTimeMillis(context)));
		String respSign = RequestSigner.signedQuery("30020", "json", "v1.5", appId, appKey, paramMap);
		return respSign;
	}

	/**
	 * The map key is weiBoToken, spelled differently from the parameter name, and that key is what
	 * gets signed.
	 */
	public static String fetchWeiboTokenData(Context context, String appId, String appKey, String weiboToken) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("weiBoToken", weiboToken);
		paramMap.put("timeStamp", Long.toString(ServerTimeManager.getServerTimeMillis(context)));
		String respSign = RequestSigner.signedQuery("30020", "json", "v1.5", appId, appKey, paramMap);
		return respSign;
	}

	/**
	 * sessionKey is sent under accessToken together with deviceId and an empty userIp.
	 */
	public static String fetchDeviceToken(Context context, String appId, String appKey, String sessionKey, String deviceId) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("accessToken", sessionKey);
		paramMap.put("userIp", "");
		paramMap.put("deviceId", deviceId);
		paramMap.put("timeStamp", Long.toString(ServerTimeManager.getServerTimeMillis(context)));
		String respSign = RequestSigner.signedQuery("30020", "json", "v1.5", appId, appKey, paramMap);
		return respSign;
	}

	/**
	 * Unlike the other builders, this one fills the device details itself from DeviceInfoUtil and
	 * Build and signs through signedQueryWithClient; thirdAppId repeats appId inside the map,
	 * Build.MODEL is sent twice, as terminalInfo and mobileModel, and deviceSrc is the text "4".
	 */
	public static String submitConfirmCode(Context context, String appId, String appKey, String confirmCode) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("confirmCode", confirmCode);
		paramMap.put("deviceId", DeviceInfoUtil.getDeviceId(context));
		paramMap.put("userAgent", DeviceInfoUtil.getUserAgentInstance(context));
		paramMap.put("deviceType", "mobile");
		paramMap.put("deviceSrc", Integer.toString(4));
		paramMap.put("thirdAppId", appId);
		paramMap.put("imei", DeviceInfoUtil.getIMEI(context));
		paramMap.put("imsi", DeviceInfoUtil.getIMSI(context));
		paramMap.put("terminalInfo", Build.MODEL);
		paramMap.put("timeStamp", Long.toString(ServerTimeManager.getServerTimeMillis(context)));
		// osInfo is "Android:" followed by the release string, e.g. "Android:13".
		paramMap.put("osInfo",  "Android:" + Build.VERSION.RELEASE);
		paramMap.put("mobileBrand", Build.BRAND);
		paramMap.put("mobileModel", Build.MODEL);
		String respSign = RequestSigner.signedQueryWithClient("30020", "json", "v1.5", appId, appKey, paramMap);
		return respSign;
	}

	/**
	 * Collects seven device fields under the same keys submitConfirmCode uses for them; Android's
	 * JSONObject.put with a null value removes the name, so a null from DeviceInfoUtil leaves that
	 * key out of the JSON.
	 */
	public static String buildDeviceInfoJson(Context context, String appKey) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei", DeviceInfoUtil.getIMEI(context));
			jsonObject.put("imsi", DeviceInfoUtil.getIMSI(context));
			jsonObject.put("deviceId", DeviceInfoUtil.getDeviceId(context));
			jsonObject.put("terminalInfo", Build.MODEL);
			jsonObject.put("osInfo", "Android:" + Build.VERSION.RELEASE);
			jsonObject.put("mobileBrand", Build.BRAND);
			jsonObject.put("mobileModel", Build.MODEL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return RequestSigner.encryptXxtea(jsonObject.toString(), appKey);
	}

	/**
	 * Splits on '|' (escaped because split takes a regex), skips empty pieces, resolves each key
	 * with getParamValue and returns RequestSigner.toQueryString of the map; e.g. "imei||brand"
	 * yields a map holding imei and brand only, and a repeated key simply overwrites itself. Null
	 * or empty input returns "" without calling the signer.
	 */
	public static String buildParamString(Context paramContext, String sourceKeysText) {
		String paramStr = "";
		if (!TextUtils.isEmpty(sourceKeysText)) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			String[] sourceKeys = sourceKeysText.split("\\|");
			for (int i = 0; i < sourceKeys.length; i++) {
				// Empty pieces come from doubled or leading separators; split already drops
				// trailing empty ones.
				if (!TextUtils.isEmpty(sourceKeys[i])) {
					String sourceKey = sourceKeys[i];
					String sourceValue = getParamValue(paramContext, sourceKey);
					paramsMap.put(sourceKey, sourceValue);
				}
			}
			paramStr = RequestSigner.toQueryString(paramsMap);
		}
		return paramStr;
	}
	
    /**
     * Resolves a fixed list of 18 keys the same way buildParamString does, but returns the values
     * as JSON text instead of a signed query string.
     */
    public static String buildDeviceParamsJson(Context paramContext) {
        JSONObject sourceParams = new JSONObject();
        try {
            String sourceKeysText = "imsi|imei|macAddress|deviceType|phoneModels|sysVersion|networkType|mobileModel|timeStamp|system|sdkVersion|onlineType|mobileBrand|deviceId|operatorType|appSign|appName|appVersion";
            if (!TextUtils.isEmpty(sourceKeysText)) {
                String[] sourceKeys = sourceKeysText.split("\\|");
                for (int i = 0; i < sourceKeys.length; i++) {
                    if (!TextUtils.isEmpty(sourceKeys[i])) {
                        String sourceKey = sourceKeys[i];
                        String sourceValue = getParamValue(paramContext, sourceKey);
                        sourceParams.put(sourceKey, sourceValue);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sourceParams.toString();
    }
    
    // Resolves the value of a single request parameter by its key; unknown keys give ""
    private static String getParamValue(Context paramContext, String paramKey) {
		// Without a Context every key resolves to "", including keys that need no Context, such as
		// sdkVersion.
		if (paramContext == null) {
			return "";
		}
		String paramValue = "";
		// Several aliases share one source, e.g. brand, mobileBrand and deviceBrand all give
		// Build.BRAND; a key with no case here, such as userAgent, keeps "".
		switch (paramKey) {
        case "timeStamp":
            // Each timeStamp lookup reads ServerTimeManager again, as the map-based builders do.
            paramValue = Long.toString(ServerTimeManager.getServerTimeMillis(paramContext));
            break;
        case "brand":
        case "mobileBrand":
        case "deviceBrand":
            paramValue = Build.BRAND;
            break;
        case "model":
        case "mobileModel":
        case "terminalInfo":
        case "devicemodel":
            paramValue = Build.MODEL;
            break;
        case "sysVersion":
        case "deviceSystemType":
            paramValue = DeviceInfoUtil.getSysVersion();
            break;
        case "operatorType":
        case "operator":
            paramValue = DeviceInfoUtil.getOperatorType(paramContext);
            break;
        case "guid":
            paramValue = DeviceInfoUtil.getUserGUID(paramContext);
            break;
        case "deviceId":
            paramValue = DeviceInfoUtil.getDeviceId(paramContext);
            break;
        case "appVersion":
            paramValue = DeviceInfoUtil.getAppSelfVersion(paramContext);  //应用的版本号
            break;
        case "macAddress":
            paramValue = DeviceInfoUtil.getMac(); //设备的Mac地址
            break;
        case "imei":
            paramValue = DeviceInfoUtil.getIMEI(paramContext);
            break;
        case "imsi":
            paramValue = DeviceInfoUtil.getIMSI(paramContext);
            break;
        case "appName":
            paramValue = paramContext.getPackageName() + "";  //应用系统包名
            break;
        case "appSign":
            paramValue = SignUtil.getAppSignature(paramContext, paramContext.getPackageName()); //应用签名信息
            break;
        case "onlineType":
            paramValue = NetworkUtil.getOnlineType(paramContext);
            break;
        case "version":
        case "versionSdk":
        case "sdkVersion":
            paramValue = "SDK-v3.8.2"; //SDK版本信息
            break;
        case "os":
        case "osInfo":
            paramValue = "Android:" + Build.VERSION.RELEASE; //操作系统信息
            break;
        // Unlike os and osInfo, which give "Android:" plus the release, system uses the shorter
        // prefix, e.g. "A:13".
        case "system":
            paramValue = "A:" + Build.VERSION.RELEASE; //操作系统信息
            break;
        case "networkType":
            paramValue = NetworkUtil.getNetworkType(paramContext);
            break;
        // phoneModels gives the constant "mobile", not the model name; the model comes from
        // mobileModel.
        case "phoneModels":
        case "deviceType":
            paramValue = "mobile";
            break;
		}
		return paramValue;
    }
}
