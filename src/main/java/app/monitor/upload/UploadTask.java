/*
 * Uploads one record file as JSON and deletes it once the server confirms, or once the task gives
 * up. run() reads the file, wraps it with an app ID and a user ID, and posts it asynchronously
 * through the shared HTTP client. A network failure posts the same task again to the monitor
 * handler until the retry limit is reached. Any other failure deletes the file, so it is not sent
 * again.
 */
package app.monitor.upload;

import kotlin.jvm.functions.Function0;
import com.evtanix.android.monitor.exceptionfile.sender.bean.ExceptionSendBean;

import app.monitor.block.BlockWriterConfig;

import monitor.util.FileUtils;
import monitor.util.JsonUtils;
import monitor.util.MonitorLog;
import monitor.util.RandomUtils;
import monitor.util.http.HttpClientFactory;
import monitor.util.thread.ThreadManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadTask implements Runnable {
    private final int retryTimes;
    private final String filePath;
    private final String filePrefix;
    private final String url;
    /**
     * Attempts made so far. The count carries across re-posts because the same instance runs
     * again.
     */
    private int uploadCount;

    private void deleteFile() {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Success needs a JSON body whose code field is 0. A missing code reads as -1, and null or
     * non-JSON bodies count as failure.
     */
    private boolean parseSuccess(String result) {
        if (result == null) {
            return false;
        }
        try {
            JSONObject resultObject = new JSONObject(result);
            int code = resultObject.optInt("code", -1);
            return code == 0;
        } catch (JSONException e) {
            return false;
        }
    }

    private void discardTask(String reason) {
        MonitorLog.logError("Monitor.Sender", "ExceptionFileSendTask->" + reason);
        deleteFile();
    }

    @Override
    public void run() {
        if (uploadCount > retryTimes) {
            discardTask("mUploadTimes >= retryTimes");
            return;
        }
        ++uploadCount;
        String fileContent = FileUtils.readFile(filePath);
        if (fileContent == null || fileContent.length() == 0) {
            discardTask("fileContent.isNullOrEmpty");
            return;
        }
        BlockWriterConfig config = BlockWriterConfig.INSTANCE;
        Function0<String> getVersion = config.getVersionSupplier();
        // The user ID comes from the config's version supplier. When that is absent or empty, a
        // random number string prefixed with "none-" is used instead.
        String userId = getVersion != null ? getVersion.invoke() : null;
        if (userId == null || userId.length() == 0) {
            String random = RandomUtils.INSTANCE.randomNumberString();
            userId = "none-" + random;
        }
        ExceptionSendBean exceptionBean = new ExceptionSendBean();
        // The app ID is the uploader's prefix joined to the configured app ID, for example block_
        // followed by the app ID.
        exceptionBean.setAppId(filePrefix + config.getAppId());
        exceptionBean.setUserId(userId);
        exceptionBean.setContent(fileContent);
        String content = JsonUtils.toJson(exceptionBean);
        if (content == null) {
            discardTask("content json is null");
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), content);
        Request request = (new Request.Builder()).url(url).post(requestBody).build();
        HttpClientFactory.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                // uploadCount was already incremented in run(), so a retryTimes of n allows n
                // attempts when n is at least 1, and one attempt when it is 0. With 2, the first
                // failure posts the task again and the second failure, at count 2, discards the
                // file.
                if (uploadCount >= retryTimes) {
                    discardTask(String.valueOf(exception.getMessage()));
                } else {
                    ThreadManager.getMonitorHandler().post(UploadTask.this);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An HTTP error status deletes the file without retrying; only transport failures
                // in onFailure are retried.
                if (!response.isSuccessful()) {
                    discardTask("response.isSuccessful " + response.code());
                    return;
                }
                ResponseBody responseBody = response.body();
                String result = responseBody != null ? responseBody.string() : null;
                if (!parseSuccess(result)) {
                    discardTask("!response.isResponseSuccess: " + result);
                    return;
                }
                // Reached only for a 2xx response whose JSON code is 0.
                deleteFile();
                MonitorLog.logDebug("Monitor.Sender", filePath + " upload success!!");
            }
        });
    }

    public UploadTask(String url, String filePath, int retryTimes, String filePrefix) {
        this.url = url;
        this.filePath = filePath;
        this.retryTimes = retryTimes;
        this.filePrefix = filePrefix;
    }
}
