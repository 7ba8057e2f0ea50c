package com.evtanix.legaladvice.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;

import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.common.utils.DeviceUtils;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.view.activity.legaltools.LawsAndRegulationsActivity;
import com.evtanix.legaladvice.view.activity.web.WebActivity;
import com.evtanix.legaladvice.widget.dialog.voice.VoiceRecognizeDialog;
import com.evtanix.legaladvice.widget.web.HXJsBridgeWebView;
import com.evtanix.legaladvice.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.StandIn;

/** Each handler of the page bridge (JsBridgeHandlers) gets a page's message and answers as the app's code does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the app's art is decoded as bitmaps (share thumbnails, the saved picture's mark)
public class JsBridgeHandlersTest {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<WebActivity> controller;
    private WebActivity activity;
    private HXJsBridgeWebView web;

    @Before
    public void pageOpen() throws Exception {
        WebScreen.freshActivityStack();
        ConversationScreen.loggedInWithConsent();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ShadowEnvironment.addExternalDir("sdcard");
        String url = WebUrls.instance.getVipUrl() + "?type=vip";
        controller = WebScreen.open(url);
        activity = controller.get();
        web = WebScreen.webView(activity);
        WebScreen.load(web, url);
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    private Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        ConversationScreen.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("an activity was started", next[0]);
        return next[0];
    }

    @Test
    public void answersWithTheAppsAndUsersFactsAndRefusesUnknownNames() throws Exception {
        assertEquals(DeviceUtils.getVersionName(activity), WebScreen.call(web, "getAppInfo", null).getString("appVersion"));
        assertEquals("passwordLogin", WebScreen.call(web, "getUserLoginInfo", null).getString("loginType"));
        assertEquals(ConversationScreen.user, WebScreen.call(web, "getUserInfo", null).getJSONObject("userInfo").getString("userId"));

        JSONObject state = WebScreen.call(web, "getSystemNotificationState", null);
        assertEquals("1", state.getString("code"));
        assertTrue(state.getBoolean("notificationState"));

        JSONObject methods = WebScreen.call(web, "supportMethod", null);
        JSONArray names = methods.getJSONArray("supportedMethods");
        assertEquals(21, names.length());
        assertTrue(names.toString().contains("\"ChatLawInfoWindow\""));

        JSONObject unknown = WebScreen.call(web, "noSuchHandler", new JSONObject().put("a", 1));
        assertEquals("-1", unknown.getString("code"));
        assertEquals("方法未找到", unknown.getString("msg"));

        JSONObject law = new JSONObject().put("law_id", "L1").put("title", "民法典").put("sub_title", "第一条")
                .put("content", "为了保护民事主体的合法权益").put("tags", new JSONArray().put(new JSONObject().put("tag_name", "现行有效")
                        .put("tag_background_color", "#FFE8F5E9").put("tag_font_color", "#FF2E7D32")));
        assertEquals("1", WebScreen.call(web, "ChatLawInfoWindow", law).getString("code"));
        assertNotNull("the law's card opens", activity.getSupportFragmentManager().findFragmentByTag("cardDialog"));
        assertEquals("bad data gets the not-found answer", "-1", WebScreen.call(web, "ChatLawInfoWindow", "not json").getString("code"));

        assertNull("no answer: the app turns to the system's settings", WebScreen.call(web, "setSystemNotificationState", null));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted().getAction());

        assertNull(WebScreen.call(web, "pageShouldRefreshOnFocus", null));
        controller.pause().resume();
        ConversationScreen.pause(200);
        assertTrue("on its next focus the page is asked for fresh data",
                WebScreen.browser(web).getLastEvaluatedJavascript().contains("getData"));
    }

    @Test
    public void opensPagesTheSystemBrowserAndClosesThePage() throws Exception {
        assertNull(WebScreen.call(web, "openPage", new JSONObject().put("scheme_url", "dafazhi://LawsPage")));
        assertEquals(LawsAndRegulationsActivity.class.getName(), nextStarted().getComponent().getClassName());
        WebScreen.call(web, "goToHomePage", null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        String outside = "https://www.portal.example/report.pdf";
        WebScreen.installAppFor(new Intent(Intent.ACTION_VIEW, Uri.parse(outside)));
        WebScreen.call(web, "openSystemBrowser", new JSONObject().put("url", outside));
        assertEquals(Uri.parse(outside), nextStarted().getData());

        WebScreen.call(web, "openFileUrl", new JSONObject().put("url", outside).put("useSysBrowser", true));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("the app asks before leaving for the browser", ask instanceof AlertDialog && ask.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Uri.parse(outside), nextStarted().getData());

        String second = ApiEnvironment.getBaseUrl() + "/law/userAgreement.html";
        WebScreen.load(web, second);
        assertNull(WebScreen.call(web, "closeWebPage", null));
        assertEquals("with no data it steps back in the page", 1, WebScreen.browser(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        WebScreen.call(web, "closeWebPage", new JSONObject().put("popN", 1));
        assertTrue("popN past the page's history closes it", activity.isFinishing());
    }

    @Test
    public void goBackFromTheAccountComponentLogsOut() throws Exception {
        assertNull(WebScreen.call(web, "goback", new JSONObject().put("type", "component")));
        assertFalse(LoginHelper.isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filesArePickedUploadedAndSaved() throws Exception {
        File png = new File(activity.getFilesDir(), "picked.png");
        Files.write(png.toPath(), Base64.decode(PNG, Base64.DEFAULT));

        String select = WebScreen.send(web, "selectFile", null);
        pick(png);
        JSONObject selected = WebScreen.await(web, select);
        assertEquals("1", selected.getString("code"));
        assertEquals("picked.png", selected.getJSONObject("file").getString("fileName"));
        String url = selected.getJSONObject("file").getString("url");
        assertTrue("uploaded to the app's server", url.startsWith(ApiEnvironment.getBaseUrl()));

        String upload = WebScreen.send(web, "uploadFile", new JSONObject().put("type", 3));
        pick(png);
        JSONObject uploaded = WebScreen.await(web, upload);
        assertEquals("1", uploaded.getString("code"));
        assertEquals(1, uploaded.getJSONArray("file").length());

        JSONObject saved = WebScreen.await(web, WebScreen.send(web, "savePicWithUrl",
                new JSONObject().put("imageUrl", url).put("shouldAddQrCode", true)));
        assertEquals("the picture is in the album", 0, saved.getInt("saveResult"));

        JSONObject file = WebScreen.await(web, WebScreen.send(web, "saveFile",
                new JSONObject().put("url", url).put("title", "picked.png")));
        assertEquals("1", file.getString("code"));
    }

    /** The system's part: all-files access granted when the app asks for it, then file picked in the chooser. */
    private void pick(File file) throws InterruptedException {
        Intent chooser = nextStarted();
        if (Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(chooser.getAction())) {
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
            chooser = nextStarted();
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void voicePayAndShareAnswerAsTheirStandInsAllow() throws Exception {
        assertNull("the page waits for the speech", WebScreen.call(web, "getVoiceSpeak", null));
        Dialog voice = ShadowDialog.getLatestDialog();
        assertTrue(voice instanceof VoiceRecognizeDialog && voice.isShowing());
        voice.dismiss();

        String pay = WebScreen.send(web, "openPayVip", new JSONObject().put("payMode", 1).put("pid", 1).put("code", "vip"));
        assertEquals("not paid", -1, WebScreen.await(web, pay).getInt("payResultCode"));
        String common = WebScreen.send(web, "commonPay", new JSONObject().put("payMode", 1).put("json", "{\"pid\":1}"));
        assertEquals("not paid", -1, WebScreen.await(web, common).getInt("payResultCode"));

        // a page shared to WeChat moments with no logo of its own: the app's icon is its thumbnail
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        WXAPIFactory.sentRequests().clear();
        String share = WebScreen.send(web, "shareObject", new JSONObject().put("shareActionType", 0).put("shareType", 2)
                .put("url", WebUrls.instance.getVipUrl()).put("title", "会员中心"));
        ConversationScreen.waitFor(() -> !WXAPIFactory.sentRequests().isEmpty());
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(0);
        assertEquals("to moments", 1, sent.scene);
        assertEquals(150, BitmapFactory.decodeByteArray(sent.message.thumbData, 0, sent.message.thumbData.length).getWidth());
        Intent reply;
        do reply = nextStarted(); while (!WXEntryActivity.class.getName().equals(reply.getComponent().getClassName()));
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        JSONObject shared = WebScreen.await(web, share);
        assertEquals("1", shared.getString("code"));
        assertEquals("delivered", 104, shared.getInt("shareResultCode"));
    }
}
