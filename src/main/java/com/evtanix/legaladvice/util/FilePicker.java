/*
 * Lets the user pick a local file, uploads it and reports the uploaded record through a Function2
 * callback that takes the file and a success flag. pickFile first gets storage access, through the
 * all-files-access settings page on API 30 and above or a runtime permission below that.
 * launchFileChooser then starts a system chooser under request code 1000. The handler from
 * createResultListener resolves the chosen Uri to a path and calls uploadFile on the main thread,
 * which sends the file as multipart data while a progress dialog is shown. UploadCallback then has
 * DocumentOpener cache the uploaded file and reports true or false. Results reach these handlers
 * only when the activity implements ActivityResultRegistry.
 */
package com.evtanix.legaladvice.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.HxFile;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.wrapper.HttpCallbackWrapper;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.http.HttpService;
import com.evtanix.legaladvice.http.request.MultipartPartBuilder;
import com.evtanix.legaladvice.http.request.RequestConfig;
import com.evtanix.legaladvice.callback3.ActivityResultRegistry;
import com.evtanix.legaladvice.permission.PermissionCallback;
import com.evtanix.legaladvice.permission.PermissionType;
import com.evtanix.legaladvice.permission.PermissionUtils;
import com.evtanix.legaladvice.service.ServiceLocator;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.file.path.FilePathResolver;
import com.evtanix.legaladvice.file.path.MimeTypes;
import com.evtanix.permission.requester.PermissionResult;

import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 选择本地文件并上传的处理类。
 */
public final class FilePicker {

    /**
     * Single shared instance created in the static block; the nested callbacks reach the private
     * methods through it.
     */
    public static final FilePicker instance;

    /**
     * Extensions that are mapped to MIME types for the chooser's EXTRA_MIME_TYPES filter; a copy
     * of the array is passed to the mapper, so this array itself is never handed out.
     */
    private static final String[] supportedExtensions = {
            "doc",
            "docx",
            "txt",
            "pdf",
            "mp3",
            "wav",
            "wma",
            "avi",
            "wmv",
            "mov",
            "mp4",
            "rmvb",
            "jpg",
            "jpeg",
            "png",
            "gif"
    };

    private FilePicker() {
    }

    static {
        FilePicker picker = new FilePicker();
        instance = picker;
    }

    public final void pickFile(AppCompatActivity activity, final Function2<? super HxFile, ? super Boolean, Unit> callback) {
        PermissionType[] permissionTypes;

        if (android.os.Build.VERSION.SDK_INT >= 30) {  // android 11 及以上需要特殊处理
            if (Environment.isExternalStorageManager()) {
                launchFileChooser(activity, callback);  // 存储权限已获得时直接打开文件选择器
            } else {
                // 尚无所有文件访问权限，注册回调，收到结果后启动文件选择器
                ActivityResultRegistry.ActivityResultHandler handler = createResultListener(callback);
                // The 1001 handler is attached only when the activity implements
                // ActivityResultRegistry; otherwise the settings page still opens, but its result
                // is not routed to this class.
                if (activity instanceof ActivityResultRegistry) {
                    ((ActivityResultRegistry) activity).registerCallback(1001, handler);
                }
                // 获取存储权限，收到结果后回调
                Intent shitIntent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // A package: Uri opens the all-files-access page for this app itself.
                shitIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(shitIntent, 1001);
            }

        }else {
            // android 11 以下时使用通用方式获取权限，获得权限时启动文件选择器
            permissionTypes = new PermissionType[]{PermissionType.EXTERNAL_STORAGE};
            StoragePermissionCallback cb = new StoragePermissionCallback(activity, callback);
            PermissionUtils.requestPermissions(activity,
                    cb,
                    activity.getString(R.string.storage_permission_dialog_title_text),
                    activity.getString(R.string.storage_permission_dialog_content_text),
                    permissionTypes);
        }
    }

    /**
     * Runtime-permission path below API 30: the chooser opens only when all requested permissions
     * are granted, and a denial ends the flow without invoking callback.
     */
    public static final class StoragePermissionCallback implements PermissionCallback {
        final AppCompatActivity activity;

        final Function2<HxFile, Boolean, Unit> callback;

        StoragePermissionCallback(AppCompatActivity activity, Function2<? super HxFile, ? super Boolean, Unit> callback) {
            this.activity = activity;
            // The cast narrows the wildcard type so the stored callback can be passed on and
            // invoked directly.
            this.callback = (Function2<HxFile, Boolean, Unit>) callback;
        }

        @Override
        public void onResult(PermissionResult permissionResult) {
            if (permissionResult.isAllGranted()) {
                instance.launchFileChooser(activity, callback);
            }
        }
    }

