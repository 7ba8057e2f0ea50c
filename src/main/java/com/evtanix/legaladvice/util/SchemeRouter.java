/*
 * Routes in-app links and opens the app's screens, dialogs, web pages, documents and store pages.
 * Links use the dafazhi or kuaicha scheme, with the host as the page name and the query parameters
 * extraData (JSON) and accessLimit. startSchemePage parses a link, openSchemeWithCheck adds the
 * login gate when accessLimit is "1", and dispatchSchemePage picks the target by page name. The
 * build*SchemeUrl methods make links that these parsers read back. The only shared state is the
 * singleton's pendingUrl, which is stored before a login and consumed once by
 * routePending$default.
 */
package com.evtanix.legaladvice.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.HxFile;
import com.evtanix.legaladvice.bean.MiniProPath;
import com.evtanix.legaladvice.bean.NavbarData;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback;
import com.evtanix.legaladvice.chat.data.DocReferData;
import com.evtanix.legaladvice.chat.data.LawSketchAllInfo;
import com.evtanix.legaladvice.chat.data.ListDocReferData;
import com.evtanix.legaladvice.chat.data.MessageContentData;
import com.evtanix.legaladvice.chat.data.ShowReferDialogData;
import com.evtanix.legaladvice.chat.data.function.FileType;
import com.evtanix.legaladvice.file.path.FilePathResolver;
import com.evtanix.legaladvice.util2.JsonUtils;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.permission.PermissionCallback;
import com.evtanix.legaladvice.permission.PermissionType;
import com.evtanix.legaladvice.permission.PermissionUtils;
import com.evtanix.legaladvice.push.util.PushUtils;
import com.evtanix.legaladvice.service.UpdateService;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.common.wxmini.WxMiniProgramHelper;
import com.evtanix.legaladvice.view.activity.ConversationActivity;
import com.evtanix.legaladvice.view.activity.DoucumentActivity;
import com.evtanix.legaladvice.view.activity.MainActivity;
import com.evtanix.legaladvice.view.activity.PdfViewActivity;
import com.evtanix.legaladvice.view.activity.config.ConfigPageActivity;
import com.evtanix.legaladvice.view.activity.history.HistoryActivity;
import com.evtanix.legaladvice.view.activity.legaltools.ContractTemplateActivity;
import com.evtanix.legaladvice.view.activity.legaltools.JudicialCaseActivity;
import com.evtanix.legaladvice.view.activity.legaltools.LawsAndRegulationsActivity;
import com.evtanix.legaladvice.view.activity.mine.AboutProductActivity;
import com.evtanix.legaladvice.view.activity.mine.GetGradeActivity;
import com.evtanix.legaladvice.view.activity.mine.SettingActivity;
import com.evtanix.legaladvice.view.activity.web.WebActivity;
import com.evtanix.legaladvice.view.activity.web.WebDocActivity;
import com.evtanix.legaladvice.view.dialog.BaseDialog;
import com.evtanix.legaladvice.view.dialog.message.ChatLawInfoDialog;
import com.evtanix.legaladvice.view.dialog.message.DocReferDialog;
import com.evtanix.legaladvice.view.dialog.message.ReferAllDialog;
import com.evtanix.legaladvice.widget.web.OpenFileDTO;
import com.evtanix.permission.requester.PermissionResult;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * A singleton holder; the static entry points reach the private instance methods through INSTANCE,
 * so those methods keep no per-call state beyond pendingUrl.
 */
public final class SchemeRouter {
    /**
     * The single instance; the private constructor below keeps it the only one, so pendingUrl is
     * shared by every caller.
     */
    public static final SchemeRouter INSTANCE = new SchemeRouter();
    /** An app link that arrived while logged out; routePending opens it after the login. */
    private String pendingUrl;

    private SchemeRouter() {
    }

    /**
     * Overwrites any earlier pending link, so only the last link that arrived while logged out is
     * replayed after login.
     */
    public final void setPendingUrl(String url) {
        this.pendingUrl = url;
    }

