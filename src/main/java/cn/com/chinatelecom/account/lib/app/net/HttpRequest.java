/*
 * Sends HTTP and HTTPS requests over an optional Android Network and follows 302 redirects by
 * recursion for at most ten hops. Each outcome becomes a HeaderInfo or ServerInfo plus a
 * ReportManager record keyed by the request id. send picks sendHttps or sendHttp by scheme. Those
 * two and postRequest share the same setup: open the connection, add caller headers, fixed
 * timeouts and the reqId, deviceId and guid headers, then write the body or just connect.
 * SharedPrefs holds shared state: a "cookies" string written by parseResponse and read by
 * getCookies, and a domain mode flipped on an HTTPS 404 and read by replaceDomain.
 */
package cn.com.chinatelecom.account.lib.app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.a.BytesConverter;
import cn.com.chinatelecom.account.lib.app.a.XorCodec;
import cn.com.chinatelecom.account.lib.app.prefs.SharedPrefs;
import cn.com.chinatelecom.account.lib.app.utils.ConfigFlags;
import cn.com.chinatelecom.account.lib.app.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.app.utils.ErrorMessages;
import cn.com.chinatelecom.account.lib.app.utils.FileUtils;
import cn.com.chinatelecom.account.lib.app.utils.LogUtils;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.base.manager.NetworkRouter;
import cn.com.chinatelecom.account.lib.base.model.RequestConfig;
import cn.com.chinatelecom.account.lib.report.ReportManager;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {

	private static String logTag = "b";

	/**
	 * Used for both the connect and the read timeout of each hop, so a chain of redirects can take
	 * several times this long in total.
	 */
	private static int TIMEOUT_MS = 5000;

	private static boolean isHttps(String url) {
		// The prefix test is case-sensitive, so a URL beginning "HTTPS" is routed to sendHttp.
		return url.startsWith("https");
	}

	/**
	 * type 0 sends GET and any other value sends POST, but a body is written only when type is 1
	 * and non-empty. On 200, code is set to 0 and name holds the response text. On failure, name
	 * holds the ErrorMessages text and a report is recorded. Callers start redirectTimes at 0.
	 */
	public static HeaderInfo sendHttp(Context context, String strUrl, Map<String, String> headers, String body,
			Network network, int redirectTimes, String requestId, int type, String reqType) {
		HeaderInfo mHeaderInfo = new HeaderInfo();
		try {
			HttpURLConnection http = null;
			boolean isNetworkOn = NetworkUtil.isNetworkOn(context);
			// The route request happens only on redirected hops, before the new URL is opened, and
			// only on pre-21 devices where isNetworkOn reports false.
			if (redirectTimes > 0 && !isNetworkOn && Build.VERSION.SDK_INT < 21) {
				routeToHost(context, strUrl);
			}
			URL url = new URL(strUrl);
			// Network.openConnection needs API 21, so older devices or a null network fall back to
			// the default process route.
			if (network != null && Build.VERSION.SDK_INT >= 21) {
				http = (HttpURLConnection) network.openConnection(url);
			} else {
				http = (HttpURLConnection) url.openConnection();
			}
			http.setRequestProperty("accept", "*/*");
			addHeaders(http, headers);
			if (type == 0) {
				http.setRequestMethod("GET");
			} else {
				http.setRequestMethod("POST");
				http.setDoOutput(true);
				http.setDoInput(true);
			}
			// 设置连接超时
			http.setConnectTimeout(TIMEOUT_MS);
			// 设置从连接读数据超市超时
			http.setReadTimeout(TIMEOUT_MS);
			http.setUseCaches(false);
			http.addRequestProperty("Accept-Charset", "UTF-8");
			http.addRequestProperty("reqId", requestId);
			http.addRequestProperty("deviceId", DeviceInfoUtil.getLogDeviceId(context));
			// Under the same pre-21 condition, automatic redirect following is turned off so the
			// 302 reaches this method, and the next hop can call routeToHost before it connects.
			if (!isNetworkOn && Build.VERSION.SDK_INT < 21) {
				http.setInstanceFollowRedirects(false);
			}
			setGuidHeader(http, context);
			// Writing to getOutputStream connects implicitly, so connect is only called explicitly
			// when no body is sent.
			if (type == 1 && !TextUtils.isEmpty(body)) {
				DataOutputStream out = new DataOutputStream(new BufferedOutputStream(http.getOutputStream()));
				out.write(body.getBytes("UTF-8"));
				out.flush();
				out.close();
			} else {
				http.connect();

			}
			int nCode = http.getResponseCode();
			if (nCode == 200) {
				// The headers are parsed before the body stream is read. If parseHeaders returns
				// null, value and enabled keep their defaults and no trace info is recorded.
				RequestConfig mRequestConfig = HeaderParser.parseHeaders(context, http);
				mHeaderInfo.code = 0;
				mHeaderInfo.name = FileUtils.readStreamToString(http.getInputStream());

				if (mRequestConfig != null) {
					mHeaderInfo.value = mRequestConfig.name;
					mHeaderInfo.enabled = mRequestConfig.enabled;
					ReportManager.startRecord(requestId).setTraceInfo(mRequestConfig.defaultValue);
				}
			} else if (nCode == 302) {
				// redirectTimes runs 0 to 9 on hops that may still redirect, so at most ten
				// redirects are followed. A 302 on hop 10 ends in error 80001.
				if (redirectTimes < 10) {
					String strLocation = http.getHeaderField("Location");

					RequestConfig mRequestConfig = HeaderParser.parseRdtHeaders(http);
					ReportManager.startRecord(requestId).setTraceInfo(mRequestConfig.defaultValue);
					// fallbackValue chooses the next hop's type: "1" gives 1 (POST), while "0" or
					// empty gives 0 (GET).
					boolean encrypt = !TextUtils.isEmpty(mRequestConfig.fallbackValue)
							&& !mRequestConfig.fallbackValue.equals("0");
					// The next hop goes through send, so an https Location switches to sendHttps.
					// Caller headers and body are dropped, and a Location that new URL cannot
					// parse ends in the IOException branch with 80007.
					return send(context, strLocation, null, null, network, redirectTimes + 1, requestId,
							encrypt ? 1 : 0, reqType);
				} else {
					mHeaderInfo.name = ErrorMessages.build(80001, "请求网络异常-Redirect more than 10 times");
					ReportManager.startRecord(requestId).setLog("Redirect more than 10 times" + "resultCode:" + 80001)
							.setResultCode(80001).setResultMsg("请求网络异常-Redirect more than 10 times");
				}
			} else {
				// Every status other than 200 and 302 lands here, with code 80002. The status
				// itself appears only in the log text.
				mHeaderInfo.name = ErrorMessages.build(80002, "响应码错误");
				ReportManager.startRecord(requestId).setLog("sendPreLoginRequest response code ：" + nCode)
						.setResultCode(80002).setResultMsg("响应码错误").setRequestBody(body);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			mHeaderInfo.name = ErrorMessages.build(80005, "Socket超时异常-" + reqType + "-" + e.getMessage());
			ReportManager.startRecord(requestId)
					.setLog("resultCode:" + 80005 + " doPost SocketTimeoutException -- " + e.getMessage())
					.setResultCode(80005).setResultMsg("Socket超时异常").setRequestBody(body);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			mHeaderInfo.name = ErrorMessages.build(80006, "域名解析异常-" + reqType + "-" + e.getMessage());
			ReportManager.startRecord(requestId)
					.setLog("resultCode:" + 80006 + "doPost UnknownHostException -- " + e.getMessage())
					.setResultCode(80006).setResultMsg("域名解析异常").setRequestBody(body);
		} catch (IOException io) {
			io.printStackTrace();
			mHeaderInfo.name = ErrorMessages.build(80007, "IO异常-" + reqType + "-" + io.getMessage());
			ReportManager.startRecord(requestId)
					.setLog("resultCode:" + 80007 + "doPost IOException -- " + io.getMessage())
					.setResultCode(80007).setResultMsg("IO异常").setRequestBody(body);
		} catch (Throwable e) {
			e.printStackTrace();
			mHeaderInfo.name = ErrorMessages.build(80001, "请求网络异常-" + reqType + "-" + e.toString());
			ReportManager.startRecord(requestId)
					.setLog("resultCode:" + 80001 + "doPost Throwable -- " + e.getMessage())
					.setResultCode(80001).setResultMsg("请求网络异常").setRequestBody(body);

		}
		return mHeaderInfo;
	}

	/**
	 * Mirrors sendHttp, with two differences: SslInit.init runs first, and a 404 toggles the
	 * stored domain mode instead of reporting 80002.
	 */
	public static HeaderInfo sendHttps(Context context, String strUrl, Map<String, String> headers, String body,
			Network network, int redirectTimes, String requestId, int type, String reqType) {
		HeaderInfo mHeaderInfo = new HeaderInfo();
		try {
			// Runs on every call, including each redirected https hop.
			SslInit.init();
			HttpsURLConnection http = null;
			boolean isNetworkOn = NetworkUtil.isNetworkOn(context);
			if (redirectTimes > 0 && !isNetworkOn && Build.VERSION.SDK_INT < 21) {
				routeToHost(context, strUrl);
			}
			URL url = new URL(strUrl);
			if (network != null && Build.VERSION.SDK_INT >= 21) {
				// The cast to HttpsURLConnection holds because send routes only https URLs here. A
				// ClassCastException would land in the Throwable branch as 80001.
				http = (HttpsURLConnection) network.openConnection(url);
			} else {
				http = (HttpsURLConnection) url.openConnection();
			}
			http.setRequestProperty("accept", "*/*");
			addHeaders(http, headers);
			if (type == 0) {
				http.setRequestMethod("GET");
			} else {
				http.setRequestMethod("POST");
				http.setDoOutput(true);
				http.setDoInput(true);
			}
			// 设置连接超时
			http.setConnectTimeout(TIMEOUT_MS);
			// 设置从连接读数据超市超时
			http.setReadTimeout(TIMEOUT_MS);
			http.setUseCaches(false);
			http.addRequestProperty("Accept-Charset", "UTF-8");
			http.addRequestProperty("reqId", requestId);
			http.addRequestProperty("deviceId", DeviceInfoUtil.getLogDeviceId(context));
			if (!isNetworkOn && Build.VERSION.SDK_INT < 21) {
				http.setInstanceFollowRedirects(false);
			}
			setGuidHeader(http, context);
			if (type == 1 && !TextUtils.isEmpty(body)) {
				DataOutputStream out = new DataOutputStream(new BufferedOutputStream(http.getOutputStream()));
				out.write(body.getBytes("UTF-8"));
				out.flush();
				out.close();
			} else {
				http.connect();
			}
			int nCode = http.getResponseCode();
			if (nCode == 200) {
				RequestConfig mRequestConfig = HeaderParser.parseHeaders(context, http);
				mHeaderInfo.code = 0;
				mHeaderInfo.name = FileUtils.readStreamToString(http.getInputStream());

				if (mRequestConfig != null) {
					mHeaderInfo.value = mRequestConfig.name;
					mHeaderInfo.enabled = mRequestConfig.enabled;
					ReportManager.startRecord(requestId).setTraceInfo(mRequestConfig.defaultValue);
				}
			} else if (nCode == 302) {
				if (redirectTimes < 10) {
					String strLocation = http.getHeaderField("Location");
					RequestConfig mRequestConfig = HeaderParser.parseRdtHeaders(http);
					ReportManager.startRecord(requestId).setTraceInfo(mRequestConfig.defaultValue);
					boolean encrypt = !TextUtils.isEmpty(mRequestConfig.fallbackValue)
							&& !mRequestConfig.fallbackValue.equals("0");
					return send(context, strLocation, null, null, network, redirectTimes + 1, requestId,
							encrypt ? 1 : 0, reqType);

				} else {
					mHeaderInfo.name = ErrorMessages.build(80001, "请求网络异常-Redirect more than 10 times");
					ReportManager.startRecord(requestId).setLog("Redirect more than 10 times" + "resultCode:" + 80001)
							.setResultCode(80001).setResultMsg("请求网络异常-Redirect more than 10 times");
				}
			} else if (nCode == 404) {
				// toggle the stored domain mode between "1" and "2"
				String domainMode = getDomainMode(context);

				// A stored non-empty mode other than "2" (e.g. "1") becomes "2". An empty or
				// absent mode, or "2", becomes "1", so the first 404 with nothing stored writes
				// "1".
				if (!TextUtils.isEmpty(domainMode) && !domainMode.equals("2")) {
					saveDomainMode(context, "2");
				} else {
					saveDomainMode(context, "1");
				}

				// For a 404, name stays unset, enabled is true and no report is recorded. The next
				// replaceDomain call then rewrites URLs with the other host string.
				mHeaderInfo.enabled = true;
			} else {
				mHeaderInfo.name = ErrorMessages.build(80002, "响应码错误");
				ReportManager.startRecord(requestId).setLog("sendPreLoginRequest response code ：" + nCode)
						.setResultCode(80002).setResultMsg("响应码错误").setRequestBody(body);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			mHeaderInfo.name = ErrorMessages.build(80005, "Socket超时异常-" + reqType + "-" + e.getMessage());
			ReportManager.startRecord(requestId)
					.setLog("resultCode:" + 80005 + " doPost SocketTimeoutException -- " + e.getMessage())
					.setResultCode(80005).setResultMsg("Socket超时异常").setRequestBody(body);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			mHeaderInfo.name = ErrorMessages.build(80006, "域名解析异常-" + reqType + "-" + e.getMessage());
			ReportManager.startRecord(requestId)
					.setLog("resultCode:" + 80006 + "doPost UnknownHostException -- " + e.getMessage())
					.setResultCode(80006).setResultMsg("域名解析异常").setRequestBody(body);
		} catch (IOException io) {
			io.printStackTrace();
			mHeaderInfo.name = ErrorMessages.build(80007, "IO异常-" + reqType + "-" + io.getMessage());
			ReportManager.startRecord(requestId)
					.setLog("resultCode:" + 80007 + "doPost IOException -- " + io.getMessage())
					.setResultCode(80007).setResultMsg("IO异常").setRequestBody(body);
		} catch (Throwable e) {
			e.printStackTrace();
			mHeaderInfo.name = ErrorMessages.build(80001, "请求网络异常-" + reqType + "-" + e.toString());
			ReportManager.startRecord(requestId)
					.setLog("resultCode:" + 80001 + "doPost Throwable -- " + e.getMessage())
					.setResultCode(80001).setResultMsg("请求网络异常").setRequestBody(body);
		}
		return mHeaderInfo;
	}

	/**
	 * Walks the ";" segments of the stored cookie string in order. A domain segment whose value is
	 * not found in the URL returns "". The first expires date in the future returns the whole
	 * stored string. A past date deletes the stored cookies and keeps scanning. Example:
	 * "a=1;domain=abc;expires=<future>" returns the full string for a URL containing "abc", and ""
	 * otherwise. Without an expires segment the result is "". A segment with no "=" throws, which
	 * is caught and also gives "".
	 */
	private static String getCookies(Context context, String url) {
		try {
			String savedCookies = SharedPrefs.getString(context, "cookies", "");
			if (!TextUtils.isEmpty(savedCookies) && !TextUtils.isEmpty(url)) {
				String[] cookies = savedCookies.split(";");

				for (int i = 0; i < cookies.length; i++) {
					String cookie = cookies[i];
					if (cookie.length() > 0) {
						String[] cookieInfo = cookie.split("=");

						if (cookieInfo[0].contains("domain") && !url.contains(cookieInfo[1])) {
							return "";
						}

						if (cookieInfo[0].contains("expires")) {
							Date expiresDate = BytesConverter.parseDate(cookieInfo[1]);
							if (expiresDate != null && expiresDate.after(new Date())) {
								return savedCookies;
							} else if (expiresDate != null && expiresDate.before(new Date())) {
								SharedPrefs.remove(context, "cookies");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static HeaderInfo send(Context context, String strUrl, Map<String, String> headers, String body,
			Network network, int redirectTimes, String requestId, int type, String reqType) {
		// Dispatches on scheme alone; all arguments pass through unchanged.
		if (isHttps(strUrl)) {
			return sendHttps(context, strUrl, headers, body, network, redirectTimes, requestId, type, reqType);
		} else {
			return sendHttp(context, strUrl, headers, body, network, redirectTimes, requestId, type, reqType);
		}
	}

	public static ServerInfo post(Context context, String strUrl, Map<String, String> headers, String body,
			Network network) {
		// Starts a fresh chain: no request log handling, zero redirects so far and an empty
		// request id.
		return postRequest(context, strUrl, headers, body, network, false, 0, "");
	}

	/**
	 * Always sends POST. status records the HTTP code of the hop that answered, while host,
	 * operator and region are filled only on 200. On an exception, path holds the stack trace and
	 * operator and region are cleared.
	 */
	public static ServerInfo postRequest(Context context, String strUrl, Map<String, String> headers, String body,
			Network network, boolean isRequestLog, int redirectTimes, String requestId) {
		ServerInfo mServerInfo = new ServerInfo();
		try {
			HttpURLConnection http = null;
			boolean isNetworkOn = NetworkUtil.isNetworkOn(context);
			if (redirectTimes > 0 && !isNetworkOn && Build.VERSION.SDK_INT < 21) {
				routeToHost(context, strUrl);
			}

			URL newUrl = new URL(strUrl);

			if (network != null && Build.VERSION.SDK_INT >= 21) {
				http = (HttpURLConnection) network.openConnection(newUrl);
			} else {
				// HttpsURLConnection extends HttpURLConnection, so this cast also works for https
				// URLs, and redirects here stay in postRequest whatever the scheme.
				http = (HttpURLConnection) newUrl.openConnection();
			}
			http.setRequestProperty("accept", "*/*");
			addHeaders(http, headers);
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setDoInput(true);
			// 设置连接超时
			http.setConnectTimeout(TIMEOUT_MS);
			// 设置从连接读数据超市超时
			http.setReadTimeout(TIMEOUT_MS);
			http.setUseCaches(false);
			http.addRequestProperty("Accept-Charset", "UTF-8");
			http.addRequestProperty("reqId", requestId);
			http.addRequestProperty("deviceId", DeviceInfoUtil.getLogDeviceId(context));

			if (!isNetworkOn && Build.VERSION.SDK_INT < 21) {
				http.setInstanceFollowRedirects(false);
			}

			setGuidHeader(http, context);
			// Stored cookies are attached only on requests where isRequestLog is false. Those
			// cookies come from earlier responses handled by parseResponse.
			if (!isRequestLog) {
				String cookies = getCookies(context, strUrl);
				if (!TextUtils.isEmpty(cookies) && cookies.length() > 0)
					http.setRequestProperty("Cookie", "Cookie:" + cookies);
			}

			if (!TextUtils.isEmpty(body)) {
				DataOutputStream out = new DataOutputStream(new BufferedOutputStream(http.getOutputStream()));
				out.write(body.getBytes("UTF-8"));
				out.flush();
				out.close();
			} else {
				http.connect();
			}
			int nCode = http.getResponseCode();
			// status is set before branching, so callers also see non-200 codes. For a 302 the
			// returned info comes from the next hop instead.
			mServerInfo.status = nCode;
			if (nCode == 200) {
				RequestConfig mRequestConfig = parseResponse(context, http, isRequestLog);
				mServerInfo.host = FileUtils.readStreamToString(http.getInputStream());

				if (mRequestConfig != null) {
					mServerInfo.operator = mRequestConfig.name;
					mServerInfo.region = mRequestConfig.value;
				}
			} else if (nCode == 302) {
				if (redirectTimes < 10) {
					String strLocation = http.getHeaderField("Location");
					// Redirected hops carry no caller headers or body but keep isRequestLog and
					// the request id.
					return postRequest(context, strLocation, null, null, network, isRequestLog, redirectTimes + 1,
							requestId);
				} else {
					ReportManager.startRecord(requestId).setLog("Redirect more than 10 times" + "resultCode:" + 80001)
							.setResultCode(80001).setResultMsg("请求网络异常-Redirect more than 10 times");
				}
			} else {
				ReportManager.startRecord(requestId)
						.setLog("doPost Http response code ：" + mServerInfo.status + "resultCode:" + 80002)
						.setResultCode(80002).setResultMsg("响应码错误-response code : " + mServerInfo.status)
						.setRequestBody(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mServerInfo.path = LogUtils.getStackTraceString(e);
			mServerInfo.operator = "";
			mServerInfo.region = "";
			// One catch with an instanceof chain. The subclass tests come before the IOException
			// test so timeouts and DNS failures keep their own codes (80005, 80006).
			if (e instanceof SocketTimeoutException) {
				ReportManager.startRecord(requestId)
						.setLog("resultCode:" + 80005 + " doPost SocketTimeoutException -- " + e.getMessage())
						.setResultCode(80005).setResultMsg("Socket超时异常").setRequestBody(body);
			} else if (e instanceof UnknownHostException) {
				ReportManager.startRecord(requestId)
						.setLog("resultCode:" + 80006 + "doPost UnknownHostException -- " + e.getMessage())
						.setResultCode(80006).setResultMsg("域名解析异常").setRequestBody(body);
			} else if (e instanceof IOException) {
				ReportManager.startRecord(requestId)
						.setLog("resultCode:" + 80007 + "doPost IOException -- " + e.getMessage())
						.setResultCode(80007).setResultMsg("IO异常").setRequestBody(body);
			} else {
				ReportManager.startRecord(requestId)
						.setLog("resultCode:" + 80001 + "doPost Throwable -- " + e.getMessage())
						.setResultCode(80001).setResultMsg("请求网络异常").setRequestBody(body);
			}
		}
		return mServerInfo;
	}

	/**
	 * With isRequestLog set, a Log-Level header sets the ReportManager upload mode and a gw_auth
	 * cookie value becomes config.name. On every call, Set-Cookie values containing GRAYNUMBER are
	 * joined with no separator and saved under "cookies", replacing the old string. When none
	 * match, the stored string is left as it was.
	 */
	private static RequestConfig parseResponse(Context context, HttpURLConnection http, boolean isRequestLog) {
		RequestConfig config = new RequestConfig();
		Map<String, List<String>> headers = http.getHeaderFields();

		if (isRequestLog) {

			List<String> values = headers.get("Log-Level");
			if (values != null && !values.isEmpty()) {
				for (int i = 0; i < values.size(); i++) {
					String reportLevelV = values.get(0);
					if (!TextUtils.isEmpty(reportLevelV)) {
						ReportManager.setUploadMode(context, reportLevelV);
					}
				}

			}

		}

		try {
			List<String> values = headers.get("Set-Cookie");
			if (values != null && !values.isEmpty()) {
				Iterator<String> iterator = values.iterator();
				StringBuffer bf = new StringBuffer();
				while (iterator.hasNext()) {
					String value = iterator.next();
					if (isRequestLog) {
						if (!TextUtils.isEmpty(value) && value.contains("gw_auth")) {
							// Takes the text after the first "=" of the first ";" segment
							// containing gw_auth.
							config.name = extractCookieValue(value, "gw_auth");
						}
					}
					if (!TextUtils.isEmpty(value) && value.contains("GRAYNUMBER")) {
						bf.append(value);
					}
				}
				if (!TextUtils.isEmpty(bf.toString())) {
					SharedPrefs.putString(context, "cookies", bf.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return config;

	}

	/**
	 * Acts only when the high-priority mobile connection reports CONNECTED. It then resolves the
	 * URL's host through NetworkRouter and asks for a route to it. The call is made through
	 * reflection and its result is unboxed but not used. Any failure, including getNetworkInfo
	 * returning null, is caught and printed.
	 */
	public static void routeToHost(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean isMobileHipriConnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI)
					.getState().compareTo(NetworkInfo.State.CONNECTED) == 0;
			if (isMobileHipriConnected) {
				String host = NetworkRouter.getHost(url);
				int hostAddress = NetworkRouter.lookupHost(host);
				((Boolean) Class.forName("android.net.ConnectivityManager")
						.getMethod("requestRouteToHost", new Class[]{Integer.TYPE, Integer.TYPE})
						.invoke(connectivityManager, new Object[] { Integer.valueOf(5), Integer.valueOf(hostAddress)}))
								.booleanValue();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swaps between two decoded host strings according to the stored mode. With no mode, first is
	 * replaced by second. With "1", second is replaced by first. With "2", first is replaced by
	 * second. Any other stored value leaves the URL unchanged.
	 */
	public static String replaceDomain(Context context, String url) {
		String first = XorCodec.xorDecode(ConfigFlags.EMPTY_BYTES);
		String second = XorCodec.xorDecode(ConfigFlags.EMPTY_KEY_BYTES);
		String domainMode = getDomainMode(context);

		if (TextUtils.isEmpty(domainMode)) {
			url = url.replace(first, second);
		} else if (domainMode.equals("1")) {
			if (url.contains(second)) {
				url = url.replace(second, first);
			}
		} else if (domainMode.equals("2")) {
			if (url.contains(first)) {
				url = url.replace(first, second);
			}
		}
		return url;
	}

	public static void saveDomainMode(Context context, String domainMode) {
		try {
			// Uses the same key that getDomainMode reads, so both must change together.
			SharedPrefs.putString(context, "key_s_p_dm", domainMode);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when nothing is stored or the read fails. replaceDomain and sendHttps treat
	 * that the same as an empty mode.
	 */
	public static String getDomainMode(Context context) {
		String domainMode = null;
		try {
			domainMode = SharedPrefs.getString(context, "key_s_p_dm", null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return domainMode;
	}

	/**
	 * Any failure while reading the GUID is swallowed, so the request goes ahead without a guid
	 * header.
	 */
	private static void setGuidHeader(HttpURLConnection urlConnection, Context context) {
		if (urlConnection == null || context == null) {
			return;
		}

		try {
			String guid = DeviceInfoUtil.getUserGUID(context);
			urlConnection.setRequestProperty("guid", guid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setRequestProperty replaces earlier values of the same key. Caller headers therefore
	 * override the "accept" set before them, but the guid set later overrides a caller's guid.
	 */
	private static void addHeaders(HttpURLConnection http, Map<String, String> headers) {
		if (headers != null && !headers.isEmpty()) {
			for (Map.Entry<String, String> s : headers.entrySet()) {
				http.setRequestProperty(s.getKey(), s.getValue());
			}
		}
	}

	/**
	 * Example: "gw_auth=abc; Path=/" gives "abc". The value is cut at any second "=", and a
	 * matching segment with no "=" throws, which is caught and returns "".
	 */
	private static String extractCookieValue(String cookieValue, String name) {
		String result = "";
		try {
			String[] values = cookieValue.split(";");
			for (int i = 0; i < values.length; i++) {
				if (values[i].contains(name)) {
					String[] parts = values[i].split("=");
					result = parts[1];
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
