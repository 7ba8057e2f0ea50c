/*
 * Keeps a per-day quota of uploaded exception reports in the private preferences file
 * "exception_upload", stored as today's date plus the count sent under that date. getCanSendCount
 * loads that count, resetting it to zero when the stored date is not today, and returns how many
 * more may go. setStartThreadCount then sets how many send threads to wait for. When the finished
 * counter reaches that number, the loaded count plus the sent counter is saved. All of this state
 * is static and shared by every caller.
 */
package com.evtanix.performancemonitor.send;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.performancemonitor.PMLog;
import com.evtanix.performancemonitor.PerformanceMonitor;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("SimpleDateFormat")
public final class CrashHistoryUploadController {

    private static final String TAG = "CrashHistoryUploadController";

    private static final String TODAY_DATE_KEY = "upload_count_key_date";
    private static final String TODAY_DATE_COUNT_KEY = "upload_count_key_count";
    private static final String NATIVE_SHARED_PREFERENCES_NAME = "exception_upload";


    /**
     * Count already sent today, as loaded by the most recent getCanSendCount call;
     * finishedThreadCountIncrement adds the new sends to it when saving.
     */
    private static int historySentException = 0;

    private static final AtomicInteger sendCount = new AtomicInteger();

    private static final AtomicInteger finishedThreadCount = new AtomicInteger();

    private static int startThreadCount = 0;

    /**
     * Computed on first access and then reused, so the date stays fixed for as long as the class
     * stays loaded.
     */
    private static final Lazy<String> todayDateLazy =
            LazyKt.lazy(TodayDateProvider.INSTANCE);

    private CrashHistoryUploadController(){


    }

    @NonNull
    private String getTodayDate(){
        return todayDateLazy.getValue();
    }


    /**
     * 读取今日已发送的异常数量，日期变更时重置为0
     */
    private int getSendCountFormSharedPreferences(){
        final Context context = PerformanceMonitor.getMContext();

        if (context == null) {
            return 0;
        }

        final SharedPreferences sharedPreferences =
                context.getSharedPreferences(NATIVE_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        // A missing date reads as the empty string, which cannot equal the formatted date, so a
        // first run takes the reset branch.
        String key = sharedPreferences.getString(TODAY_DATE_KEY, "");
        PMLog.i(TAG, "key " + key + " now: " + getTodayDate());

        if (TextUtils.equals(getTodayDate(), key)){
            return sharedPreferences.getInt(TODAY_DATE_COUNT_KEY, 0);
        }else {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(TODAY_DATE_KEY, getTodayDate());
            editor.putInt(TODAY_DATE_COUNT_KEY, 0);
            editor.apply();
            return 0;
        }

    }

    private void setSPSentCount(int sentCount){
        final Context context = PerformanceMonitor.getMContext();

        if (context == null) {
            return;
        }

        final SharedPreferences sp =
                context.getSharedPreferences(NATIVE_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = sp.edit();

        if (!TextUtils.equals(sp.getString(TODAY_DATE_KEY, ""), getTodayDate())){
            editor.putString(TODAY_DATE_KEY, getTodayDate());
        }

        editor.putInt(TODAY_DATE_COUNT_KEY, sentCount);
        editor.apply();
    }

    public void setStartThreadCount(int sendCount){
        CrashHistoryUploadController.startThreadCount = sendCount;
    }

    public void finishedThreadCountIncrement(){
        int fc = finishedThreadCount.incrementAndGet();
        // Only the call that brings the count exactly to startThreadCount saves. With 3 threads
        // started, 7 sent earlier and 2 sent now, the third call writes 9 and any later call
        // writes nothing.
        if (fc == startThreadCount){
            setSPSentCount(historySentException + sendCount.get());
        }
    }

    public void sendCountIncrement(){
        sendCount.incrementAndGet();
    }

    public int getCanSendCount(){
        historySentException = getSendCountFormSharedPreferences();
        int exceptionSendLimit =
                PerformanceMonitor.getPMContext().provideExceptionSendLimit();

        // A limit of 0 yields a fixed 10 without subtracting the history. Otherwise a limit of 20
        // with 7 sent today gives 13, and a history above the limit gives a negative value.
        if (exceptionSendLimit == 0) {
            return 10;
        }else {
            return  exceptionSendLimit - historySentException;
        }
    }


    public static final CrashHistoryUploadController INSTANCE = new CrashHistoryUploadController();


}
