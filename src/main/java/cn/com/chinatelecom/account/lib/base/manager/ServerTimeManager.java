/*
 * Keeps the offset between server time and device time, in milliseconds, and adds it to the device
 * clock. The offset is learned from server responses. The handle methods parse a JSON body, and
 * for the listed error results that lack a timeStamp they ask fetchServerTime to request one. Any
 * positive stamp goes through applyServerTimeStamp, which writes the offset to SharedPrefs and
 * mirrors it in the static timeDifference cache. getServerTimeMillis reads the stored value on
 * every call, while getTimeDifference reads it once and then serves the cache.
 */
package cn.com.chinatelecom.account.lib.base.manager;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import cn.com.chinatelecom.account.lib.app.net.ServerInfo;
import cn.com.chinatelecom.account.lib.app.prefs.SharedPrefs;
import cn.com.chinatelecom.account.lib.base.request.ResourceApi;

public class ServerTimeManager extends TaskExecutor {

    /**
     * -1 means not loaded yet: getTimeDifference reloads from prefs while it holds -1, and each
     * successful apply overwrites it.
     */
    private static long timeDifference = -1;

    /**
     * Returns device time plus the stored offset read straight from prefs, not from the cache;
     * device time 10000 with a stored offset of 2500 gives 12500, and with nothing stored the read
     * yields 0 and plain device time comes back.
     */
    public static long getServerTimeMillis(Context context) {
        long timeStamp = System.currentTimeMillis();
        try {
            // 本机时间与服务器时间的差值（服务器时间-本机时间）
            long diff = readSavedTimeDifference(context); // 如果本机时间比标准时间早，
            // 这个diff就是正的，服务器时间就比本机当前时间要大，所以要发给服务器当前时间要加上这个diff
            timeStamp += diff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    public static void fetchServerTime(final Context context) {
        // The request runs inside execute and the result is only written to storage; nothing is
        // returned to the caller.
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = ResourceApi.getServerTime(context);
                    if ((null != json) && !TextUtils.isEmpty(json) && json.contains("{")) {
                        JSONObject jsonObject = new JSONObject(json);
                        // A missing or non-numeric msg yields -1, which applyServerTimeStamp drops
                        // because it acts only on stamps above 0.
                        long stamp = jsonObject.optLong("msg", -1);
                        applyServerTimeStamp(context, stamp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Any failure reading prefs falls back to 0, meaning no correction.
     */
    private static long readSavedTimeDifference(Context context) {
        long value = 0;
        try {
            value = SharedPrefs.getLong(context, "differenceTimeForServerNew", 0L);
        } catch (Exception e) {
            value = 0;
            e.printStackTrace();
        }
        return value;
    }

    public static long getTimeDifference(Context context) {
        if (timeDifference == -1) {
            timeDifference = readSavedTimeDifference(context);
        }
        return timeDifference;
    }

    /**
     * A zero offset is never written and reports false, so the caller leaves both the stored value
     * and the cache as they were.
     */
    private static boolean saveTimeDifference(Context context, long value) {
        boolean isSuc = false;
        try {
            if (0 != value) {
                isSuc = SharedPrefs.putLong(context, "differenceTimeForServerNew", value);
            }
        } catch (Exception e) {
            isSuc = false;
            e.printStackTrace();
        }
        return isSuc;
    }

    public static void handleResponseCode9999(Context context, ServerInfo response) {
        String json = null;
        if (null != response) {
            json = response.host;
        }
        try {
            if ((null != json) && !TextUtils.isEmpty(json) && json.contains("{")) {
                JSONObject jsonObject = new JSONObject(json);
                // getInt throws when result is missing or not numeric, and the catch below then
                // skips the stamp entirely.
                int responseCode = jsonObject.getInt("result");
                long stamp = jsonObject.optLong("timeStamp", -1);
                // A separate fetch is queued only for these codes when timeStamp is absent; the
                // apply below still runs, but a -1 stamp is ignored there.
                if ((-9999 == responseCode) || (-30001 == responseCode)) {
                    if (stamp == -1) {
                        fetchServerTime(context);
                    }
                }
                applyServerTimeStamp(context, stamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleResponseCode10009(Context context, ServerInfo response) {
        String json = null;
        if (null != response) {
            json = response.host;
        }
        try {
            if ((null != json) && !TextUtils.isEmpty(json) && json.contains("{")) {
                JSONObject jsonObject = new JSONObject(json);
                int responseCode = jsonObject.getInt("result");
                long stamp = jsonObject.optLong("timeStamp", -1);
                if ((-10009 == responseCode) || (-30001 == responseCode)) {
                    if (stamp == -1) {
                        fetchServerTime(context);
                    }
                }
                applyServerTimeStamp(context, stamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offset is stamp minus device time, so a server stamp of 15000 against a device time of 10000
     * gives 5000, which is outside ±1000 and is saved at once; returns the saved offset, or 0 when
     * nothing was saved.
     */
    private static long applyServerTimeStamp(Context context, long stamp) {
        if (stamp > 0) {
            long localTime = System.currentTimeMillis();
            long difference = stamp - localTime;
            // Inside ±1000 the new value only replaces a stored offset outside ±1000: with 3000
            // stored and a new 400, 400 is saved; with 200 stored, nothing changes and 0 is
            // returned.
            if ((1000 >= difference) && (-1000 <= difference)) {
                // 差值在1秒以内时，只有已保存的差值超过1秒才更新
                long self = readSavedTimeDifference(context);
                if ((1000 < self) || (-1000 > self)) {
                    boolean isSuccess = saveTimeDifference(context, difference);
                    if (isSuccess) {
                        timeDifference = difference;
                        return difference;
                    }
                }
            } else {
                boolean isSuccess = saveTimeDifference(context, difference);
                if (isSuccess) {
                    timeDifference = difference;
                    return difference;
                }
            }
        }
        return 0;
    }

    /**
     * Same handling as handleResponseCode10009, but it takes the raw body string instead of
     * reading it from ServerInfo.host.
     */
    public static void handleResponseJson(Context context, String response) {
        try {
            if ((null != response) && !TextUtils.isEmpty(response) && response.contains("{")) {
                JSONObject jsonObject = new JSONObject(response);
                int responseCode = jsonObject.getInt("result");
                long stamp = jsonObject.optLong("timeStamp", -1);
                if ((-10009 == responseCode) || (-30001 == responseCode)) {
                    if (stamp == -1) {
                        fetchServerTime(context);
                    }
                }
                applyServerTimeStamp(context, stamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
