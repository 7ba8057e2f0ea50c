/*
 * Registers the native handlers that a page inside HXJsBridgeWebView can call by name, and
 * implements each one. buildJsBridgeHandlers returns a map from handler name to handler. Each
 * handler gets the page's payload, usually a JSON string parsed into a small DTO through
 * JsonUtils, and a callback that may be null. Handlers that answer fill a JsResponseBuilder, mark
 * it success or notFound, and pass the built result to the callback, often later from a picker,
 * downloader, payment or share callback. Most handlers need the web view's context to be an
 * Activity or a subclass of it, and do nothing when it is not.
 */
package com.evtanix.legaladvice.widget.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.HxFile;
import com.evtanix.legaladvice.bean.Tag;
import com.evtanix.legaladvice.bean.legaltools.ChatLawInfoWindow;
import com.evtanix.legaladvice.bean.share.ShareAllInfo;
import com.evtanix.legaladvice.bean.user.BaseUserInfo;
import com.evtanix.legaladvice.bean.user.JsUserInfo;
import com.evtanix.legaladvice.bean.user.OrgRoleInfo;
import com.evtanix.legaladvice.bean.user.UserInfo;
import com.evtanix.legaladvice.chat.data.LawSketchAllInfo;
import com.evtanix.legaladvice.chat.data.LawSketchInfo;
import com.evtanix.legaladvice.chat.data.TagInfo;
import com.evtanix.legaladvice.util2.JsonUtils;
import com.evtanix.legaladvice.logging.Logger;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.pay.CommonPayData;
import com.evtanix.legaladvice.pay.OpenPayData;
import com.evtanix.legaladvice.pay.PayCallback;
import com.evtanix.legaladvice.pay.PayHelper;
import com.evtanix.legaladvice.pay.PayResult;
import com.evtanix.legaladvice.push.util.PushUtils;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.DocumentOpener;
import com.evtanix.legaladvice.util.FilePicker;
import com.evtanix.legaladvice.common.utils.DeviceUtils;
import com.evtanix.legaladvice.util.ImageSaver;
import com.evtanix.legaladvice.util.LawTextFormatter;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.util.RecordAudioDialogs;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.UploadPictureTools;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.file.path.FilePathResolver;
import com.evtanix.legaladvice.common.share.ShareHelper;
import com.evtanix.legaladvice.view.activity.web.WebActivity;
import com.evtanix.legaladvice.view.base.BaseActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder for the bridge handlers. The only shared state the handlers read is the
 * process-wide UserSession.
 */
public final class JsBridgeHandlers {
    /**
     * Single shared instance. buildJsBridgeHandlers and the static loading helpers are reached
     * through it, and the constructor is private, so no other instance exists.
     */
    public static final JsBridgeHandlers instance = new JsBridgeHandlers();

    private JsBridgeHandlers() {
    }

    /**
     * Shows the progress bar only when the context is a BaseActivity. Any other context, including
     * a plain Activity or null, is silently ignored.
     */
    private final void showLoading(Context context) {
        BaseActivity baseActivity = context instanceof BaseActivity ? (BaseActivity) context : null;
        if (baseActivity != null) {
            BaseActivity.showProgressBarWithDefaults(baseActivity, true, null, 2, null);
        }
    }

    /**
     * Mirror of showLoading: hides the progress bar on a BaseActivity context and is a no-op for
     * every other context.
     */
    private final void hideLoading(Context context) {
        BaseActivity baseActivity = context instanceof BaseActivity ? (BaseActivity) context : null;
        if (baseActivity != null) {
            BaseActivity.showProgressBarWithDefaults(baseActivity, false, null, 2, null);
        }
    }