    /**
     * The intent is built before the null check, so a null context builds an intent that is never
     * started.
     */
    public final void openConfigPage(Context context) {
        Intent intent = new Intent(context, ConfigPageActivity.class);
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Launches the mini program at a fixed page path; this is also where openWebPage sends
     * feedback URLs.
     */
    public static void openQrCodePage() {
        WxMiniProgramHelper.launchMiniProgram("pages/qrCode/qrCode");
    }

    /**
     * Reached only from the page_draft_main route in dispatchSchemePage.
     */
    private final void openDocumentPage(Context context) {
        Intent intent = new Intent(context, DoucumentActivity.class);
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The extra keys dialogueId and schemeUrl are what the conversation screen reads; the
     * page_chat route fills them from dialogue_id and scheme_url in extraData.
     */
    public static void openConversationPage(Context context, String str, String str2) {
        if (context != null) {
            Intent intent = new Intent(context, ConversationActivity.class);
            intent.putExtra("dialogueId", str);
            intent.putExtra("schemeUrl", str2);
            context.startActivity(intent);
        }
    }

    /**
     * Path comes from the action_launch_mini_program route, which calls this only for a non-blank
     * path.
     */
    private final void openMiniProgram(String str) {
        WxMiniProgramHelper.launchMiniProgram(str);
    }

    private final void openGradePage(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, GetGradeActivity.class));
        }
    }

    /**
     * A given intent is started only when both it and the context are non-null; otherwise the
     * variable is cleared so the fallback below opens a plain MainActivity instead.
     */
    public final void startMainActivity(Context context, Intent intent) {
        // Example: a null intent with a live context sets nothing here, then reaches the fallback
        // and starts MainActivity; a null context starts nothing at all.
        if (intent == null || context == null) {
            intent = null;
        } else {
            context.startActivity(intent);
        }
        if (intent == null) {
            Intent intent2 = new Intent(context, MainActivity.class);
            if (context != null) {
                context.startActivity(intent2);
            }
        }
    }

    /**
     * Returns false when no activity answers the store-specific action in the named package, so
     * openAppRating can fall back to the generic market link.
     */
    private final boolean openHuaweiAppDetail(Context context) {
        Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
        intent.setPackage("com.huawei.appmarket");
        intent.putExtra("APP_PACKAGENAME", "com.evtanix.legaladvice");
        // Checking resolveActivity first avoids the ActivityNotFoundException that startActivity
        // would throw when that store is absent.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Opens the store page from AppUtils.getMarketUri, or calls AppUtils.openMarket when nothing
     * handles that URI.
     */
    private final void openMarketAppraise(Context context) {
        Uri marketUri = AppUtils.getMarketUri();
        Intent intent = new Intent("android.intent.action.VIEW", marketUri);
        intent.addCategory("android.intent.category.BROWSABLE");
        // NEW_TASK lets this start from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            AppUtils.openMarket(context);
        }
    }

    /**
     * Chooses among three store routes, each falling back to openMarketAppraise: the vendor store
     * on the matching ROM, a brand market helper when one exists and the context is an Activity,
     * else the generic market URI.
     */
    public final void openAppRating(Context context) {
        if (context == null) {
            return;
        }
        if (AppUtils.isHuaweiRom()) {
            if (!openHuaweiAppDetail(context)) {
                openMarketAppraise(context);
            }
        } else if (AppUtils.hasBrandMarket() && context instanceof Activity) {
            // BrandMarketHelper needs an Activity, which is why a non-Activity context skips to
            // the generic market link.
            if (!BrandMarketHelper.openAppDetail((Activity) context)) {
                openMarketAppraise(context);
            }
        } else {
            openMarketAppraise(context);
        }
    }

    public final void openSettingPage(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        if (context != null) {
            context.startActivity(intent);
        }
    }

    public final void openAboutPage(Context context) {
        Intent intent = new Intent(context, AboutProductActivity.class);
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The custom enter and exit animations apply to the launch that was just made;
     * overridePendingTransition must follow startActivity to take effect.
     */
    public static void openHistoryPage(Activity activity) {
        Intent intent = new Intent(activity, HistoryActivity.class);
        if (activity != null) {
            activity.startActivity(intent);
        }
        if (activity != null) {
            activity.overridePendingTransition(R.anim.chat_history_in, R.anim.chat_history_out);
        }
    }

    /**
     * Does nothing when either argument is null, so callers need no null checks of their own.
     */
    public static final void startIntentIfPossible(Context context, Intent intent) {
        if (intent != null && context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens any URI with whatever app handles ACTION_VIEW for it, such as a browser for an http
     * link; the OpenFile route uses this for files that must open outside the app.
     */
    public static final void openWithExternalApp(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return;
        }
        Uri parse = Uri.parse(str);
        Intent intent = new Intent();
        intent.setData(parse);
        intent.setAction("android.intent.action.VIEW");
        // When no app resolves the intent, a short toast saying no suitable app is installed is
        // shown instead of starting it, so no exception is thrown.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "您未安装可打开的应用,请安装后重试", 0).show();
        }
    }

    /**
     * Returns the extraData JSON of an app link as MessageContentData, or null for blank text, a
     * foreign scheme, a missing parameter or JSON that fails to parse.
     */
    public final MessageContentData parseMessageContent(String str) {
        if (str != null && ViewUtils.isValidText(str)) {
            Uri parse = Uri.parse(str);
            if (parse == null) {
                return null;
            }
            String scheme = parse.getScheme();
            // Only the two app schemes carry extraData in this form; any other scheme yields null.
            if (scheme != null && (Intrinsics.areEqual(scheme, "dafazhi") || Intrinsics.areEqual(scheme, "kuaicha"))) {
                // getQueryParameter returns the decoded value, undoing the Uri.encode applied in
                // buildMessageSchemeUrl.
                String queryParameter = parse.getQueryParameter("extraData");
                try {
                    return (MessageContentData) JsonUtils.fromJson(queryParameter, MessageContentData.class);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Builds the membership URL with the type query and passes mask 52 to openWebPage$default. 52
     * is 32 plus 16 plus 4, so content, navbarData and title fall back to null while the style bit
     * 8 is unset, keeping style 2.
     */
    public final void openWebPageWithType(Context context, String type) {
        openWebPage$default(context, WebUrls.instance.getVipUrl() + "?type=" + type, null, 2, null, null, 52, null);
    }

    /**
     * Default-argument form: bit 2 of the mask replaces the type with "vip".
     */
    public static /* synthetic */ void openWebPageWithType$default(SchemeRouter schemeRouter, Context context, String str, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            str = "vip";
        }
        schemeRouter.openWebPageWithType(context, str);
    }

    /**
     * PDF文件在应用内打开
     */
    public static final void openPdfView(Context context, String title, boolean showFeedback, String filePath) {
        // Nothing is started for a null or empty path or a null context; the title and feedback
        // flag go to PdfViewActivity as extras.
        if (filePath == null || filePath.length() == 0 || context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("file_path", filePath);
        intent.putExtra("show_feedback", showFeedback);
        intent.setClass(context, PdfViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开文档文件，X5内核未初始化时先初始化再打开
     */
    public static final void openDocumentFile(Activity activity, boolean showFeedback, String filePath, DocumentOpener.OpenCallback openCallback) {
        // Each path reports to openCallback with code 0 and the path, or -1 and an empty string on
        // failure; onOpenFileResult treats any non-zero code as failure.
        try {
            // With the X5 core already loaded, the file opens at once; otherwise the open waits
            // for the asynchronous initialisation below.
            if (QbSdk.isTbsCoreInited()) {
                if (activity != null) {
                    WebDocActivity.Companion companion = WebDocActivity.Companion;
                    // Files whose extension the X5 reader supports open in WebDocActivity; any
                    // other type goes to an external app.
                    if (TbsReaderView.isSupportExt(activity, companion.getFileExtension(filePath))) {
                        companion.startWebDoc(activity, filePath, showFeedback);
                    } else {
                        openFileExternally(activity, filePath);
                    }
                }

                if (openCallback != null) {
                    openCallback.onResult(0, filePath);
                }
            } else {
                // The callback keeps the activity, path and feedback flag so the same open can run
                // after initialisation finishes, which may be well after this method returns.
                QbSdk.PreInitCallback initCallback = new QbSdk.PreInitCallback() {
                    public void onCoreInitFinished() {
                        Log.d("MainApplication", "onCoreInitFinished");
                    }

                    // Only this callback decides the outcome; onCoreInitFinished above just logs.
                    public void onViewInitFinished(boolean arg0) {
                        Log.d("init result", "onViewInitFinished is " + arg0);
                        // A failed view initialisation opens nothing and reports -1 to the caller.
                        if (arg0) {
                            if (activity != null) {
                                WebDocActivity.Companion companion = WebDocActivity.Companion;
                                if (TbsReaderView.isSupportExt(activity, companion.getFileExtension(filePath))) {
                                    companion.startWebDoc(activity, filePath, showFeedback);
                                } else {
                                    openFileExternally(activity, filePath);
                                }
                            }
                            if (openCallback != null) {
                                openCallback.onResult(0, filePath);
                            }
                        } else if (openCallback != null) {
                            // Failure code -1 with an empty path, the same as the exception path
                            // below.
                            openCallback.onResult(-1, "");
                        }
                    }
                };
                //x5内核初始化接口
                QbSdk.initX5Environment(LegalApplication.Companion.getApplication(), initCallback);
            }
        } catch (Exception e2) {
            // Any exception while checking or starting X5 is reported as a failed open rather than
            // thrown to the caller.
            e2.printStackTrace();
            if (openCallback != null) {
                openCallback.onResult(-1, "");
            }
        }
    }

    /**
     * Opens a local file the X5 reader can't show with an app that handles its type. (The X5 SDK
     * of this build has no file-reader entry point.)
     */
    private static void openFileExternally(Activity activity, String filePath) {
        if (activity == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        // FileUriUtils turns the local path into a URI another app can open; the file itself must
        // already exist on disk.
        File file = new File(filePath);
        Uri uri = FileUriUtils.getFileUri(activity, file);
        String mimeType = FilePathResolver.INSTANCE.getMimeType(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An unknown MIME type falls back to the wildcard type, letting any viewer offer to handle
        // the file.
        intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
        // The read grant lets the receiving app read the URI returned by FileUriUtils.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "您未安装可打开的应用,请安装后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a web page with a title and display style, leaving navbarData and content null.
     */
    public static final void openWebPageWithStyle(final Context context, String str, String str2, int i2) {
        openWebPage(context, str, str2, i2, null, null);
    }

    /**
     * Kotlin-style default handling: mask bit 4 clears the title, 8 resets style to 0, 16 clears
     * navbarData and 32 clears content; the url is never defaulted.
     */
    public static /* synthetic */ void openWebPage$default(Context context, String str, String str2, int i2, NavbarData navbarData, String str3, int i3, Object obj) {
        if ((i3 & 4) != 0) {
            str2 = null;
        }
        if ((i3 & 8) != 0) {
            i2 = 0;
        }
        if ((i3 & 16) != 0) {
            navbarData = null;
        }
        if ((i3 & 32) != 0) {
            str3 = null;
        }
        openWebPage(context, str, str2, i2, navbarData, str3);
    }

    /**
     * Sends URLs under the feedback base address to the QR code mini program instead of a web
     * page; every other URL, including null, goes to WebActivity after AppUtils2.resolveUrl.
     */
    public static final void openWebPage(Context context, String str, String str2, int i2, NavbarData navbarData, String str3) {
        boolean z;
        // URLs under the feedback base address open the QR code page instead of a web page
        String feedbackBaseUrl =  ApiEnvironment.getFeedbackBaseUrl();
        // The prefix match is case-sensitive, because the third argument (ignoreCase) is false.
        if (str != null ? StringsKt.startsWith(str, feedbackBaseUrl, false) : false) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            SchemeRouter.INSTANCE.openQrCodeFromArgs(context, str);
        } else {
            WebActivity.Companion.start(context, AppUtils2.resolveUrl(str), i2, str2, navbarData, str3);
        }
    }

    /**
     * Both arguments are ignored; every feedback URL opens the same QR code page.
     */
    public static void openQrCodeFromArgs(Context context, String str) {
        openQrCodePage();
    }

    /**
     * The string "1" in accessLimit means the target needs a logged-in user.
     * LoginHelper.requireLogin runs the dispatch through the callback, so the page opens only
     * after a login. Any other value, including null, dispatches at once; a null context does
     * nothing.
     */
    private final void openSchemeWithCheck(final Context context, String str, final String str2, final String str3, final ChatConfirmCallback chatConfirmCallback, final Function1<? super Boolean, Unit> lVar) {
        if (context != null) {
            if (str != null && Intrinsics.areEqual(str, "1")) {
                LoginHelper.requireLogin(context, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        INSTANCE.dispatchSchemePage(context, str2, str3, chatConfirmCallback, lVar);
                        return Unit.INSTANCE;
                    }
                });
            } else {
                INSTANCE.dispatchSchemePage(context, str2, str3, chatConfirmCallback, lVar);
            }
        }
    }

    /**
     * Starts UpdateService to download the APK at the given URL once storage permissions are
     * granted.
     */
    public final void downloadApkWithPermission(final Context context, final String str) {
        if (context == null) {
            return;
        }
        // Disabled notifications only prompt the user with a toast and the settings screen; the
        // method still goes on to the download.
        if (!PushUtils.INSTANCE.areNotificationsEnabled(context)) {
            ToastUtils.showToast(R.string.please_open_notification);
            PushUtils.INSTANCE.openNotificationSettings(context);
        }
        // A blank URL skips the permission request, so no service is started.
        if (!TextUtils.isEmpty(str)) {
            PermissionType[] storagePermissionType = {PermissionType.EXTERNAL_STORAGE, PermissionType.READ_STORAGE};
            // The callback runs after the user answers the dialog; a partial or full denial starts
            // nothing.
            PermissionUtils.requestPermissions(context, new PermissionCallback() {
                @Override
                public void onResult(PermissionResult permissionResult) {
                    if (permissionResult.isAllGranted()) {
                        Intent intent = new Intent(context, UpdateService.class);
                        intent.putExtra("apkUrl", str);
                        // Android 8.0 (API 26) and later require startForegroundService for a
                        // service that may start while the app is in the background.
                        if (Build.VERSION.SDK_INT >= 26) {
                            context.startForegroundService(intent);
                        } else {
                            context.startService(intent);
                        }
                    }
                }
            }, context.getResources().getString(R.string.storage_permission_dialog_title_text), context.getResources().getString(R.string.storage_permission_dialog_content_text), storagePermissionType);
        }
    }

    public static final void startSchemePage(Context context, String str, ChatConfirmCallback chatConfirmCallback, Function1<? super Boolean, Unit> lVar) {
        SchemeRouter schemeRouter = INSTANCE;
        Logger.debug("Activities", Intrinsics.stringPlus("startSchemePage->", str));
        if (AppUtils2.isBlankString(str)) {
            return;
        }
        if (str != null) {
            Uri parse = Uri.parse(str);
            String scheme = parse.getScheme();
            // Links with any other scheme, or with no scheme, are ignored without feedback.
            if (scheme != null && (Intrinsics.areEqual(scheme, "dafazhi") || Intrinsics.areEqual(scheme, "kuaicha"))) {
                String host = parse.getHost();
                String queryParameter = parse.getQueryParameter("extraData");
                String queryParameter2 = parse.getQueryParameter("accessLimit");
                Logger.debug("Activities", "startSchemePage->pageName->" + ((Object) host) + " extraData->" + ((Object) queryParameter) + " accessLimit->" + ((Object) queryParameter2));
                // A link with no host has no page name to route, so it stops here.
                if (AppUtils2.isBlankString(host)) {
                    return;
                }
                schemeRouter.openSchemeWithCheck(context, queryParameter2, host, queryParameter, chatConfirmCallback, lVar);
            }
        }
    }

    /**
     * Default-argument form: mask bit 4 clears the confirm callback and bit 8 clears the result
     * function.
     */
    public static /* synthetic */ void startSchemePage$default(Context context, String str, ChatConfirmCallback chatConfirmCallback,
                                                              Function1 lVar, int i2, Object obj) {
        if ((i2 & 4) != 0) {
            chatConfirmCallback = null;
        }
        if ((i2 & 8) != 0) {
            lVar = null;
        }
        startSchemePage(context, str, chatConfirmCallback, lVar);
    }

    /**
     * Mask 12 below is 8 plus 4, so this route runs with neither a confirm callback nor a result
     * function; chat routes that need a callback then do nothing.
     */
    public static final void openSchemeUrl(Activity activity, String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (activity != null) {
            startSchemePage$default(activity, str, null, null, 12, null);
        }
    }

    /**
     * Listener body for the dialog's negative button in the OpenFile route.
     */
    private static final void onCancelClick(DialogInterface dialogInterface, int i2) {
        dialogInterface.dismiss();
    }

    /**
     * Positive-button body: opens the file URL outside the app through openWithExternalApp.
     */
    private static final void onOpenBrowserClick(Context context, String fileUrl, DialogInterface dialogInterface, int i2) {
        openWithExternalApp(context, fileUrl);
    }

    /**
     * Only failure is reported, with a toast saying the file failed to open; code 0 is silent.
     */
    private static final void onOpenFileResult(int i2, String str) {
        if (i2 != 0) {
            ToastUtils.showMessage("文件打开失败，请稍后重试");
        }
    }

    /**
     * Maps a page name to its action; extraData is JSON whose shape depends on the page. Chat
     * actions go through chatConfirmCallback and do nothing when it is null. Dialogs show only
     * when the context is a FragmentActivity. Unknown names return silently.
     */
    private final void dispatchSchemePage(Context context, String str, String str2, ChatConfirmCallback chatConfirmCallback, Function1<? super Boolean, Unit> lVar) {
        String scene;
        Unit wVar = null;
        String str5;
        // Shared default; the SendMessage and refer-summary cases fall back to it or overwrite it.
        String str6 = "";
        if (str == null) {
            return;
        }
        // Used only by the mini program case, where it stays true unless a non-blank path is
        // found.
        boolean z = true;
        // The switch runs on the name's hashCode, and each case repeats equals, so a different
        // name with the same hash falls to that case's bare return.
        switch (str.hashCode()) {
            case -2128432320:
                if (str.equals("JudicialCasePage")) {
                    JudicialCaseActivity.Companion.start(context);
                    return;
                }
                return;
            case -1935644865:
                if (str.equals("SendMessage")) {
                    String message_type;
                    // A null or unparseable payload still asks for confirmation, with a null data
                    // object and type TEXT.
                    MessageContentData messageContentData = (MessageContentData) JsonUtils.fromJson(str2, MessageContentData.class);
                    List<HxFile> files = messageContentData == null ? null : messageContentData.getFiles();
                    int size = files == null ? 0 : files.size();
                    // Default type: TEXT_WITH_FILES when the payload lists at least one file, else
                    // TEXT; an explicit message_type below overrides either.
                    if (size > 0) {
                        str6 = "TEXT_WITH_FILES";
                    } else {
                        str6 = "TEXT";
                    }
                    if (messageContentData != null && (message_type = messageContentData.getMessage_type()) != null) {
                        str6 = message_type;
                    }
                    // The callback also receives the result function, so the caller can report
                    // whether the message was sent.
                    if (chatConfirmCallback != null) {
                        chatConfirmCallback.showSendConfirm(str6, null, messageContentData, lVar);
                    }
                    return;
                }
                return;
            case -1900386663:
                // Opens the reference summary for one message; a missing message_id becomes the
                // empty string.
                if (str.equals("action_dialog_refer_summary")) {
                    ShowReferDialogData showReferDialogData = (ShowReferDialogData) JsonUtils.fromJson(str2, ShowReferDialogData.class);
                    if (showReferDialogData == null) {
                        return;
                    }
                    ReferAllDialog.Companion companion = ReferAllDialog.Companion;
                    String message_id = showReferDialogData.getMessage_id();
                    if (message_id != null) {
                        str6 = message_id;
                    }
                    BaseDialog newInstance = companion.newInstance(str6);
                    // A plain Context has no fragment manager, so the dialog is built but never
                    // shown.
                    if (context instanceof FragmentActivity) {
                        FragmentManager supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                        newInstance.show(supportFragmentManager, "referDialog");
                        return;
                    }
                    return;
                }
                return;
            case -1873191061:
                if (str.equals("action_dialog_doc_refer")) {
                    // Both the payload and its datas list must be present; otherwise no dialog is
                    // made.
                    ListDocReferData listDocReferData = (ListDocReferData) JsonUtils.fromJson(str2, ListDocReferData.class);
                    if (listDocReferData == null) {
                        return;
                    }
                    List<DocReferData> datas = listDocReferData.getDatas();
                    if (datas == null) {
                        return;
                    }
                    BaseDialog newInstance2 = DocReferDialog.Companion.newInstance(datas);
                    if (context instanceof FragmentActivity) {
                        FragmentManager supportFragmentManager2 = ((FragmentActivity) context).getSupportFragmentManager();
                        newInstance2.show(supportFragmentManager2, "docReferDialog");
                        return;
                    }
                    return;
                }
                return;
            case -1579175357:
                // Same FileType payload as InputMedia, but routed to showDismissConfirm; a null
                // payload passes null type and scene.
                if (str.equals("UploadMedia")) {
                    FileType fileType = (FileType) JsonUtils.fromJson(str2, FileType.class);
                    Integer valueOf = fileType == null ? null : Integer.valueOf(fileType.getMediaType());
                    if (fileType == null) {
                        scene = null;
                    } else {
                        scene = fileType.getScene();
                    }
                    if (chatConfirmCallback != null) {
                        chatConfirmCallback.showDismissConfirm(valueOf, scene, lVar);
                    }
                    return;
                }
                return;
            case -1407029277:
                // extraData fields: url, title, webViewDisplayStyle (default 0), navbarData as
                // nested JSON, and content.
                if (str.equals("WebPage")) {
                    try {
                        JSONObject jSONObject = new JSONObject(str2);
                        String optString = jSONObject.optString("url", "");
                        // Each "@shift3@" in a URL that starts with it becomes "#"; for example
                        // "@shift3@/a" becomes "#/a". This lets a URL fragment travel inside
                        // extraData.
                        if (!StringsKt.isBlank(optString) && StringsKt.startsWith(optString, "@shift3@", false)) {
                            optString = new Regex("@shift3@").replace(optString, "#");
                        }
                        // A missing navbarData yields an empty string for JsonUtils to parse, so
                        // navbarData may be null; feedback URLs are still redirected by
                        // openWebPage.
                        openWebPage(context, optString, jSONObject.optString("title", ""), jSONObject.optInt("webViewDisplayStyle", 0), (NavbarData) JsonUtils.fromJson(jSONObject.optString("navbarData", ""), NavbarData.class), jSONObject.optString("content", ""));
                        return;
                    } catch (Exception e2) {
                        // Invalid JSON in extraData is only logged; no page opens.
                        e2.printStackTrace();
                        return;
                    }
                }
                return;
            case -1281303200:
                if (str.equals("LawsPage")) {
                    LawsAndRegulationsActivity.Companion.start(context);
                    return;
                }
                return;
            case -1238146335:
                if (str.equals("ContractPage")) {
                    ContractTemplateActivity.Companion.start(context);
                    return;
                }
                return;
            case -1184393880:
                // page_task_list opens the grade screen.
                if (str.equals("page_task_list")) {
                    INSTANCE.openGradePage(context);
                    return;
                }
                return;
            case -931900838:
                // Same FileType payload as UploadMedia, but asks the caller through showConfirm.
                if (str.equals("InputMedia")) {
                    FileType fileType2 = (FileType) JsonUtils.fromJson(str2, FileType.class);
                    Integer valueOf2 = fileType2 == null ? null : Integer.valueOf(fileType2.getMediaType());
                    if (fileType2 == null) {
                        scene = null;
                    } else {
                        scene = fileType2.getScene();
                    }
                    if (chatConfirmCallback != null) {
                        chatConfirmCallback.showConfirm(valueOf2, scene, lVar);
                    }
                    return;
                }
                return;
            case -871262177:
                // extraData is a MiniProPath; a missing or blank path launches nothing.
                if (str.equals("action_launch_mini_program")) {
                    MiniProPath miniProPath = (MiniProPath) JsonUtils.fromJson(str2, MiniProPath.class);
                    String path = miniProPath == null ? null : miniProPath.getPath();
                    // z turns false only for a non-blank path, which is the one case the launch
                    // below accepts.
                    if (path != null && !StringsKt.isBlank(path)) {
                        z = false;
                    }
                    if (!z && miniProPath != null) {
                        INSTANCE.openMiniProgram(miniProPath.getPath());
                        return;
                    }
                    return;
                }
                return;
            case -733268665:
                if (str.equals("page_draft_main")) {
                    INSTANCE.openDocumentPage(context);
                    return;
                }
                return;
            case -440418554:
                // extraData is an OpenFileDTO, as built by buildOpenFileSchemeUrl; a missing
                // payload or url opens nothing.
                if (str.equals("OpenFile")) {
                    final OpenFileDTO openFileDTO = (OpenFileDTO) JsonUtils.fromJson(str2, OpenFileDTO.class);
                    if (openFileDTO == null) {
                        return;
                    }
                    String url = openFileDTO.getUrl();
                    if (url == null) {
                        return;
                    }
                    // With useSysBrowser TRUE, the user confirms first and the file URL opens in
                    // an external app; a null context skips the dialog and falls through to the
                    // in-app open.
                    if (Intrinsics.areEqual(openFileDTO.getUseSysBrowser(), Boolean.TRUE) && context != null) {
                        new AlertDialog.Builder(context).setTitle("法智想打开浏览器").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int i2) {
                                SchemeRouter.onCancelClick(dialogInterface, i2);
                            }
                        }).setPositiveButton("前往浏览器查看", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int i2) {
                                SchemeRouter.onOpenBrowserClick(context, url, dialogInterface, i2);
                            }
                        }).create().show();
                        return;
                    }
                    DocumentOpener documentOpener = new DocumentOpener();
                    String title = openFileDTO.getTitle();
                    Boolean needFeedback = openFileDTO.getNeedFeedback();
                    // A missing needFeedback counts as false; failures come back through
                    // onOpenFileResult as a toast.
                    documentOpener.requestStorageAndOpen(url, title, needFeedback == null ? false : needFeedback.booleanValue(), new DocumentOpener.OpenCallback() {
                        @Override
                        public final void onResult(int i2, String str7) {
                            SchemeRouter.onOpenFileResult(i2, str7);
                        }
                    });
                    return;
                }
                return;
            case 883370760:
                // Needs extraData; dialogue_id and scheme_url become the extras read by
                // openConversationPage, and missing keys turn into empty strings through
                // optString.
                if (str.equals("page_chat") && str2 != null) {
                    try {
                        JSONObject jSONObject2 = new JSONObject(str2);
                        String optString2 = jSONObject2.optString("dialogue_id");
                        String optString3 = jSONObject2.optString("scheme_url");
                        INSTANCE.openConversationPage(context, optString2, optString3);
                        return;
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        return;
                    }
                }
                return;
            case 883662185:
                // A missing extraData leaves the page_main route with nothing opened.
                if (str.equals("page_main") && str2 != null) {
                    try {
                        // Missing or non-positive type: for example, no type key gives -1, so no
                        // typed intent is built and the plain MainActivity opens below.
                        int optInt = new JSONObject(str2).optInt("type", -1);
                        // A positive type opens MainActivity with that type and showMainSoftInput
                        // true; wVar marks that this happened.
                        if (optInt > 0) {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("type", optInt);
                            intent.putExtra("showMainSoftInput", true);
                            INSTANCE.startMainActivity(context, intent);
                            wVar = Unit.INSTANCE;
                        }
                        // wVar is still null only when no typed intent was started, so
                        // MainActivity opens with mask 2, meaning no intent.
                        if (wVar == null) {
                            startMainActivity$default(INSTANCE, context, null, 2, null);
                            return;
                        }
                        return;
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        return;
                    }
                }
                return;
            case 1614010600:
                // extraData is a LawSketchAllInfo shown in a dialog tagged cardDialog; the same
                // FragmentActivity rule as the other dialogs applies.
                if (str.equals("ChatLawInfoWindow")) {
                    LawSketchAllInfo lawSketchAllInfo = (LawSketchAllInfo) JsonUtils.fromJson(str2, LawSketchAllInfo.class);
                    if (lawSketchAllInfo == null) {
                        return;
                    }
                    BaseDialog newInstance3 = ChatLawInfoDialog.Companion.newInstance(lawSketchAllInfo);
                    if (context instanceof FragmentActivity) {
                        FragmentManager supportFragmentManager3 = ((FragmentActivity) context).getSupportFragmentManager();
                        newInstance3.show(supportFragmentManager3, "cardDialog");
                        return;
                    }
                    return;
                }
                return;
            case 2105613565:
                // Puts the payload's content into the input through showMessage; a missing payload
                // passes null.
                if (str.equals("InputMessage")) {
                    MessageContentData messageContentData2 = (MessageContentData) JsonUtils.fromJson(str2, MessageContentData.class);
                    if (chatConfirmCallback == null) {
                        return;
                    }
                    if (messageContentData2 != null) {
                        str5 = messageContentData2.getContent();
                    } else {
                        str5 = null;
                    }
                    chatConfirmCallback.showMessage(str5);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Returns the page name (host) of an app link: an empty string for blank input, and null for
     * any other scheme.
     */
    public static String getPageNameFromScheme(String str) {
        String str2 = null;
        Logger.debug("Activities", Intrinsics.stringPlus("getPageNameFromSchemel->", str));
        if (AppUtils2.isBlankString(str)) {
            return "";
        }
        if (str == null) {
            str2 = null;
        } else {
            Uri parse = Uri.parse(str);
            String scheme = parse.getScheme();
            if (scheme != null && (Intrinsics.areEqual(scheme, "dafazhi") || Intrinsics.areEqual(scheme, "kuaicha"))) {
                str2 = parse.getHost();
            }
            // Reached for every non-null link, so a link with the wrong scheme returns null, not
            // an empty string.
            return str2;
        }
        return str2;
    }

    /**
     * Default-argument form: mask bits 2, 4, 8 and 16 clear content, files and the two trailing
     * strings, leaving only pageName.
     */
    public static /* synthetic */ String buildMessageSchemeUrl$default(SchemeRouter schemeRouter, String str, String str2, List list, String str3, String str4, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            str2 = null;
        }
        if ((i2 & 4) != 0) {
            list = null;
        }
        if ((i2 & 8) != 0) {
            str3 = null;
        }
        if ((i2 & 16) != 0) {
            str4 = null;
        }
        return schemeRouter.buildMessageSchemeUrl(str, str2, list, str3, str4);
    }

    /**
     * Builds a dafazhi link whose extraData is the URI-encoded JSON of a MessageContentData;
     * startSchemePage and parseMessageContent decode it back.
     */
    public static String buildMessageSchemeUrl(String pageName, String str, List<HxFile> list, String str2, String str3) {
        String str4 = "0";
        // The saved deep_search flag (false by default) becomes "1" or "0" in the last field of
        // the message.
        if (SpHelper.getBoolean(LegalApplication.Companion.getApplication(), "legal_sp_info", "deep_search", false)) {
            str4 = "1";
        }
        MessageContentData messageContentData = new MessageContentData(str, null, list, str2, str3, null, null, null, str4);
        String str5 = Intrinsics.stringPlus("dafazhi://", pageName) + "?extraData=" + Uri.encode(JsonUtils.toJson(messageContentData));
        return str5;
    }

    /**
     * Builds a link with accessLimit and URI-encoded extraData; a null accessLimit turns into the
     * text "null", which openSchemeWithCheck treats as needing no login.
     */
    public final String buildEncodedSchemeUrl(String pageName, String accessLimit, String extraData) {
        String str = "dafazhi://" + pageName + "?accessLimit=" + accessLimit;
        // Blank extraData leaves out the parameter, so dispatchSchemePage receives null for it.
        if (!AppUtils2.isBlankString(extraData)) {
            str = str + "&extraData=" + ((Object) Uri.encode(extraData));
        }
        // This parse only feeds the log; the return value is parsed again from the same string.
        Uri parse = Uri.parse(str);
        Logger.debug("Activities", Intrinsics.stringPlus("getSchemlString: ", parse));
        String uri = Uri.parse(str).toString();
        return uri;
    }

    /**
     * Same as buildEncodedSchemeUrl but extraData goes in unencoded, so it must already be safe
     * inside a query, with no bare &, # or %.
     */
    public static String buildRawSchemeUrl(String pageName, String accessLimit, String extraData) {
        String str = "dafazhi://" + pageName + "?accessLimit=" + accessLimit;
        if (!AppUtils2.isBlankString(extraData)) {
            str = str + "&extraData=" + ((Object) extraData);
        }
        Uri parse = Uri.parse(str);
        Logger.debug("Activities", Intrinsics.stringPlus("getSchemlString: ", parse));
        String uri = Uri.parse(str).toString();
        return uri;
    }

    /**
     * Builds the link that the OpenFile route reads back: the DTO as JSON, URI-encoded into
     * extraData.
     */
    public final String buildOpenFileSchemeUrl(OpenFileDTO data) {
        return Intrinsics.stringPlus("dafazhi://OpenFile?extraData=", Uri.encode(JsonUtils.toJson(data)));
    }

    /**
     * Default-argument form: mask bit 2 drops the intent, so startMainActivity opens a plain
     * MainActivity.
     */
    public static /* synthetic */ void startMainActivity$default(SchemeRouter schemeRouter, Context context, Intent intent, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            intent = null;
        }
        schemeRouter.startMainActivity(context, intent);
    }

    // Call forms the screens use: default-argument forms and short names of the routes above.

    public static void openScheme(Context context, String url) {
        // Opens a link with no confirm callback or result function.
        startSchemePage(context, url, null, null);
    }

    /**
     * Passes the caller's mask straight to startSchemePage$default, where bits 4 and 8 clear the
     * callback and result function.
     */
    public static void openScheme(Context context, String url, ChatConfirmCallback callback, Function1 onResult, int mask, Object marker) {
        startSchemePage$default(context, url, callback, onResult, mask, marker);
    }

    /**
     * Same as the openScheme form above; the mask decides which arguments are cleared.
     */
    public static void startSchemePage(Context context, String url, ChatConfirmCallback callback, Function1 onResult, int mask, Object marker) {
        startSchemePage$default(context, url, callback, onResult, mask, marker);
    }

    /**
     * A link with no callbacks; chat actions that need a callback do nothing.
     */
    public static void startSchemePage(Context context, String url) {
        startSchemePage(context, url, null, null);
    }

    /**
     * Keeps the confirm callback but has no result function.
     */
    public static void startSchemePage(Context context, String url, ChatConfirmCallback callback) {
        startSchemePage(context, url, callback, null);
    }

    /**
     * Empty URLs are dropped here before parsing; unlike the Activity form, a null context is
     * still passed on.
     */
    public static void openSchemeUrl(Context context, String url, ChatConfirmCallback callback, Function1<? super Boolean, Unit> onResult) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        startSchemePage(context, url, callback, onResult);
    }

    /** Opens an app scheme link, or any other link as a web page. */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A link with no scheme, such as a relative path, gives null and so goes to openWebPage.
        String scheme = Uri.parse(url).getScheme();
        // The two app schemes route inside the app; everything else, such as http, opens in
        // WebActivity after the feedback-URL check.
        if ("dafazhi".equals(scheme) || "kuaicha".equals(scheme)) {
            startSchemePage(context, url, null, null);
        } else {
            // Style 0 and no title, navbar or content.
            openWebPage(context, url, null, 0, null, null);
        }
    }

    /**
     * Forwards the caller's mask to openWebPage$default, which decides which of the arguments are
     * replaced by defaults.
     */
    public static void openWebPage(Context context, String url, String title, int style, NavbarData navbarData, String content, int mask, Object marker) {
        openWebPage$default(context, url, title, style, navbarData, content, mask, marker);
    }

    /**
     * Same forwarding as openWebPage above, under another name used by callers.
     */
    public static void openWebView(Context context, String url, String title, int style, NavbarData navbarData, String content, int mask, Object marker) {
        openWebPage$default(context, url, title, style, navbarData, content, mask, marker);
    }

    /**
     * Same forwarding again, under another name.
     */
    public static void openPage(Context context, String url, String title, int style, NavbarData navbarData, String content, int mask, Object marker) {
        openWebPage$default(context, url, title, style, navbarData, content, mask, marker);
    }

    /**
     * Opens a URL with style 0 and no title, navbar or content.
     */
    public static void openWebPageWithDefaults(Context context, String url) {
        openWebPage(context, url, null, 0, null, null);
    }

    /**
     * Forwards the mask, so bit 2 replaces the given type with "vip".
     */
    public static void openWebPageWithDefaultType(SchemeRouter schemeRouter, Context context, String type, int mask, Object marker) {
        openWebPageWithType$default(schemeRouter, context, type, mask, marker);
    }

    /** The membership page of the SVIP type unless another type is given. */
    public static void openSvipPage(SchemeRouter schemeRouter, Context context, String type, int mask, Object marker) {
        // Bit 2 of the mask sets the type to svip; otherwise the given type is used as is.
        if ((mask & 2) != 0) {
            type = "svip";
        }
        schemeRouter.openWebPageWithType(context, type);
    }

    /** A locked card opens the membership page. */
    public final void openUnlockPage(Context context) {
        // Always uses the vip type, the same as openWebPageWithType$default with bit 2 set.
        openWebPageWithType(context, "vip");
    }

    /**
     * Same path as openAppRating.
     */
    public final void openAppMarket(Context context) {
        openAppRating(context);
    }

    /**
     * Leaves both trailing MessageContentData fields null.
     */
    public static String buildMessageSchemeUrl(String pageName, String content, List<HxFile> files) {
        return buildMessageSchemeUrl(pageName, content, files, null, null);
    }

    /**
     * Sets the first trailing field and leaves the last null.
     */
    public static String buildMessageSchemeUrl(String pageName, String content, List<HxFile> files, String str2) {
        return buildMessageSchemeUrl(pageName, content, files, str2, null);
    }

    /**
     * After a login: opens the main screen when none is alive (login from the splash screen), then
     * the pending app link, if any.
     */
    public final void routePending(Context context, String pendingUrl) {
        // A null context opens nothing and leaves the pending link unused.
        if (context == null) {
            return;
        }
        // The main screen opens first, so the pending page opens on top of it.
        if (!ActivityStack.hasMainActivity()) {
            startMainActivity(context, null);
        }
        // An empty link just leaves the main screen; any other link goes through startSchemePage,
        // including its login check.
        if (!TextUtils.isEmpty(pendingUrl)) {
            startSchemePage(context, pendingUrl, null, null);
        }
    }

    /**
     * Mask bit 2 takes the link stored by setPendingUrl instead of the argument.
     */
    public static void routePending$default(SchemeRouter schemeRouter, Context context, String pendingUrl, int mask, Object marker) {
        if ((mask & 2) != 0) {
            pendingUrl = schemeRouter.pendingUrl;
            // Clearing the field before routing means a stored link is replayed at most once, even
            // if routing fails.
            schemeRouter.pendingUrl = null;
        }
        schemeRouter.routePending(context, pendingUrl);
    }
}
