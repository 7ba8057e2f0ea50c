/*
 * Downloads a new APK in a service, shows its progress in a notification and then starts
 * installing it. onStartCommand reads the "apkUrl" extra and passes it to startDownload together
 * with apkPath, which onCreate computes once. startDownload calls LegalApi and reacts through a
 * DownloadCallback, and each callback calls showNotification with a progress value: -1 cancels all
 * notifications, 100 shows a completion notice, and any other value shows a progress bar. The
 * isDownloading flag is shared across these calls, and the service stops itself after success,
 * after failure or when the URL is empty.
 */
package com.evtanix.legaladvice.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.http.callback.DownloadCallback;
import com.evtanix.legaladvice.log.RouterLogger;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.util.AppUtils;
import com.evtanix.legaladvice.util.NotificationHelper;

import java.io.File;

public class UpdateService extends Service {
    private final String logTag = UpdateService.class.getSimpleName();
    // 新应用的下载地址
    private String apkUrl;
    /**
     * Target file for the download, set in onCreate from AppUtils.getApkPath with dirName;
     * startDownload does nothing while it is null or empty.
     */
    private String apkPath;
    private final String dirName  = "legal";
    /**
     * True from the start of a download until onSuccess or onFailure clears it.
     */
    private boolean isDownloading;

    public UpdateService() {
    }

    /**
     * progress is read against a maximum of 100. Every visible notice uses id 1, the same id
     * passed to startForeground, so each call replaces the notice already shown instead of adding
     * another.
     */
    protected void showNotification(String title, int progress) {
        // Tapping the notice opens the install intent built for apkPath, but only the completion
        // case attaches this intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),0, DensityUtils.getInstallIntent(this, apkPath), PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.update_notification_view);
        contentView.setProgressBar(R.id.pb, 100, progress, false);
        contentView.setTextViewText(R.id.tvTitle, title);

        NotificationHelper helper = new NotificationHelper(this);
        NotificationManager manager = helper.getNotificationManager();

        switch (progress) {
            case -1:
                // 隐藏通知
                helper.cancelAll();
                break;
            case 100:
                // 显示下载完成通知
                contentView.setViewVisibility(R.id.pb, View.GONE);
                // Only the completion notice carries the tap intent and maximum priority, and its
                // progress bar is hidden because the download is done.
                Notification notification = helper.setContentIntent(pendingIntent).setContentView(contentView).setPriority(Notification.PRIORITY_MAX)
                        .setFlags(Notification.FLAG_AUTO_CANCEL).setOnlyAlertOnce(true).buildNotification(title, title, R.mipmap.ic_launcher);
                if (manager != null) {
                    manager.notify(1, notification);
                }
                break;
            default:
                contentView.setViewVisibility(R.id.pb, View.VISIBLE);
                notification = helper.setContentView(contentView).setFlags(Notification.FLAG_AUTO_CANCEL).setOnlyAlertOnce(true).buildNotification(title, title, R.mipmap.ic_launcher);
                if (manager != null) {
                    manager.notify(1, notification);
                }
                break;
        }
    }

    /**
     * Returns early on a second start command while a download is running, so repeated commands do
     * not start overlapping downloads.
     */
    private void startDownload(String apkUrl, String apkPath) {
        //不支持并行下载
        if (isDownloading || apkPath == null || apkPath.isEmpty()) {
            return;
        }
        isDownloading = true;

        // Any file already at apkPath is deleted first, so the download starts from an empty
        // target.
        File file = new File(apkPath);
        if (file.exists()){
            file.delete();
        }

        LegalApi.getInstance().uploadFile(apkUrl, file, new DownloadCallback(){
            @Override
            public void onStart() {
                ToastUtils.showToast(R.string.app_start_loading);
                showNotification(getString(R.string.app_start_loading), 0);
            }

            @Override
            public void onProgress(int progress) {
                showNotification(getString(R.string.update_download_progressing), progress);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, Throwable t) {
                isDownloading = false;
                // 下载失败
                showNotification(getString(R.string.app_upgrade_download_fail), -1);
                //关闭
                stopSelf();
            }

            @Override
            public void onSuccess(File file) {
                // Installation reads apkPath, not the file passed to this callback.
                isDownloading = false;
                showNotification(getString(R.string.app_upgrade_download_sucess), 100);
                //  安装apk
                DensityUtils.installApk(UpdateService.this.getApplicationContext(), apkPath );
                stopSelf();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void showForegroundNotification() {
        //创建通知栏
        final NotificationHelper helper = new NotificationHelper(this)
                        .setFlags(Notification.FLAG_AUTO_CANCEL).setOnlyAlertOnce(true);
        String title = getString(R.string.update_title);
        String text = getString(R.string.update_msg);
        Notification notification = helper.buildNotification(title, text, R.mipmap.ic_launcher);
        startForeground(1, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // From Android O on, the service goes into the foreground in onCreate, before any download
        // starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showForegroundNotification();
        }
        RouterLogger.getInstance().debug(logTag, "UpdateService onCreate()");
        apkPath = AppUtils.getApkPath(dirName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notice, whether or not a download finished.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RouterLogger.getInstance().debug(logTag, "UpdateService onStartCommand()");
        // 获取传过来的intent值
        apkUrl = intent != null ? intent.getStringExtra("apkUrl") : null;
        if (apkUrl == null || apkUrl.isEmpty()) {
            showNotification(getString(R.string.app_upgrade_download_fail), -1);
            stopSelf();
        } else {
            startDownload(apkUrl, apkPath);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
