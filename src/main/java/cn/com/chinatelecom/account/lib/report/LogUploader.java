/*
 * Batches report entries, posts them in the background and keeps a capped local backlog of entries
 * that did not get through. upload reads the stored mode and, unless reporting is off, hands the
 * work to uploadAsync: buildQueue merges the cached backlog with the new entries, buildPayload
 * posts them, and a zero code in the JSON reply clears the cache while anything else writes the
 * queue back through persistQueue. buildQueue empties the cache as soon as it parses it, so from
 * then on the queue is the only copy of the backlog.
 */
package cn.com.chinatelecom.account.lib.report;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.a.BytesConverter;
import cn.com.chinatelecom.account.lib.app.prefs.SharedPrefs;
import cn.com.chinatelecom.account.lib.base.manager.TaskExecutor;
import cn.com.chinatelecom.account.lib.base.utils.Helper;

import java.net.URLEncoder;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogUploader extends TaskExecutor {

    private static final String EMPTY = "";

    private static void uploadAsync(final Context context, final List<String> logList, final int uploadMode) {
        execute(new Runnable() {
            @Override
            public void run() {
                // Every Throwable inside the task is caught, so a bad entry or a network failure
                // never escapes the runnable.
                try {
                    Queue<String> logQueue = buildQueue(context, logList, uploadMode);
                    if (!logQueue.isEmpty()) {
                        String respBody = buildPayload(context, logQueue);

                        int code = -1;
                        JSONObject respObj = null;
                        try {
                            // An empty reply, which HttpHelper returns on any failure, or a reply
                            // that is not JSON or lacks an integer code leaves code at -1 and
                            // counts as a failure.
                            if (!TextUtils.isEmpty(respBody)) {
                                respObj = new JSONObject(respBody);
                                code = respObj.getInt("code");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        boolean result = false;
                        if (respObj != null && code == 0) {
                            result = true;
                        }
                        if (result) {
                            clearCache(context);
                            logQueue.clear();
                        } else {
                            // The queue already holds the cached backlog, so writing it back keeps
                            // those entries for the next upload.
                            persistQueue(context, logQueue, uploadMode);
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronized on the class so two uploads cannot read and empty the cache at the same time.
     */
    private static synchronized Queue<String> buildQueue(Context context, List<String> tasks, int uploadMode) {
        Queue<String> logQueue = new ConcurrentLinkedQueue<String>();

        String logStr = LogFile.readLog(context);
        if (!TextUtils.isEmpty(logStr)) {
            // The cached text is converted to bytes and passed through Helper.dneulret before
            // being parsed as a JSON array.
            byte[] unZByte = Helper.dneulret(BytesConverter.toBytes(logStr));
            String unZLog = new String(unZByte);
            try {
                JSONArray logArr = new JSONArray(unZLog);
                int totalLen = logArr.length();
                for (int index = 0; index < totalLen && index <= 10; index++) {
                    JSONObject eLog = logArr.getJSONObject(index);
                    if (eLog != null) {
                        logQueue.add(eLog.toString());
                    }
                }
                // The cache is cleared only after its array parsed; a cache that fails to parse is
                // left in place.
                LogFile.saveLog(context, EMPTY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Mode -1 keeps only new entries whose integer field read here is nonzero, dropping
        // entries that fail to parse or lack it; mode 0 keeps all new entries, and any other mode
        // adds none.
        if (uploadMode == -1) {
            for (String eLog : tasks) {
                try {
                    JSONObject logObj = new JSONObject(eLog);
                    int code = logObj.getInt("");
                    if (code != 0) {
                        logQueue.add(eLog);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (uploadMode == 0) {
            logQueue.addAll(tasks);
        }

        // Oldest entries leave first: with 8 cached and 5 new the queue holds 13, and the 3 polled
        // are the first cached ones.
        while (logQueue.size() > 10) {
            logQueue.poll();
        }

        return logQueue;
    }

    /**
     * Falls back to 0, which sends every new entry, when nothing is stored or the preference read
     * throws.
     */
    private static int readUploadMode(Context context) {
        int uploadMode = 0;
        try {
            uploadMode = SharedPrefs.getInt(context, EMPTY, 0);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return uploadMode;
    }

    private static String postPayload(Context context, String payload) {
        String logHost = "https://api.account-sdk.example";
        String api = "/gw/client/accountMsg.do";
        String url = logHost + api;
        return HttpHelper.post(context, url, payload);
    }

    public static void upload(Context context, List<String> logList) {
        int mode = readUploadMode(context);
        // Mode -2 turns reporting off entirely: nothing is read, sent or cached.
        if (mode == -2) return;

        uploadAsync(context, logList, mode);
    }

    /**
     * Wraps the queued entries in a JSON array, passes it through Helper.guulam and URL-encodes
     * the result as UTF-8 before posting. Entries that are not valid JSON are skipped; if none
     * remain, nothing is sent and an empty string is returned.
     */
    private static String buildPayload(Context context, Queue<String> logQueue) {
        JSONArray logArr = new JSONArray();
        String respBody = logArr.toString();

        if (!logQueue.isEmpty()) {
            for (String eLog : logQueue) {
                try {
                    JSONObject logObj = new JSONObject(eLog);
                    logArr.put(logObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (logArr.length() <= 0) {
            return "";
        }
        String payload = logArr.toString();
        if (!TextUtils.isEmpty(payload)) {
            try {
                String content = Helper.guulam(context, payload);
                respBody = URLEncoder.encode(content, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return postPayload(context, respBody);
    }

    private static void saveUploadMode(Context context, int uploadMode) {
        try {
            SharedPrefs.putInt(context, EMPTY, uploadMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps ERROR to -1 and OFF to -2 and stores the result; any other text, including other letter
     * cases, stores 0. A null mode throws NullPointerException from the string switch.
     */
    public static void setUploadMode(Context context, String mode) {
        int uploadMode = 0;
        switch (mode) {
            case "ERROR":
                uploadMode = -1;
                break;
            case "OFF":
                uploadMode = -2;
                break;
        }
        saveUploadMode(context, uploadMode);
    }


    /**
     * Rebuilds the cache from the queue; in mode -1 entries whose integer field read here is 0 are
     * skipped. An empty result writes nothing, leaving the cache as buildQueue left it.
     */
    private static void persistQueue(Context context, Queue<String> logQueue, int mode) {
        String content = null;

        JSONArray contentArr = new JSONArray();

        if (logQueue != null && !logQueue.isEmpty()) {
            int index = 0;
            for (String eLog : logQueue) {
                try {
                    JSONObject logObj = new JSONObject(eLog);

                    if (mode == -1) {
                        int code = logObj.getInt("");
                        if (code == 0) {
                            continue;
                        }
                    }
                    contentArr.put(logObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 如果保存的数量超过10条则提前跳出
                index += 1;
                if (index > 10) break;
            }
        }

        content = EMPTY;
        if (contentArr.length() > 0) {
            try {
                String eContent = contentArr.toString();
                // If Helper.eneulret throws, content becomes null and nothing is saved.
                content = Helper.eneulret(eContent);
            } catch (Exception e) {
                content = null;
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(content)) {
            LogFile.saveLog(context, content);
        }
    }

    /**
     * Writing an empty string truncates the cache file rather than deleting it.
     */
    private static void clearCache(Context context) {
        LogFile.saveLog(context, EMPTY);
    }
}
