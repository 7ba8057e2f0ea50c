/*
 * Sends one HTTP POST and returns the response body as text, or an empty string whenever the
 * status is not 200 or any step throws. The body, when given, is written as UTF-8 bytes; callers
 * get no status code or exception, so an empty result stands for both failure and an empty reply.
 */
package cn.com.chinatelecom.account.lib.report;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

    public static String post(Context context, String urlStr, String data) {
        String result = "";
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setRequestProperty("accept", "*/*");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            // Connect and read each give up after 5000 ms; a timeout lands in the catch below and
            // yields an empty result.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            // 不使用缓存
            urlConnection.setUseCaches(false);
            urlConnection.addRequestProperty("Accept-Charset", "UTF-8");

            // A null or empty body skips the output stream and opens the connection directly, so
            // the POST goes out with no content.
            if (!TextUtils.isEmpty(data)) {
                DataOutputStream dataOutputStream = new DataOutputStream(
                        new BufferedOutputStream(urlConnection.getOutputStream()));
                dataOutputStream.write(data.getBytes("UTF-8"));
                dataOutputStream.flush();
                dataOutputStream.close();
            } else {
                urlConnection.connect();
            }

            // Only 200 is read; any other status, including other 2xx codes, leaves result empty.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
                StringBuilder stringBuilder = new StringBuilder();
                // The reader uses the platform default charset, even though the request asks for
                // UTF-8.
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line gets a newline appended, so a one-line reply ok comes back as ok
                    // followed by a newline.
                    stringBuilder.append(line).append("\n");
                }
                result = stringBuilder.toString();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
