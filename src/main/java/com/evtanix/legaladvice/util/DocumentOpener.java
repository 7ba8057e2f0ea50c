/*
 * Opens a document given by URL. It keeps one cached copy per URL under the app cache directory,
 * downloads the copy when it is missing, and then either shows the file or reports its local path
 * through OpenCallback. requestStorageAndOpen asks for storage and phone-state permission on the
 * top activity, and on a grant openDocument opens a cached file straight away or runs
 * downloadAndOpen with a loading dialog and opens the result. openDocOrDownload only makes sure
 * the file is cached and reports its path. Dialog work and openFileByType are posted to the main
 * thread through ThreadUtils.runOnMain. The loadingDialog and downloadTask fields are shared by
 * all calls on one instance.
 */
package com.evtanix.legaladvice.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.http.callback.DownloadCallback;
import com.evtanix.legaladvice.permission.PermissionType;
import com.evtanix.legaladvice.permission.PermissionUtils;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.permission.requester.PermissionResult;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.URLDecoder;

public class DocumentOpener {

    /**
     * Built on the main thread when a download starts with showLoading set; a later download on
     * the same instance replaces it.
     */
    private Dialog loadingDialog;
    /**
     * Handle of the most recent download; the dialog's close button disposes it so that closing
     * stops the transfer instead of only hiding the dialog.
     */
    private Disposable downloadTask;

    /**
     * The one place that allows a null callback; in this class the codes sent are 0 with a path
     * and -1 with an empty string.
     */
    private void notifyCallback(OpenCallback callback, int code, String path) {
        if (callback != null) {
            callback.onResult(code, path);
        }
    }