    /**
     * A fresh handler is built per registration. Any result code other than RESULT_OK (-1), such
     * as a cancel, is ignored without invoking the callback, except that a return from the
     * all-files-access settings page (1001) opens the chooser when access has been granted.
     */
    private ActivityResultRegistry.ActivityResultHandler createResultListener(final Function2<? super HxFile, ? super Boolean, Unit> callback) {
        // 处理文件选择结果(1000)以及 Android 11 及以上所有文件访问权限页面的返回结果(1001)
        ActivityResultRegistry.ActivityResultHandler handler = (activity, requestCode, resultCode, data) -> {
            switch (resultCode) {
                case -1:
                    switch (requestCode) {
                        case 1000:
                            // A missing result Intent, or one without a Uri, ends the flow without
                            // invoking callback.
                            if (data != null) {
                                Uri uri = data.getData();
                                if (uri != null) {
                                    // Path resolution reports back through a lambda. A null path
                                    // or a file that no longer exists ends here without invoking
                                    // the callback.
                                    // A copied file's path comes on a worker thread; the upload shows its dialog, so it
                                    // starts on the main thread.
                                    FilePathResolver.INSTANCE.getFilePath(activity, uri, path -> {
                                        if (path != null) {
                                            if ((new File(path)).exists()) {
                                                ThreadUtils.runOnMain(() -> instance.uploadFile(new File(path), activity, callback));
                                            }
                                        }
                                        // Unit is returned to satisfy the Kotlin function type of
                                        // the lambda.
                                        return Unit.INSTANCE;
                                    });
                                }
                            }
                            break;
                        case 1001:
                            // An OK result from the settings page goes straight to the chooser.
                            launchFileChooser((AppCompatActivity) activity, callback);
                            break;
                    }
                    break;
                default:
                    // The settings page reports a cancel code even when access was granted.
                    if (requestCode == 1001 && android.os.Build.VERSION.SDK_INT >= 30
                            && Environment.isExternalStorageManager()) {
                        launchFileChooser((AppCompatActivity) activity, callback);
                    }
                    break;
            }
        };
        return handler;
    }

    /**
     * Registers a new handler under 1000 before starting the chooser so that the picked file
     * reaches createResultListener; each call builds a fresh handler.
     */
    private void launchFileChooser(AppCompatActivity activity, Function2<? super HxFile, ? super Boolean, Unit> callback) {
        // 注册结果回调监听器
        ActivityResultRegistry.ActivityResultHandler handler = createResultListener(callback);
        if (activity instanceof ActivityResultRegistry) {
            ((ActivityResultRegistry) activity).registerCallback(1000, handler);
        }
        // 启动文件选择器
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");  // 可选类型由 EXTRA_MIME_TYPES 限定
        intent.putExtra(Intent.EXTRA_MIME_TYPES, MimeTypes.INSTANCE.getMimeTypes(Arrays.copyOf(supportedExtensions, supportedExtensions.length)));
        // CATEGORY_OPENABLE limits the choices to items that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 1000 is the value the handler matches for a picked file.
        activity.startActivityForResult(Intent.createChooser(intent, ViewUtils.getString(R.string.str_choose_file)), 1000);
    }

    // 上传选择的文件
    @SuppressLint({"SetTextI18n"})
    private final void uploadFile(File file, final Activity activity, final Function2<? super HxFile, ? super Boolean, Unit> callback) {
        // Mutable holder, so that the dismiss callback, which is created before the request
        // exists, can later read the upload's Disposable; it stays null until httpService.upload
        // returns.
        final Ref.ObjectRef<Disposable> handleRef = new Ref.ObjectRef<>();
        // Dismissing this dialog runs DismissCallback, which cancels the upload if it is still
        // running.
        final Dialog loadingDialog = LoadingDialog.createLoadingDialog(activity, ViewUtils.getString(R.string.updating_wait), new FilePicker.DismissCallback(handleRef));  // 弹窗提示上传中

        // The progress text view is looked up once; with no dialog the listener gets null and
        // setProgressText skips the update.
        TextView progressPercent = loadingDialog != null ? (TextView) loadingDialog.findViewById(R.id.progress_percent) : null;
        final TextView progressPercent1 = progressPercent;

        final HttpService httpService = ServiceLocator.getInstance().getService(HttpService.class);
        if (httpService != null) {
            List<MultipartPartBuilder> parts = new ArrayList<>();
            // One multipart part named "file": its file name is encoded, its MIME type is derived
            // from the path, and each progress report updates the dialog text.
            MultipartPartBuilder filePart = (new MultipartPartBuilder("file")).setFile(FileUtil2.encodeString(file.getName()), FilePathResolver.INSTANCE.getMimeType(file.getPath()), file).setProgressListener(progress -> updateProgressText(progressPercent1, progress));
            parts.add(filePart);

            HashMap<String, Object> headers = new HashMap<>();
            // Sends to the base URL plus the API path with endpoint "/file/upload", an empty
            // header map and the raw-JSON request config; the returned Disposable is stored for
            // DismissCallback.
            handleRef.element = httpService.upload(ApiEnvironment.getBaseUrl() + ApiEnvironment.getApiPath(), "/file/upload", headers, parts, RequestConfig.getRawJsonConfig(), new HttpCallbackWrapper(new FilePicker.UploadCallback(loadingDialog, callback, activity)));
        }
    }