    /**
     * The HardwareIds lint suppression covers the Android ID read in getAppInfo. A new map is
     * built on every call, and each lambda captures the given webView, so handlers always act on
     * the view they were built for.
     */
    @SuppressLint("HardwareIds")
    public final Map<String, AsyncHandler<Object, Object>> buildJsBridgeHandlers(final HXJsBridgeWebView webView) {
        // LinkedHashMap keeps the handlers in registration order. The keys are the exact names the
        // page uses, so renaming one breaks every page that calls it.
        LinkedHashMap<String, AsyncHandler<Object, Object>> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("getAppInfo", (data, callback) -> getAppInfo(webView, data, callback));
        linkedHashMap.put("getUserLoginInfo", (data, callback) -> getUserLoginInfo(data, callback));
        linkedHashMap.put("getUserInfo", (data, callback) -> getUserInfo(data, callback));
        linkedHashMap.put("goback", (data, callback) -> goBack(webView, data, callback));
        linkedHashMap.put("getSystemNotificationState", (data, callback) -> getSystemNotificationState(webView, data, callback));
        linkedHashMap.put("setSystemNotificationState", (data, callback) -> setSystemNotificationState(webView, data, callback));
        linkedHashMap.put("openFileUrl", (data, callback) -> openFileUrl(webView, data, callback));
        linkedHashMap.put("closeWebPage", (data, callback) -> closeWebPage(webView, data, callback));
        linkedHashMap.put("goToHomePage", (data, callback) -> goToHomePage(webView, data, callback));
        linkedHashMap.put("openPage", (data, callback) -> openPage(webView, data, callback));
        linkedHashMap.put("openSystemBrowser", (data, callback) -> openSystemBrowser(webView, data, callback));
        linkedHashMap.put("uploadFile", (data, callback) -> uploadFile(webView, data, callback));
        linkedHashMap.put("savePicWithUrl", (data, callback) -> savePicWithUrl(data, callback));
        linkedHashMap.put("selectFile", (data, callback) -> selectFile(webView, data, callback));
        linkedHashMap.put("getVoiceSpeak", (data, callback) -> getVoiceSpeak(webView, data, callback));
        linkedHashMap.put("saveFile", (data, callback) -> saveFile(webView, data, callback));
        linkedHashMap.put("openPayVip", (data, callback) -> openPayVip(data, callback));
        linkedHashMap.put("commonPay", (data, callback) -> commonPay(data, callback));
        linkedHashMap.put("shareObject", (data, callback) -> shareObject(webView, data, callback));
        linkedHashMap.put("pageShouldRefreshOnFocus", (data, callback) -> pageShouldRefreshOnFocus(data, callback));
        linkedHashMap.put("ChatLawInfoWindow", (data, callback) -> chatLawInfoWindow(webView, data, callback));
        return linkedHashMap;
    }

    /**
     * Replies with the device's Settings.Secure Android ID under "deviceid" and the app version
     * name under "appVersion". The payload is ignored.
     */
    private static void getAppInfo(HXJsBridgeWebView webView, Object data, Callback2<Object> callback) {
        String deviceId = Settings.Secure.getString(webView.getContext().getContentResolver(), "android_id");
        if (callback != null) {
            // Both values come from the web view's context, so the reply reflects the app hosting
            // this particular view.
            callback.onResult(JsResponseBuilder.Companion.create().put("deviceid", deviceId).put("appVersion", DeviceUtils.getVersionName(webView.getContext())).build());
        }
    }

    /**
     * Always reports the fixed login type "passwordLogin", whatever the payload or session state.
     */
    private static void getUserLoginInfo(Object data, Callback2<Object> callback) {
        if (callback != null) {
            callback.onResult(JsResponseBuilder.Companion.create().put("loginType", "passwordLogin").build());
        }
    }

    /**
     * Builds a JsUserInfo from the current UserSession and replies with it under "userInfo". With
     * no logged-in user, every session-derived field is null rather than failing.
     */
    private static void getUserInfo(Object data, Callback2<Object> callback) {
        JsUserInfo jsUserInfo = new JsUserInfo();
        // UserSession.userInfo is read afresh for each field, each read with its own null check,
        // so a missing session yields null avatar, nickname and gender.
        UserInfo userInfo = UserSession.userInfo;
        jsUserInfo.setAvatarUrl(userInfo == null ? null : userInfo.getAvatarUrl());
        UserInfo userInfo2 = UserSession.userInfo;
        jsUserInfo.setNickName(userInfo2 == null ? null : userInfo2.getNickname());
        UserInfo userInfo3 = UserSession.userInfo;
        jsUserInfo.setGender(userInfo3 == null ? null : userInfo3.getSex());
        // The layer name comes from the role info's office name, and the org ID from the org role
        // info. Each is null when its info object is absent.
        BaseUserInfo user_role_info = UserSession.INSTANCE.getUser_role_info();
        jsUserInfo.setLayerName(user_role_info == null ? null : user_role_info.getOffice_name());
        jsUserInfo.setUserId(UserSession.getUserId());
        OrgRoleInfo org_role_info = UserSession.getOrg_role_info();
        jsUserInfo.setOrgId(org_role_info != null ? org_role_info.getOrg_id() : null);
        if (callback != null) {
            callback.onResult(JsResponseBuilder.Companion.create().put("userInfo", WebBridgeUtils.toJsonObject(jsUserInfo)).build());
        }
    }

