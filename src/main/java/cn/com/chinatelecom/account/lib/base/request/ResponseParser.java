/*
 * Turns server replies into result models. Every parser starts from a freshly built model, copies
 * result and msg from the reply JSON and then fills its own fields. parseTokenResponse,
 * parseAccessCodeResponse and parseSafeCodeResponse also turn an encoded field into bytes with
 * BytesConverter.toBytes, run those bytes with the caller's key through a Helper routine and parse
 * the output as JSON. Each parser that takes a ServerInfo reads the body from its host field and
 * reports any status other than 200 as result -8000 with the text from ErrorMessages. Parse errors
 * are printed, and fields set before the failure keep their values.
 */
package cn.com.chinatelecom.account.lib.base.request;

import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.a.BytesConverter;
import cn.com.chinatelecom.account.lib.app.net.HeaderInfo;
import cn.com.chinatelecom.account.lib.app.net.ServerInfo;
import cn.com.chinatelecom.account.lib.app.utils.ErrorMessages;
import cn.com.chinatelecom.account.lib.base.model.AccountInfoResponse;
import cn.com.chinatelecom.account.lib.base.model.ProductInfo;
import cn.com.chinatelecom.account.lib.base.model.ProductListResponse;
import cn.com.chinatelecom.account.lib.base.model.TokenResponse;
import cn.com.chinatelecom.account.lib.base.entities.BaseResModel;
import cn.com.chinatelecom.account.lib.base.entities.QQVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.SafeCodeRelatedResModel;
import cn.com.chinatelecom.account.lib.base.entities.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.base.entities.UserDeviceInfo;
import cn.com.chinatelecom.account.lib.base.entities.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.base.entities.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.base.utils.Helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {

	private static final String TAG = "b";

	/**
	 * A null responseItem returns an empty TokenResponse. The outer result and msg come from the
	 * plain JSON; the token fields are filled only when responseData is non-empty, from the JSON
	 * produced by Helper.dnenwret with mobileAesKey. The confirmCode value lands in userKey and
	 * desenPhone in sessionKey.
	 */
	public static TokenResponse parseTokenResponse(String responseItem, String mobileAesKey) {
		TokenResponse tokenRes = new TokenResponse();
		if (responseItem != null) {
			try {
				JSONObject jsonRes = new JSONObject(responseItem);
				tokenRes.result = jsonRes.optInt("result");
				tokenRes.msg = jsonRes.optString("msg");
				// responseData is encrypted and decrypted with the given key
				String encryptedData = jsonRes.optString("responseData");
				if (!TextUtils.isEmpty(encryptedData)) {
					byte[] strData = Helper.dnenwret(BytesConverter.toBytes(encryptedData), mobileAesKey);
					// Decodes with the platform default charset, which is UTF-8 on Android.
					String tokenInfo = new String(strData);
					JSONObject tokenInfoObj = new JSONObject(tokenInfo);
					tokenRes.userKey = tokenInfoObj.optString("confirmCode");
					tokenRes.accessToken = tokenInfoObj.optString("accessToken");
					// optLong gives 0 when the key is missing or not numeric, so an atExpiresIn of
					// 0 can also mean the field was absent.
					tokenRes.atExpiresIn = tokenInfoObj.optLong("atExpiresIn");
					tokenRes.refreshToken = tokenInfoObj.optString("refreshToken");
					tokenRes.rfExpiresIn = tokenInfoObj.optLong("rfExpiresIn");
					tokenRes.sessionKey = tokenInfoObj.optString("desenPhone");
					tokenRes.status = tokenInfoObj.optString("status");
					tokenRes.openId = tokenInfoObj.optString("openId");
					tokenRes.loginMode = tokenInfoObj.optString("loginMode");
					tokenRes.timeStamp = tokenInfoObj.optLong("timeStamp");
					tokenRes.userRiskRating = tokenInfoObj.optString("userRiskRating");
					tokenRes.ipRiskRating = tokenInfoObj.optString("ipRiskRating");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return tokenRes;
	}

	/**
	 * The reply JSON is read from rawInfo.name, and rawInfo.value is copied into headerValue
	 * before parsing, so headerValue is kept even if parsing fails.
	 */
	public static AccountInfoResponse parseAccessCodeResponse(HeaderInfo rawInfo, String decodeKey) {
		AccountInfoResponse responseInfo = new AccountInfoResponse();
		if (rawInfo == null) {
			return responseInfo;
		}
		try {
			String responseItem = rawInfo.name;
			responseInfo.headerValue = rawInfo.value;
			JSONObject jsonObject = new JSONObject(responseItem);
			responseInfo.result = jsonObject.optInt("result");
			responseInfo.msg = jsonObject.optString("msg");
			// A code of -1 returns right after result and msg, skipping the data field entirely.
			if (rawInfo.code == -1) {
				return responseInfo;
			}
			// the data field is encrypted for result 0 and 30002
			String recvData = jsonObject.optString("data");
			String recvInfo = "";
			// Only results 0 and 30002 have data decoded; any other result leaves the account
			// fields and scopes untouched.
			if ((responseInfo.result == 0 || responseInfo.result == 30002) && !TextUtils.isEmpty(recvData)) {
				byte[] strData = Helper.dnepmret(BytesConverter.toBytes(recvData), decodeKey);
				recvInfo = new String(strData);
			}
			JSONObject jsonObj = null;
			if (!TextUtils.isEmpty(recvInfo)) {
				jsonObj = new JSONObject(recvInfo);
			}
			if (jsonObj != null) {
				// For result 0 the fields are mapped as accessCode to userId, operatorType to
				// userName, expiredTime to expireTime and number to region.
				if (responseInfo.result == 0) {
					responseInfo.userId = jsonObj.optString("accessCode");
					responseInfo.userName = jsonObj.optString("operatorType");
					responseInfo.expireTime = jsonObj.optLong("expiredTime");
					responseInfo.region = jsonObj.optString("number");
				} else if (responseInfo.result == 30002) {
					List<String> tmpUrls = new ArrayList<String>();
					// For result 30002 the urls array becomes scopes; a missing array gives an
					// empty list rather than null.
					JSONArray urlArray = jsonObj.optJSONArray("urls");
					if (urlArray != null) {
						for (int i = 0; i < urlArray.length(); i++) {
							tmpUrls.add(urlArray.getString(i));
						}
					}
					responseInfo.scopes = tmpUrls;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			responseInfo.result = 80001;
			responseInfo.msg = "请求网络异常";
		}
		return responseInfo;
	}

	/**
	 * A null respInfo returns the model with its defaults; with status 200 only result and msg are
	 * copied from the body.
	 */
	public static BaseResModel parseBaseResponse(ServerInfo respInfo) {
		BaseResModel baseRes = new BaseResModel();
		try {
			if (respInfo != null) {
				if (respInfo.status != 200) {
					baseRes.result = -8000;
					baseRes.msg = ErrorMessages.getMessage(baseRes.result);
					return baseRes;
				}
				String respStr = respInfo.host;
				JSONObject jsonObject = new JSONObject(respStr);
				baseRes.result = jsonObject.optInt("result");
				baseRes.msg = jsonObject.optString("msg");
				return baseRes;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseRes;
	}

	/**
	 * An empty body is also reported as -8000. result is read with getInt, so a reply without an
	 * integer result throws and leaves outData with the values it had at that point.
	 */
	public static ProductListResponse parseResourceList(ServerInfo respInfo) {
		ProductListResponse outData = new ProductListResponse();
		try {
			if (respInfo != null) {
				if (respInfo.status != 200) {
					outData.result = -8000;
					outData.msg = ErrorMessages.getMessage(outData.result);
					return outData;
				}
				String respStr = respInfo.host;
				if (TextUtils.isEmpty(respStr)) {
					outData.result = -8000;
					outData.msg = ErrorMessages.getMessage(outData.result);
					return outData;
				}
				JSONObject jsonObject = new JSONObject(respStr);
				outData.result = jsonObject.getInt("result");
				outData.msg = jsonObject.optString("msg");
				// The intervalTime value is stored in total.
				outData.total = jsonObject.optLong("intervalTime");
				// Products are built only for result 0. detailData is a string holding a JSON
				// array, so it goes through new JSONArray; if that parse throws, products is never
				// assigned.
				if (jsonObject.getInt("result") == 0) {
					String detailData = jsonObject.optString("detailData");
					JSONArray jsonArray = new JSONArray(detailData);
					int size = jsonArray.length();
					outData.products = new ArrayList<>();
					for (int i = 0; i < size; i++) {
						ProductInfo product = new ProductInfo();
						JSONObject newEl = jsonArray.getJSONObject(i);
						if (newEl != null) {
							// Mapped as version to type, resourceUrl to name, resourceType to
							// detail and md5 to code, each defaulting to "" when missing.
							product.type = newEl.optString("version", "");
							product.name = newEl.optString("resourceUrl", "");
							product.detail = newEl.optString("resourceType", "");
							product.code = newEl.optString("md5", "");
							outData.products.add(product);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outData;
	}

	/**
	 * Adds one UserDeviceInfo to detail for each element of the detail array; a missing or
	 * non-array detail key adds nothing.
	 */
	public static UserDeviceInfoResModel parseUserDeviceList(ServerInfo respInfo) {
        UserDeviceInfoResModel responseData = new UserDeviceInfoResModel();
        try {
            if (respInfo != null) {
                if (respInfo.status != 200) {
                    responseData.result = -8000;
                    responseData.msg = ErrorMessages.getMessage(responseData.result);
                    return responseData;
                }
                String respStr = respInfo.host;
                JSONObject jsonObject = new JSONObject(respStr);
                responseData.result = jsonObject.optInt("result");
                responseData.msg = jsonObject.optString("msg");
                JSONArray jsonArray = jsonObject.optJSONArray("detail");
                // The null test sits in the loop condition, so a missing array skips the loop
                // without a separate check.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    UserDeviceInfo newEl = new UserDeviceInfo();
                    JSONObject childObj = jsonArray.getJSONObject(i);
                    if (childObj != null) {
                        newEl.brower = childObj.optString("brower");
                        newEl.createTime = childObj.optString("createTime");
                        newEl.deviceId = childObj.optString("deviceId");
                        newEl.imei = childObj.optString("imei");
                        newEl.mobileBrand = childObj.optString("mobileBrand");
                        newEl.mobileModel = childObj.optString("mobileModel");
                        newEl.operateSystem = childObj.optString("operateSystem");
                        // userId is read as a long and gives 0 when absent, unlike the string
                        // fields, which give "".
                        newEl.userId = childObj.optLong("userId");
                        newEl.deviceSrc = childObj.optString("deviceSrc");
                    }
                    responseData.detail.add(newEl);
                }
                return responseData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseData;
    }

	/**
	 * Copies result, msg, userId, mobile and status from the body; string fields absent from the
	 * reply become "".
	 */
	public static SwitchStatusResModel parseSwitchStatus(ServerInfo respInfo) {
		SwitchStatusResModel responseData = new SwitchStatusResModel();
		try {
			if (respInfo != null) {
				if (respInfo.status != 200) {
					responseData.result = -8000;
					responseData.msg = ErrorMessages.getMessage(responseData.result);
					return responseData;
				}
				String respStr = respInfo.host;
				JSONObject jsonObject = new JSONObject(respStr);
				responseData.result = jsonObject.optInt("result");
				responseData.msg = jsonObject.optString("msg");
				responseData.userId = jsonObject.optString("userId");
				responseData.mobile = jsonObject.optString("mobile");
				responseData.status = jsonObject.optString("status");
				return responseData;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseData;
	}

	/**
	 * Reads the same fields in the same way as parseSwitchStatus.
	 */
	public static SwitchStatusResModel parseSwitchStatusAlt(ServerInfo respInfo) {
		SwitchStatusResModel responseData = new SwitchStatusResModel();
		try {
			if (respInfo != null) {
				if (respInfo.status != 200) {
					responseData.result = -8000;
					responseData.msg = ErrorMessages.getMessage(responseData.result);
					return responseData;
				}
				String respStr = respInfo.host;
				JSONObject jsonObject = new JSONObject(respStr);
				responseData.result = jsonObject.optInt("result");
				responseData.msg = jsonObject.optString("msg");
				responseData.userId = jsonObject.optString("userId");
				responseData.mobile = jsonObject.optString("mobile");
				responseData.status = jsonObject.optString("status");
				return responseData;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseData;
	}

	/**
	 * Follows parseAccessCodeResponse but decodes data only for result 0, and also skips the
	 * literal text "null", which optString returns for a JSON null value.
	 */
	public static SafeCodeRelatedResModel parseSafeCodeResponse(ServerInfo respInfo, String decodeKey) {
		SafeCodeRelatedResModel responseInfo = new SafeCodeRelatedResModel();
		try {
			if (respInfo != null) {
				if (respInfo.status != 200) {
					responseInfo.result = -8000;
					responseInfo.msg = ErrorMessages.getMessage(responseInfo.result);
					return responseInfo;
				}
				String responseItem = respInfo.host;
				JSONObject jsonObject = new JSONObject(responseItem);
				responseInfo.result = jsonObject.optInt("result");
				responseInfo.msg = jsonObject.optString("msg");
				String recvData = jsonObject.optString("data");
				String recvInfo = "";
				if (responseInfo.result == 0 && !TextUtils.isEmpty(recvData) && !recvData.equals("null")) {
					byte[] strData = Helper.dnepmret(BytesConverter.toBytes(recvData), decodeKey);
					recvInfo = new String(strData);
				}
				JSONObject jsonObj = null;
				if (!TextUtils.isEmpty(recvInfo)) {
					jsonObj = new JSONObject(recvInfo);
				}
				// dSetted and gSetted are read as ints and give 0 when missing.
				if (jsonObj != null && responseInfo.result == 0) {
					responseInfo.code = jsonObj.optString("code");
					responseInfo.dSetted = jsonObj.optInt("dSetted");
					responseInfo.gSetted = jsonObj.optInt("gSetted");
					responseInfo.userName = jsonObj.optString("userName");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseInfo;
	}

	/**
	 * The token fields come from the top level of the plain body, not from an encoded field; the
	 * expiry values give 0 when absent.
	 */
	public static WeiboVerifyResult parseWeiboVerify(ServerInfo respInfo) {
		WeiboVerifyResult responseInfo = new WeiboVerifyResult();
		try {
			if (respInfo != null) {
				if (respInfo.status != 200) {
					responseInfo.result = -8000;
					responseInfo.msg = ErrorMessages.getMessage(responseInfo.result);
					return responseInfo;
				}
				String respStr = respInfo.host;
				JSONObject jsonObject = new JSONObject(respStr);
				responseInfo.result = jsonObject.optInt("result");
				responseInfo.msg = jsonObject.optString("msg");
				responseInfo.accessToken = jsonObject.optString("accessToken");
				responseInfo.atExpiresIn = jsonObject.optLong("atExpiresIn");
				responseInfo.refreshToken = jsonObject.optString("refreshToken");
				responseInfo.rfExpiresIn = jsonObject.optLong("rfExpiresIn");
				responseInfo.mobile = jsonObject.optString("mobile");
				responseInfo.userId = jsonObject.optString("userId");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseInfo;
	}

	/**
	 * Reads the same field set, with the same handling, as parseWeiboVerify.
	 */
	public static QQVerifyResult parseQqVerify(ServerInfo respInfo) {
		QQVerifyResult responseInfo = new QQVerifyResult();
		try {
			if (respInfo != null) {
				if (respInfo.status != 200) {
					responseInfo.result = -8000;
					responseInfo.msg = ErrorMessages.getMessage(responseInfo.result);
					return responseInfo;
				}
				String respStr = respInfo.host;
				JSONObject jsonObject = new JSONObject(respStr);
				responseInfo.result = jsonObject.optInt("result");
				responseInfo.msg = jsonObject.optString("msg");
				responseInfo.accessToken = jsonObject.optString("accessToken");
				responseInfo.atExpiresIn = jsonObject.optLong("atExpiresIn");
				responseInfo.refreshToken = jsonObject.optString("refreshToken");
				responseInfo.rfExpiresIn = jsonObject.optLong("rfExpiresIn");
				responseInfo.mobile = jsonObject.optString("mobile");
				responseInfo.userId = jsonObject.optString("userId");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseInfo;
	}

	/**
	 * Reads the fields parseWeiboVerify reads, plus weChatToken and weChatOpenId.
	 */
	public static WeChatVerifyResult parseWeChatVerify(ServerInfo respInfo) {
		WeChatVerifyResult responseInfo = new WeChatVerifyResult();
		try {
			if (respInfo != null) {
				if (respInfo.status != 200) {
					responseInfo.result = -8000;
					responseInfo.msg = ErrorMessages.getMessage(responseInfo.result);
					return responseInfo;
				}
				String respStr = respInfo.host;
				JSONObject jsonObject = new JSONObject(respStr);
				responseInfo.result = jsonObject.optInt("result");
				responseInfo.msg = jsonObject.optString("msg");
				responseInfo.weChatToken = jsonObject.optString("weChatToken");
				responseInfo.weChatOpenId = jsonObject.optString("weChatOpenId");
				responseInfo.accessToken = jsonObject.optString("accessToken");
				responseInfo.atExpiresIn = jsonObject.optLong("atExpiresIn");
				responseInfo.refreshToken = jsonObject.optString("refreshToken");
				responseInfo.rfExpiresIn = jsonObject.optLong("rfExpiresIn");
				responseInfo.mobile = jsonObject.optString("mobile");
				responseInfo.userId = jsonObject.optString("userId");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseInfo;
	}

	/**
	 * Parses through parseWeChatVerify, then overwrites weChatToken and weChatOpenId with the
	 * caller's values, even when the reply carried its own or the status was not 200.
	 */
	public static WeChatVerifyResult parseWeChatVerifyWithIds(ServerInfo respInfo, String weChatToken, String weChatOpenId) {
		WeChatVerifyResult responseInfo = parseWeChatVerify(respInfo);
		if (responseInfo != null) {
			responseInfo.weChatToken = weChatToken;
			responseInfo.weChatOpenId = weChatOpenId;
		}
		return responseInfo;
	}

}
