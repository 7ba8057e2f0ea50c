package com.evtanix.legaladvice.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.bean.user.LoginUser;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.view.activity.MainActivity;
import com.evtanix.legaladvice.view.activity.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.com.chinatelecom.account.lib.base.h5api.JSKitOnClient;
import cn.com.chinatelecom.account.lib.base.ui.AuthActivity;
import cn.com.chinatelecom.account.lib.base.view.AuthView;
import standin.Carrier;
import standin.StandIn;

/**
 * The carrier one-click login from the app's start, through the carrier SDK against the stand-ins:
 * the pre-login's masked number opens the operator login screen, whose button gets the token from
 * the SDK's auth page and logs in with it as the SIM number's user, and the main screen stays.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierLoginTest {

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("in time", condition.getAsBoolean());
    }

    /** Starts the app from its launcher with the privacy terms agreed before; the SDKs start at once. */
    private static Application startApp() {
        StandIn.start();
        SpHelper.putInt("legal_system_info", "privacy_status", 1);
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        return RuntimeEnvironment.getApplication();
    }

    private static Intent nextActivity(Application app) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("an activity was started", next);
        return next;
    }

    /** The browser's part of the auth page: post the bridge's login parameters to the carrier and hand its answer back. */
    private static String postLogin(String params) throws Exception {
        String p = new JSONObject(params).getString("p");
        HttpURLConnection http = (HttpURLConnection) new URL("https://api.account-sdk.example/api/login.do").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("p=" + URLEncoder.encode(p, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void preLoginOpensOperatorLoginAndItsTokenLogsIn() throws Exception {
        Application app = startApp();
        waitFor(() -> LoginHelper.INSTANCE.getOperatorsInfo() != null);
        assertTrue(LoginHelper.INSTANCE.getOperatorsInfo().isCTCC());

        Intent login = nextActivity(app);
        assertEquals(OperatorsLoginActivity.class.getName(), login.getComponent().getClassName());
        OperatorsLoginActivity screen = Robolectric.buildActivity(OperatorsLoginActivity.class, login).setup().get();
        assertEquals("189****5678", ((TextView) screen.findViewById(R.id.tvSecretPhoneNum)).getText().toString());
        File pages = new File(app.getFilesDir(), "eAccount/h5/" + Carrier.RESOURCE_VERSION + "/auto_login.html");
        waitFor(pages::exists);
        screen.findViewById(R.id.ivAgree).performClick();
        screen.findViewById(R.id.tvLogin).performClick();

        Intent auth = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        Activity authScreen = Robolectric.buildActivity(AuthActivity.class, auth).setup().get();
        AuthView view = (AuthView) shadowOf(authScreen).getContentView();
        assertEquals("file://" + pages.getPath(), shadowOf(view.getAuthWebView()).getLastLoadedUrl());
        JSKitOnClient bridge = (JSKitOnClient) shadowOf(view.getAuthWebView()).getJavascriptInterface("JSKitOnClient");
        JSONObject number = new JSONObject(bridge.getAccessCodeData());
        assertEquals("189****5678", number.getString("encryptMobile"));

        String params = bridge.encryptParams(new JSONObject().put("accessCode", number.getString("accessCode"))
                .put("networkAuthParams", "networkType|onlineType").toString());
        JSONObject result = new JSONObject(bridge.decryptResult(postLogin(params)));
        assertEquals(0, result.getInt("result"));
        bridge.autoLoginSuccess();

        waitFor(() -> "登录成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("the auth page closed", authScreen.isFinishing());
        assertTrue("the login screen closed", screen.isFinishing());
        assertTrue("the backend made the account of the carrier's number", StandIn.hasAccount("18912345678"));
        assertTrue("logged in", LoginHelper.isLoggedIn());
        LoginUser user = UserSession.getLoginUser();
        assertEquals("18912345678", user.getUser());
        assertEquals("189****5678", user.getUserName());
        PassportLogin.open(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue("no second login screen: " + next, next == null
                || !next.getComponent().getClassName().equals(OperatorsLoginActivity.class.getName()));
    }
}