    /**
     * Acts only when the payload parses to a type of "component". It then logs the user out and
     * finishes the hosting activity. Any other type, an unparsable payload or null data does
     * nothing, and no reply is ever sent.
     */
    private static void goBack(HXJsBridgeWebView webView, Object data, Callback2<Object> callback) {
        Activity activity = null;
        GoBackType goBackType = JsonUtils.fromJson(data == null ? null : data.toString(), GoBackType.class);
        if (Intrinsics.areEqual("component", goBackType == null ? null : goBackType.getType())) {
            // Logout runs before finish, so the session is already cleared when the activity goes
            // away. If the context is not an Activity, only the logout happens.
            LoginHelper.logout();
            Context context = webView.getContext();
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Replies success with notificationState true when notifications are enabled. Otherwise it
     * replies notFound with notificationState false, so the page can read either the status or the
     * flag.
     */
    private static void getSystemNotificationState(HXJsBridgeWebView webView, Object data, Callback2<Object> callback) {
        JsResponseBuilder builder = JsResponseBuilder.Companion.create();
        if (PushUtils.INSTANCE.areNotificationsEnabled(webView.getContext())) {
            builder.success().put("notificationState", Boolean.TRUE);
        } else {
            builder.notFound().put("notificationState", Boolean.FALSE);
        }
        if (callback != null) {
            callback.onResult(builder.build());
        }
    }

    /**
     * Opens the system notification settings for the app. The payload and the callback are not
     * used.
     */
    private static void setSystemNotificationState(HXJsBridgeWebView webView, Object data, Callback2<Object> callback) {
        PushUtils.INSTANCE.openNotificationSettings(webView.getContext());
    }

    /**
     * Opens a document URL either in an external app, after a confirmation dialog, or through
     * DocumentOpener. A missing DTO or a null URL returns early with no reply.
     */
    private static void openFileUrl(HXJsBridgeWebView webView, Object data, Callback2<Object> callback) {
        // The context is captured as final because the dialog's confirm listener uses it after
        // this method has returned.
        final OpenFileDTO openFileDTO = JsonUtils.fromJson(data == null ? null : data.toString(), OpenFileDTO.class);
        final Context context = webView.getContext();
        if (openFileDTO == null) {
            return;
        }
        String url = openFileDTO.getUrl();
        if (url == null) {
            return;
        }
        // Only an explicit TRUE for useSysBrowser takes the dialog path. A null or false value
        // opens the file in-app.
        if (Intrinsics.areEqual(openFileDTO.getUseSysBrowser(), Boolean.TRUE)) {
            // Confirm hands the URL to SchemeRouter.openWithExternalApp, and cancel just dismisses
            // the dialog.
            new AlertDialog.Builder(context).setTitle("法智想打开浏览器")
                    .setNegativeButton("取消", (dialogInterface, i) -> onBrowserDialogCancel(dialogInterface, i))
                    .setPositiveButton("前往浏览器查看", (dialogInterface, i) -> onBrowserDialogConfirm(context, url, dialogInterface, i))
                    .create().show();
        } else {
            // needFeedback is passed as true only when it is exactly TRUE. Completion goes to
            // onOpenFileDone, which only shows a toast, so the page never receives a result from
            // this handler.
            new DocumentOpener().requestStorageAndOpen(url, openFileDTO.getTitle(), Intrinsics.areEqual(openFileDTO.getNeedFeedback(), Boolean.TRUE), (i, str) -> onOpenFileDone(i, str));
        }
    }

    /**
     * Any non-zero status counts as failure and shows the failure toast. A zero status is silent,
     * and the info string is unused.
     */
    private static void onOpenFileDone(int status, String info) {
        if (status != 0) {
            ToastUtils.show("文件打开失败，请稍后重试");
        }
    }

    private static void onBrowserDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The dialog is not dismissed here. Launching the external app is the only action.
     */
    private static void onBrowserDialogConfirm(Context context, String url, DialogInterface dialog, int which) {
        SchemeRouter.openWithExternalApp(context, url);
    }

    /**
     * Closes web history or the activity. With a parsed popN it steps back that many history
     * entries, finishing the activity if the history is too short. With a parsed DTO but no popN
     * it finishes the activity directly. With no payload or an unparsable one it behaves like the
     * back button: one step back if possible, otherwise finish.
     */
    private static void closeWebPage(HXJsBridgeWebView webView, Object data, Callback2<Object> callback) {
        Activity activity = null;
        if (data != null) {
            CloseWebPop closeWebPop = JsonUtils.fromJson(data.toString(), CloseWebPop.class);
            if (closeWebPop != null) {
                if (closeWebPop.getPopN() != null) {
                    // popN is the number of history entries to go back
                    int webViewBackIndex = -1 * closeWebPop.getPopN().intValue();
                    // For example, popN 2 gives an index of -2. If only one back entry exists,
                    // canGoBackOrForward(-2) is false and the activity is finished instead. A popN
                    // of 0 gives index 0, and stepping by 0 stays on the current page.
                    if (webView.canGoBackOrForward(webViewBackIndex)) {
                        webView.goBackOrForward(webViewBackIndex);
                    } else {
                        Context context = webView.getContext();
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                        }
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                } else {
                    // popN absent but the payload parsed: the whole page is closed, not just one
                    // history step.
                    Context context2 = webView.getContext();
                    if (context2 instanceof Activity) {
                        activity = (Activity) context2;
                    }
                    if (activity != null) {
                        activity.finish();
                    }
                }
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                Context context3 = webView.getContext();
                if (context3 instanceof Activity) {
                    activity = (Activity) context3;
                }
                if (activity != null) {
                    activity.finish();
                }
            }
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            Context context4 = webView.getContext();
            if (context4 instanceof Activity) {
                activity = (Activity) context4;
            }
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Starts the main activity from the hosting activity. Nothing happens when the context is not
     * an Activity, and no reply is sent.
     */
    private static void goToHomePage(HXJsBridgeWebView webView, Object data, Callback2<Object> callback) {
        Context context = webView.getContext();
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null) {
            SchemeRouter.INSTANCE.startMainActivity(activity, null);
        }
    }

    /**
     * Routes the payload's scheme_url through SchemeRouter. A payload that does not parse passes a
     * null URL on to openScheme rather than returning early.
     */
    private static void openPage(HXJsBridgeWebView webView, Object data, Callback2<Object> callback) {
        JsSchemeData jsSchemeData = JsonUtils.fromJson(data == null ? null : data.toString(), JsSchemeData.class);
        Context context = webView.getContext();
        FragmentActivity fragmentActivity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
        if (fragmentActivity != null) {
            // The trailing 12 and nulls fill openScheme's optional parameters with their defaults,
            // so only the activity and URL are given here.
            SchemeRouter.openScheme(fragmentActivity, jsSchemeData != null ? jsSchemeData.getScheme_url() : null, null, null, 12, null);
        }
    }

    /**
     * Opens the payload's URL in an external app. It requires a FragmentActivity context and a
     * non-null payload, and ignores a null, empty or whitespace-only URL without replying.
     */
    private static void openSystemBrowser(HXJsBridgeWebView webView, Object data, Callback2<Object> callback) {
        Context context = webView.getContext();
        FragmentActivity fragmentActivity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
        if (fragmentActivity != null && data != null) {
            UrlData urlData = JsonUtils.fromJson(data.toString(), UrlData.class);
            String url = urlData != null ? urlData.getUrl() : null;
            if (url != null && !StringsKt.isBlank(url)) {
                SchemeRouter.openWithExternalApp(fragmentActivity, url);
            }
        }
    }

    /**
     * Lets the user pick files through UploadPictureTools and replies with the chosen files. The
     * picker type comes from the payload's type, and the count defaults to 1.
     */
    private static void uploadFile(final HXJsBridgeWebView webView, Object data, final Callback2<Object> callback) {
        Integer num;
        int i = 1;
        JsUploadImageData jsUploadImageData = JsonUtils.fromJson(data == null ? null : data.toString(), JsUploadImageData.class);
        if (jsUploadImageData != null) {
            num = jsUploadImageData.getType();
        } else {
            num = null;
        }
        // unknown upload types are passed on as -1
        int i2 = (num != null && num.intValue() == 0) ? 0 : (num != null && num.intValue() == 1) ? 1 : (num != null && num.intValue() == 2) ? 2 : (num != null && num.intValue() == 3) ? 3 : -1;
        UploadPictureTools uploadPictureTools = UploadPictureTools.INSTANCE;
        Integer fileCount = null;
        if (jsUploadImageData != null) {
            fileCount = jsUploadImageData.getFileCount();
        }
        // A missing fileCount leaves the default of 1, while an explicit value, even 0 or
        // negative, is passed through unchanged.
        if (fileCount != null) {
            i = fileCount.intValue();
        }
        // Adapter that receives the picker's (file list, finished) pair. It unboxes the two
        // arguments, forwards them to onFilesSelected and returns Unit as Function2 requires.
        final class UploadFilesCallback extends Lambda implements Function2 {
            public final void onFilesSelected(List<HxFile> list, boolean finished) {
                JsResponseBuilder builder = JsResponseBuilder.Companion.create();
                boolean z = false;
                // The "file" array is added only for a non-empty list, so a null or empty
                // selection replies with no "file" key.
                if (list != null && !list.isEmpty()) {
                    z = true;
                }
                if (z) {
                    builder.put("file", WebBridgeUtils.toJsonArray(list));
                }
                // finished selects success or notFound independently of whether files are present,
                // so a finished, empty result still reports success.
                if (finished) {
                    builder.success();
                } else {
                    builder.notFound();
                }
                Callback2<Object> resultCallback = callback;
                if (resultCallback != null) {
                    resultCallback.onResult(builder.build());
                }
                JsBridgeHandlers jsBridgeHandlers = JsBridgeHandlers.instance;
                Context context = webView.getContext();
                // The progress bar is hidden after the reply is sent, through the static accessor
                // because this local class cannot call the private hideLoading itself.
                JsBridgeHandlers.hideLoadingFor(jsBridgeHandlers, context);
            }

            @Override
            public Object invoke(Object arg1, Object arg2) {
                onFilesSelected((List) arg1, (Boolean) arg2);
                return Unit.INSTANCE;
            }

            UploadFilesCallback() {
                super(2);
            }
        }
        // Adapter for the picker's zero-argument callback. It runs onUploadCancelled and returns
        // Unit.
        final class UploadCancelCallback extends Lambda implements Function0 {
            public final void onUploadCancelled() {
                JsBridgeHandlers jsBridgeHandlers = JsBridgeHandlers.instance;
                Context context = webView.getContext();
                JsBridgeHandlers.showLoadingFor(jsBridgeHandlers, context);
            }

            @Override
            public Object invoke() {
                onUploadCancelled();
                return Unit.INSTANCE;
            }

            UploadCancelCallback() {
                super(0);
            }
        }
        // The adapters capture webView and callback, so they must outlive this call. Results
        // arrive asynchronously, after uploadFile has returned.
        uploadPictureTools.pickImages(i2, i, new UploadFilesCallback(), new UploadCancelCallback());
    }

    /**
     * Parses the payload as a raw JSON object and downloads the image at imageUrl through
     * ImageSaver, asking for permission first. A null payload, a blank URL or a parse failure
     * returns without any reply.
     */
    private static void savePicWithUrl(Object data, final Callback2<Object> callback) {
        if (data == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data.toString());
            // A missing imageUrl defaults to an empty string, which the blank check below rejects.
            // A missing shouldAddQrCode defaults to true.
            String imageUrl = json.optString("imageUrl", "");
            boolean shouldAddQrCode = json.optBoolean("shouldAddQrCode", true);
            if (imageUrl != null && !StringsKt.isBlank(imageUrl)) {
                ImageSaver.INSTANCE.downloadImageWithPermission(imageUrl, shouldAddQrCode, new IntCallback() {
                    @Override
                    public void accept(int code) {
                        ToastUtils.show(ImageSaver.INSTANCE.getSaveResultMessage(code));
                        Callback2<Object> resultCallback = callback;
                        if (resultCallback != null) {
                            resultCallback.onResult(JsResponseBuilder.Companion.create().put("saveResult", code).success().build());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a single-file picker, but only when the host is a WebActivity. Any other context does
     * nothing and never replies.
     */
    private static void selectFile(HXJsBridgeWebView webView, Object data, final Callback2<Object> callback) {
        Context context = webView.getContext();
        WebActivity webActivity = context instanceof WebActivity ? (WebActivity) context : null;
        if (webActivity != null) {
            // Adapter turning the picker's (file, finished) callback into a reply. The file's
            // name, size, type and URL are placed under "file".
            final class SelectFileCallback extends Lambda implements Function2 {
                public final void onFileSelected(HxFile file, boolean finished) {
                    JsResponseBuilder builder = JsResponseBuilder.Companion.create();
                    if (file != null) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("fileName", file.getFile_name());
                            object.put("fileSize", file.getFile_size());
                            object.put("fileType", file.getFile_type());
                            object.put("url", file.getFile_url());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        builder.put("file", object);
                    }
                    // As in uploadFile, finished alone decides success or notFound. A null file
                    // with finished true still reports success, just without "file".
                    if (finished) {
                        builder.success();
                    } else {
                        builder.notFound();
                    }
                    Callback2<Object> resultCallback = callback;
                    if (resultCallback != null) {
                        resultCallback.onResult(builder.build());
                    }
                }

                @Override
                public Object invoke(Object arg1, Object arg2) {
                    onFileSelected((HxFile) arg1, (Boolean) arg2);
                    return Unit.INSTANCE;
                }

                SelectFileCallback() {
                    super(2);
                }
            }
            FilePicker.instance.pickFile(webActivity, new SelectFileCallback());
        }
    }

    /**
     * Requests record-audio permission and speech input through RecordAudioDialogs. Success
     * replies with the recognised text under "text", and failure replies notFound.
     */
    private static void getVoiceSpeak(HXJsBridgeWebView webView, Object data, final Callback2<Object> callback) {
        Context context = webView.getContext();
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null) {
            // Unboxes the (success, content) pair from the dialog callback. content is only read
            // when success is true.
            final class VoiceSpeakCallback extends Lambda implements Function2 {
                public final void onVoiceResult(boolean success, String content) {
                    JsResponseBuilder builder = JsResponseBuilder.Companion.create();
                    if (success) {
                        builder.put("text", content).success();
                    } else {
                        builder.notFound();
                    }
                    Callback2<Object> resultCallback = callback;
                    if (resultCallback != null) {
                        resultCallback.onResult(builder.build());
                    }
                }

                @Override
                public Object invoke(Object arg1, Object arg2) {
                    onVoiceResult((Boolean) arg1, (String) arg2);
                    return Unit.INSTANCE;
                }

                VoiceSpeakCallback() {
                    super(2);
                }
            }
            RecordAudioDialogs.INSTANCE.requestRecordAudioPermission(activity, new VoiceSpeakCallback());
        }
    }

    /**
     * Downloads or opens the payload's document through DocumentOpener and replies once the work
     * completes. A non-Activity context replies notFound at once.
     */
    private static void saveFile(HXJsBridgeWebView webView, Object data, final Callback2<Object> callback) {
        final OpenFileDTO openFileDTO = JsonUtils.fromJson(data == null ? null : data.toString(), OpenFileDTO.class);
        final JsResponseBuilder jsonObject = JsResponseBuilder.Companion.create();
        Context context = webView.getContext();
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        // unit stays null only when no Activity was found. The check below uses that to send the
        // immediate notFound reply, because the asynchronous path replies on its own.
        Unit unit = null;
        if (activity != null) {
            // The DTO may be null, in which case null URL and title are passed. The builder, DTO,
            // activity and callback are captured for onSaveFileDone.
            new DocumentOpener().openDocOrDownload(activity, openFileDTO == null ? null : openFileDTO.getUrl(), openFileDTO == null ? null : openFileDTO.getTitle(), true,
                    (i, str) -> onSaveFileDone(jsonObject, openFileDTO, activity, callback, i, str));
            unit = Unit.INSTANCE;
        }
        if (unit == null && callback != null) {
            callback.onResult(jsonObject.notFound().build());
        }
    }

    /**
     * Status 0 marks the builder success, and any other status marks it notFound. The reply always
     * goes to the callback afterwards.
     */
    private static void onSaveFileDone(JsResponseBuilder jsonObject, OpenFileDTO openFileDTO, Activity context, Callback2<Object> callback, int status, String filePathOrUrl) {
        if (status == 0) {
            jsonObject.success();
            // When showType is "0", the saved file is also offered to the system share sheet, with
            // a MIME type derived from the title. A null DTO compares unequal to "0", so the
            // dereference on the next line is never reached with a null DTO.
            if (Intrinsics.areEqual(openFileDTO == null ? null : openFileDTO.getShowType(), "0")) {
                AppUtils2.shareFile(filePathOrUrl, context, FilePathResolver.INSTANCE.getMimeType(openFileDTO.getTitle()));
            }
        } else {
            jsonObject.notFound();
        }
        if (callback != null) {
            callback.onResult(jsonObject.build());
        }
    }

    /**
     * Starts an order through PayHelper.requestOrder and replies with a pay result code. The "jump
     * to pay" toast is shown before parsing, so it appears even when the payload is unparsable and
     * nothing else happens.
     */
    private static void openPayVip(Object data, final Callback2<Object> callback) {
        OpenPayData openPayData = JsonUtils.fromJson(data == null ? null : data.toString(), OpenPayData.class);
        ToastUtils.show(ViewUtils.getString(R.string.str_jump_to_pay));
        if (openPayData != null) {
            PayHelper payHelper = PayHelper.INSTANCE;
            Integer payMode = openPayData.getPayMode();
            // Defaults: a missing payMode becomes 1, a missing pid becomes 0 and a missing code
            // becomes an empty string. For example, a payload of only a pid of 7 requests mode 1,
            // product 7, code "".
            int mode = payMode == null ? 1 : payMode.intValue();
            Integer pid = openPayData.getPid();
            int productId = pid == null ? 0 : pid.intValue();
            String code = openPayData.getCode();
            if (code == null) {
                code = "";
            }
            payHelper.requestOrder(mode, productId, code, new PayCallback() {
                @Override
                public void onPayResult(PayResult payResult) {
                    Integer payResultCode = payResult.getPayResultCode();
                    // Only a result code of 204 is reported to the page as payResultCode 0. A null
                    // code or any other value is reported as -1.
                    if (payResultCode != null && payResultCode.intValue() == 204) {
                        Callback2<Object> callback2 = callback;
                        if (callback2 != null) {
                            callback2.onResult(JsResponseBuilder.Companion.create().put("payResultCode", 0).build());
                            return;
                        }
                        return;
                    }
                    Callback2<Object> callback3 = callback;
                    if (callback3 != null) {
                        callback3.onResult(JsResponseBuilder.Companion.create().put("payResultCode", -1).build());
                    }
                }
            });
        }
    }

    /**
     * Same flow as openPayVip, but it submits a prebuilt JSON string through PayHelper.submitPay.
     * payMode defaults to 1 and a missing JSON string becomes an empty one.
     */
    private static void commonPay(Object data, final Callback2<Object> callback) {
        CommonPayData commonPayData = JsonUtils.fromJson(data == null ? null : data.toString(), CommonPayData.class);
        ToastUtils.show(ViewUtils.getString(R.string.str_jump_to_pay));
        if (commonPayData != null) {
            PayHelper payHelper = PayHelper.INSTANCE;
            Integer payMode = commonPayData.getPayMode();
            int mode = payMode == null ? 1 : payMode.intValue();
            String json = commonPayData.getJson();
            if (json == null) {
                json = "";
            }
            payHelper.submitPay(mode, json, new PayCallback() {
                @Override
                public void onPayResult(PayResult payResult) {
                    Integer payResultCode = payResult.getPayResultCode();
                    // Same mapping as openPayVip: 204 becomes payResultCode 0, and everything
                    // else, including a null code, becomes -1.
                    if (payResultCode != null && payResultCode.intValue() == 204) {
                        Callback2<Object> callback2 = callback;
                        if (callback2 != null) {
                            callback2.onResult(JsResponseBuilder.Companion.create().put("payResultCode", 0).build());
                            return;
                        }
                        return;
                    }
                    Callback2<Object> callback3 = callback;
                    if (callback3 != null) {
                        callback3.onResult(JsResponseBuilder.Companion.create().put("payResultCode", -1).build());
                    }
                }
            });
        }
    }

    /**
     * Parses a ShareAllInfo and shares it through ShareHelper from a FragmentActivity. A
     * non-FragmentActivity context does nothing and never replies, while an unparsable payload
     * still calls share with null.
     */
    private static void shareObject(HXJsBridgeWebView webView, Object data, final Callback2<Object> callback) {
        Context context = webView.getContext();
        FragmentActivity fragmentActivity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
        if (fragmentActivity != null) {
            ShareAllInfo shareAllInfo = JsonUtils.fromJson(data != null ? data.toString() : null, ShareAllInfo.class);
            // Adapter for the one-argument share callback. A non-null result code replies success
            // with shareResultCode, and null replies notFound.
            final class ShareResultCallback extends Lambda implements Function1 {
                public final void onShareResult(Integer integer) {
                    Callback2<Object> callback2 = callback;
                    // The builder is created only when a callback exists, so a null callback skips
                    // the reply work entirely.
                    if (callback2 != null) {
                        JsResponseBuilder builder = JsResponseBuilder.Companion.create();
                        if (integer != null) {
                            builder.put("shareResultCode", integer).success();
                        } else {
                            builder.notFound();
                        }
                        callback2.onResult(builder.build());
                    }
                }

                @Override
                public Object invoke(Object arg1) {
                    onShareResult((Integer) arg1);
                    return Unit.INSTANCE;
                }

                ShareResultCallback() {
                    super(1);
                }
            }
            ShareHelper.INSTANCE.share(shareAllInfo, fragmentActivity, new ShareResultCallback());
        }
    }

    /**
     * Ignores the payload and the callback. It only logs an event carrying ValueHolder(102).
     */
    private static void pageShouldRefreshOnFocus(Object data, Callback2<Object> callback) {
        Logger.logEvent(new ValueHolder(102));
    }

    /**
     * Converts a law info payload into a LawSketchAllInfo, serialises it to JSON and opens the
     * ChatLawInfoWindow scheme with it. It replies success only when a FragmentActivity was
     * available to open it, and notFound otherwise.
     */
    private static void chatLawInfoWindow(HXJsBridgeWebView webView, Object data, Callback2<Object> callback) {
        ChatLawInfoWindow chatLawInfoWindow = JsonUtils.fromJson(data == null ? null : data.toString(), ChatLawInfoWindow.class);
        JsResponseBuilder jsonObject = JsResponseBuilder.Companion.create();
        if (chatLawInfoWindow != null) {
            List<Tag> tags = chatLawInfoWindow.getTags();
            ArrayList<TagInfo> arrayList = null;
            if (tags != null) {
                // Tags are mapped one to one, in order, into TagInfo with the same name and
                // colours. A null tag list stays null rather than becoming empty.
                ArrayList<TagInfo> arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tags, 10));
                for (Tag tag : tags) {
                    arrayList2.add(new TagInfo(tag.getTagName(), tag.getTagBackgroundColor(), tag.getTagFontColor()));
                }
                arrayList = arrayList2;
            }
            // The authority line and the law link are derived by LawTextFormatter, from the
            // formulating authority with the effect date, and from the law ID with the subtitle.
            String formattedAuthority = LawTextFormatter.INSTANCE.formatAuthority(chatLawInfoWindow.getFormulatingAuthority(), chatLawInfoWindow.getEffectDate());
            String buildLawLink = LawTextFormatter.INSTANCE.buildLawLink(chatLawInfoWindow.getLawId(), chatLawInfoWindow.getSubTitle());
            // The null passed here and the two nulls in LawSketchAllInfo leave those slots empty.
            // Only the sketch info itself is sent.
            LawSketchInfo lawSketchInfo = new LawSketchInfo(arrayList, chatLawInfoWindow.getTitle(), chatLawInfoWindow.getSubTitle(), formattedAuthority, chatLawInfoWindow.getContent(), null, buildLawLink);
            LawSketchAllInfo lawSketchAllInfo = new LawSketchAllInfo(lawSketchInfo, null, null);
            Context context2 = webView.getContext();
            FragmentActivity fragmentActivity = context2 instanceof FragmentActivity ? (FragmentActivity) context2 : null;
            JsResponseBuilder okBuilder;
            if (fragmentActivity == null) {
                okBuilder = null;
            } else {
                // The whole sketch travels inside the scheme URL as JSON, built through
                // buildEncodedSchemeUrl with the name "ChatLawInfoWindow" and "0".
                SchemeRouter.openScheme(fragmentActivity, SchemeRouter.INSTANCE.buildEncodedSchemeUrl("ChatLawInfoWindow", "0", JsonUtils.toJson(lawSketchAllInfo)), null, null, 12, null);
                okBuilder = jsonObject.success();
            }
            // okBuilder is null only when there was no FragmentActivity, which turns that case
            // into a notFound reply.
            if (okBuilder == null) {
                jsonObject.notFound();
            }
        } else {
            jsonObject.notFound();
        }
        if (callback != null) {
            callback.onResult(jsonObject.build());
        }
    }

    /**
     * Static accessor to the private hideLoading, used by the local callback classes in
     * uploadFile.
     */
    public static final void hideLoadingFor(JsBridgeHandlers jsBridgeHandlers, Context context) {
        jsBridgeHandlers.hideLoading(context);
    }

    /**
     * Static accessor to the private showLoading, used by the cancel adapter in uploadFile.
     */
    public static final void showLoadingFor(JsBridgeHandlers jsBridgeHandlers, Context context) {
        jsBridgeHandlers.showLoading(context);
    }
}
