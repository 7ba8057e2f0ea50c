/*
 * Tracks one StatRecord per account key and hands finished records to LogUploader in batches.
 * scheduleFlush moves a record into the pending list and, if no send is waiting, posts
 * flushRecords to the main thread 8 seconds later; endRecord stops a record and parks it as the
 * current record, which the next flush also sends. The sending flag lets records arriving within
 * those 8 seconds join the same batch.
 */
package cn.com.chinatelecom.account.lib.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.chinatelecom.account.lib.base.model.AccountInfoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportManager {

    private static Map<String, StatRecord> recordMap = new HashMap<>();
    private static List<String> pendingRecords = new ArrayList<>();
    /**
     * 1 while a delayed flush is posted and not yet run, 0 otherwise; guarded by the class lock.
     */
    private static int sending;

    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds only the most recently ended record; ending a second one before a flush replaces the
     * first.
     */
    private static StatRecord currentRecord = null;

    public synchronized static void endRecord(String account) {
        try {
            if (recordMap.containsKey(account)) {
                currentRecord = recordMap.get(account);
                currentRecord.stop();
                recordMap.remove(account);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Repeated calls with one account return the same record until it is ended or flushed; if the
     * map access throws, a fresh record is returned that is not stored.
     */
    public synchronized static StatRecord startRecord(String account) {
        StatRecord statRecord = null;
        try {
            if (recordMap.containsKey(account)) {
                statRecord = recordMap.get(account);
            }
            if (statRecord == null) {
                statRecord = new StatRecord(account);
                recordMap.put(account, statRecord);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            statRecord = new StatRecord(account);
        }
        return statRecord;
    }

    private static void flushRecords(Context context) {
        if (context == null) return;
        try {
            List<String> pending = new ArrayList<>();
            // Taking the snapshot and resetting sending under the class lock means a concurrent
            // scheduleFlush either lands in this batch or posts a new flush.
            synchronized (ReportManager.class) {
                if (currentRecord != null) {
                    pending.add(currentRecord.toString());
                    currentRecord = null;
                }
                pending.addAll(pendingRecords);
                sending = 0;
                pendingRecords.clear();
            }
            if (pending.isEmpty()) return;
            LogUploader.upload(context.getApplicationContext(), pending);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public static void scheduleFlush(final Context context, String account) {
        if (context == null) return;
        try {
            synchronized (ReportManager.class) {
                if (recordMap.containsKey(account)) {
                    pendingRecords.add(recordMap.get(account).toString());
                    recordMap.remove(account);
                }
                if (sending == 1 || pendingRecords.isEmpty()) {
                    return;
                }
                sending = 1;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flushRecords(context);
            }
        }, 8000);
    }

    public static void reportResult(AccountInfoResponse resModel, String account) {
        if (resModel != null) {
            String msg = "";
            // A zero result also sets the API name; a nonzero result records only code and
            // message.
            if (resModel.result == 0) {
                msg = "";
                startRecord(account).setCode(resModel.result)
                        .setMsg(resModel.msg)
                        .setApiName(msg);
            } else {
                startRecord(account).setCode(resModel.result)
                        .setMsg(resModel.msg);
            }
        } else {
            // A null response still creates or reuses the record and adds a fixed text line to its
            // log.
            startRecord(account).appendRecord("code:" + 80001 + "msg: resModel is null ");
        }
    }

    public static void setUploadMode(Context context, String mode) {
        LogUploader.setUploadMode(context, mode);
    }
}
