/*
 * Sends a string body as an HTTP POST with a JSON content type and reports whether the server
 * answered 200.
 */
package com.evtanix.performancemonitor.utils;

import com.evtanix.performancemonitor.PMLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpUtil {


	/**
	 * 发送post请求
	 */
	public static boolean postInfo(String data, String URL) {
		boolean result = false;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(URL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			// The body is the JSON of a crash record.
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			// Waits up to 10 seconds to connect and up to 3 seconds on each read of the response.
			connection.setReadTimeout(3000);
			connection.setConnectTimeout(10000);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			OutputStream outputStream = connection.getOutputStream();
			outputStream.write(data.getBytes());
			outputStream.flush();
			outputStream.close();

			// Any status other than 200, including other 2xx codes, counts as a failure.
			if (connection.getResponseCode() == 200) {
				result = true;
			} else {
				result = false;
			}
		} catch (MalformedURLException e) {
			PMLog.e("HX_CRASH_NETWORK", "MalformedURLException: ", e);
			result = false;
		} catch (ProtocolException e) {
			PMLog.e("HX_CRASH_NETWORK", "ProtocolException: ", e);
			result = false;
		} catch (IOException e) {
			PMLog.e("HX_CRASH_NETWORK", "NetWork IOException: ", e);
			result = false;
		} finally {
			// The connection is released on every path, whether the request succeeded or hit a
			// caught error.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}
}