    // 更新上传进度
    private final void updateProgressText(final TextView view, final long progress) {
        // Progress can be reported off the main thread, so the text change is posted there.
        ThreadUtils.runOnMain(() -> setProgressText(view, progress));
    }

    // 显示上传进度
    private final void setProgressText(TextView view, long progress) {
        // Example: progress 42 shows "42%".
        if (view != null) {
            String progressText = progress + "%";
            view.setText(progressText);
        }
    }

    // 关闭上传弹窗时取消尚未结束的上传请求
    static final class DismissCallback extends Lambda<Unit> implements Function0<Unit> {
        /**
         * Shared with uploadFile and read only at dismiss time, so a dismissal that comes before
         * the request is stored disposes nothing.
         */
        final Ref.ObjectRef<Disposable> handleRef;

        @Override
        public Unit invoke() {
            this.disposeIfActive();
            return Unit.INSTANCE;
        }

        /**
         * Disposes the stored upload only when it exists and is not yet disposed.
         */
        public final void disposeIfActive() {
            Disposable handle = handleRef.element;
            boolean active = false;
            if (handle != null && !handle.isDisposed()) {
                active = true;
            }

            if (active) {
                Disposable current = handleRef.element;
                if (current != null) {
                    current.dispose();
                }
            }
        }

        DismissCallback(Ref.ObjectRef<Disposable> handleRef) {
            // Arity 0 matches Function0 for the Kotlin Lambda base class.
            super(0);
            this.handleRef = handleRef;
        }
    }

    /**
     * Handles the upload response. onStart shows the dialog, onData caches a local copy of the
     * uploaded file before reporting, and onFailure reports false and shows a toast.
     */
    public static final class UploadCallback extends DataCallback<HxFile> {
        final Dialog dialog;

        final Function2<HxFile, Boolean, Unit> callback;

        final Activity activity;

        // 文件处理完成后按结果回调并关闭弹窗
        private final void onRedirectComplete(Function2<HxFile, Boolean, Unit> callback, HxFile jsFile, Dialog dialog, int errCode, String path) {
            // Code 0 from DocumentOpener reports true and any other code reports false, in both
            // cases with the decoded record; the dialog is closed afterwards either way.
            if (errCode == 0) {
                if (callback != null) {
                    callback.invoke(jsFile, true);
                }
            } else if (callback != null) {
                callback.invoke(jsFile, false);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onData(JSONObject jsonObject, HxFile hxFile) {
            if (hxFile != null) {
                Activity activity = this.activity;
                Function2<HxFile, Boolean, Unit> callback = this.callback;
                Dialog dialog = this.dialog;
                // 文件名可能经过 URL 编码，需要解码后回调
                String fileName;
                Boolean isUrlEncoded = FileUtil2.isUrlEncode(hxFile.getFile_name());
                if (isUrlEncoded) {
                    fileName = Uri.decode(hxFile.getFile_name());
                } else {
                    fileName = hxFile.getFile_name();
                }

                // The copy differs from the server record only in the decoded file name; every
                // other field is carried over.
                HxFile resultFile = new HxFile(fileName, hxFile.getFile_size(), hxFile.getFile_type(), hxFile.getFile_url(), hxFile.getFile_id(), hxFile.getIcon(), hxFile.getScene());
                // The cache lookup and download use the server's URL and undecoded name with no
                // second loading dialog, so the upload dialog stays up until caching finishes.
                new DocumentOpener().openDocOrDownload(activity, hxFile.getFile_url(), hxFile.getFile_name(), false,
                        (code, path) -> onRedirectComplete(callback, resultFile, dialog, code, path));
            }
        }

        @Override
        public void onFailure(int errorCode, String errMsg) {
            super.onFailure(errorCode, errMsg);
            Function2<HxFile, Boolean, Unit> callback = this.callback;
            // The caller learns of the failure, with a null file, before the toast is shown.
            if (callback != null) {
                callback.invoke(null, false);
            }

            // HTTP 413 (payload too large) gets a size-limit message, a null or blank server
            // message falls back to a generic failure text, and any other message is shown as
            // sent.
            if (errorCode == 413) {
                errMsg = "超出上传文件大小限制";
            } else if (errMsg == null || StringsKt.isBlank(errMsg)) {
                // 失败提示
                errMsg = "上传失败";
            }

            ToastUtils.showToast(errMsg);
            Dialog dialog = this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }

        }

        @Override
        public void onStart() {
            super.onStart();
            // The dialog appears only when the request starts; it is closed in onFailure or after
            // the cache step in onData.
            Dialog dialog = this.dialog;
            if (dialog != null) {
                dialog.show();
            }

        }

        UploadCallback(Dialog dialog, final Function2<? super HxFile, ? super Boolean, Unit> callback, Activity activity) {
            this.dialog = dialog;
            this.callback = (Function2<HxFile, Boolean, Unit>) callback;
            this.activity = activity;
        }
    }
}