    /**
     * The back button can cancel the dialog but a touch outside cannot; the close view both
     * dismisses the dialog and disposes downloadTask.
     */
    private Dialog createLoadingDialog(Context context) {
        Dialog loadingDialog = new Dialog(context, R.style.PriceDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_download_loadding, null);
        View closeView = v.findViewById(R.id.close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                    if (downloadTask != null && !downloadTask.isDisposed()) {
                        downloadTask.dispose();
                    }
                }
            });
        }
        ImageView progress = ((ImageView) v.findViewById(R.id.progress));

        RotateAnimation rotationAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.progress_rotate_download);
        progress.startAnimation(rotationAnimation);
        // Setting an infinite repeat count keeps the rotation looping for as long as the progress
        // view is shown.
        rotationAnimation.setRepeatCount(RotateAnimation.INFINITE);

        Window window = loadingDialog.getWindow();
        if (window != null && LegalApplication.getApplicationInstance() != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 76% of the screen width, so a 1080 px screen gives (int) 820.8 = 820 px;
            // this sizing is skipped when the window or the application instance is null.
            lp.width = (int) (DensityUtils.getScreenSize(LegalApplication.getApplicationInstance())[0] * 0.76);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0f;//去背景
            window.setAttributes(lp);
        }

        loadingDialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return loadingDialog;
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Does nothing when no dialog was ever created or the activity is gone or finishing; otherwise
     * the dismissal is posted to the main thread because download callbacks can arrive elsewhere.
     */
    private void dismissLoadingIfShowing(Activity activity) {
        if (loadingDialog == null) {
            return;
        }

        if (activity == null || activity.isFinishing()) {
            return;
        }

        ThreadUtils.runOnMain(this::dismissLoadingDialog);
    }

    /**
     * Each URL gets its own folder named by String.hashCode, so repeat calls with the same URL
     * find the same cached file; a negative hash gives a name such as "-42". Returns null only
     * when the folder is missing and mkdirs fails.
     */
    private File getCacheDirectory(Activity activity, String url) {
        File dir = FileUtil2.getCacheDir(activity);
        String name = String.valueOf(url.hashCode());
        File targetDir = new File(dir, name);
        if (!targetDir.exists()) {
            if (targetDir.mkdirs()) {
                return targetDir;
            } else {
                return null;
            }
        }

        return targetDir;
    }

    private void openFileOnMainThread(Activity activity, String name, File file, boolean showTitle, OpenCallback callback) {
        ThreadUtils.runOnMain(() -> openFileByType(file, activity, name, callback, showTitle));
    }

    private File getCacheFile(Activity activity, String url, String name) {
        try {
            // A percent-encoded name is decoded as UTF-8 so the cached file carries the readable
            // name; if decoding throws, the exception is logged and the name is used as given.
            boolean urlEncode = FileUtil2.isUrlEncode(name);
            if (urlEncode) {
                name = URLDecoder.decode(name, "UTF-8");
            }
        } catch (Exception e) {
            Log.d("DocUtils", "getCacheFile: exception=>" + e);
        }

        // getName keeps only the last path segment, e.g. "docs/2/report.pdf" becomes "report.pdf",
        // so the file sits directly inside the URL's folder.
        return new File(getCacheDirectory(activity, url), new File(name).getName());
    }

    private void openFileByType(File file, Activity activity, String name, OpenCallback callback, boolean showTitle) {
        // A missing file or an activity that is gone gets -1 before any viewer is started.
        if (file == null || !file.exists() || activity == null || activity.isFinishing()) {
            notifyCallback(callback, -1, "");
            return;
        }

        if (file.getAbsolutePath().toLowerCase().endsWith(".html")) {
            SchemeRouter.openWebPageWithStyle(activity, "file://" + file.getAbsolutePath(), name, 0);
            notifyCallback(callback, 0, file.getAbsolutePath());
        } else if (file.getAbsolutePath().toLowerCase().endsWith(".pdf")) {
            SchemeRouter.openPdfView(activity, name, showTitle, file.getAbsolutePath());
            notifyCallback(callback, 0, file.getAbsolutePath());
        } else if (file.getAbsolutePath().toLowerCase().endsWith(".doc") || file.getAbsolutePath().toLowerCase().endsWith(".docx")) {
            // Word files go to an external app when some activity can handle the intent, and to
            // the in-app document viewer otherwise. Only the HTML and PDF branches report 0 here;
            // the fallback viewer receives callback itself.
            Intent intent = AppUtils2.createWordFileIntent(activity, file);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                SchemeRouter.startIntentIfPossible(activity, intent);
            } else {
                SchemeRouter.openDocumentFile(activity, showTitle, file.getPath(), callback);
            }
        } else {
            SchemeRouter.openDocumentFile(activity, showTitle, file.getPath(), callback);
        }
    }

    /**
     * Runs when the permission request returns; openDocument is retried only when every requested
     * permission was granted.
     */
    private void onStoragePermissionResult(String url, String name, boolean showTitle, Activity activity, OpenCallback callback, PermissionResult result) {
        if (result.isAllGranted()) {
            openDocument(url, name, showTitle, activity, callback);
        } else {
            Log.d("DocUtils", "openDoc: permession deined");
            if (callback != null) {
                notifyCallback(callback, -1, "");
            }
        }
    }

    void downloadAndOpen(Activity activity, String url, String name, File dir, boolean showTitle, boolean isDownloadAndOpen, boolean showLoading, OpenCallback callback) {
        // The URL is re-encoded before the request, and the cache file from getCacheFile is passed
        // in as the destination.
        String targetUrl = FileUtil2.encodeString(url);
        downloadTask = LegalApi.getInstance().uploadFile(targetUrl, dir, new DownloadCallback() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onProgress(int progress) {
                // Progress reports that arrive while loadingDialog is still null are dropped; the
                // text change itself is posted to the main thread.
                if (!showLoading || loadingDialog == null || activity == null || activity.isFinishing()) {
                    return;
                }
                ThreadUtils.runOnMain(() -> {
                    TextView progressPercent = (TextView) loadingDialog.findViewById(R.id.progress_percent);
                    if (progressPercent != null) {
                        progressPercent.setText(progress + "%");
                    }
                });
            }

            @Override
            public void onSuccess(File data) {
                // Each outcome closes the dialog it may have shown before it reports anything.
                if (showLoading) {
                    dismissLoadingIfShowing(activity);
                }

                // A missing result file is reported as -1.
                if (data == null || !data.exists()) {
                    notifyCallback(callback, -1, "");
                    return;
                }

                // Depending on isDownloadAndOpen, the file is either handed to the viewer on the
                // main thread or only its path is reported.
                if (isDownloadAndOpen) {
                    openFileOnMainThread(activity, name, data, showTitle, callback);
                } else {
                    notifyCallback(callback, 0, data.getAbsolutePath());
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg,
                                  @Nullable Throwable throwable) {
                if (showLoading) {
                    dismissLoadingIfShowing(activity);
                }
                notifyCallback(callback, -1, "");
            }

            // A cancel only closes the dialog; callback is not invoked.
            @Override
            public void onCancel() {
                if (showLoading) {
                    dismissLoadingIfShowing(activity);
                }
            }

            @Override
            public void onStart() {
                if (!showLoading || activity == null || activity.isFinishing()) {
                    return;
                }
                // The dialog is built on the main thread and stored in loadingDialog, where
                // onProgress and the dismiss helpers read it.
                ThreadUtils.runOnMain(() -> {
                    loadingDialog = createLoadingDialog(activity);
                    loadingDialog.show();
                });
            }
        });
    }

    /**
     * Cache-only path. A cached file reports 0 at once on the caller's thread, so callback must be
     * non-null here. Otherwise the file is downloaded with isDownloadAndOpen false, so a success
     * reports the path instead of opening a viewer.
     */
    public void openDocOrDownload(Activity activity, String url, String name, boolean showLoading, OpenCallback callback) {
        File file = getCacheFile(activity, url, name);
        if (file.exists()) {    // 文件已缓存时直接返回路径
            callback.onResult(0, file.getAbsolutePath());
            return;
        }

        // 文件下载到缓存
        downloadAndOpen(activity, url, name, file, false, false, showLoading, callback);
    }

    /**
     * Works on the top activity of ActivityStack. With no activity or a blank URL it reports -1
     * without asking for permissions; otherwise it requests storage and phone-state permissions
     * together and passes the answer to onStoragePermissionResult.
     */
    public void requestStorageAndOpen(String url, String name, boolean showTitle, OpenCallback callback) {
        Activity activity = ActivityStack.getTopActivity();
        if (activity == null || AppUtils2.isBlankString(url)) {
            if (callback != null) {
                notifyCallback(callback, -1, "");
            }
            return;
        }

        PermissionType[] types = new PermissionType[]{
                PermissionType.EXTERNAL_STORAGE,
                PermissionType.PHONE_STATE};
        PermissionUtils.requestPermissions(activity,
                permissionResult -> onStoragePermissionResult(url, name, showTitle, activity, callback, permissionResult),
                activity.getString(R.string.storage_deviceinfo_dialog_title_text),
                activity.getString(R.string.storage_deviceinfo_permission_dialog_content_text),
                types);
    }

    /**
     * Opening path: a cache hit opens on the main thread, and a miss downloads with the loading
     * dialog shown and opens the file afterwards.
     */
    void openDocument(String url, String name, boolean showTitle, Activity activity, OpenCallback callback) {
        Log.d("DocUtils", "openDoc url " + url);

        File file = getCacheFile(activity, url, name);
        if (file.exists()) {
            Log.d("DocUtils", "fileExist filePath " + file.getPath());
            openFileOnMainThread(activity, name, file, showTitle, callback);
        } else {
            downloadAndOpen(activity, url, name, file, showTitle, true, true, callback);
        }
    }

    /**
     * From this class it receives 0 with the local path on success, or -1 with an empty string on
     * failure.
     */
    public interface OpenCallback {
        void onResult(int code, String path);
    }
}
