package com.evtanix.legaladvice.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.util.ActivityStack;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.view.activity.MainActivity;
import com.evtanix.legaladvice.view.activity.SplashActivity;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandIn;

/**
 * The shared test step that logs a user in through the app, on the passport page of the stand-in.
 * Robolectric's WebView runs no page, so this plays the browser: it fetches the page the login
 * screen's WebView loaded, posts its form (send code, then phone and code), keeps the cookies the
 * passport sets, and hands the address the page goes on to to the WebView's client. The app does
 * the rest.
 */
public final class PassportLogin {
    public static final String PHONE = "13800000000";
    private static final Pattern INPUT = Pattern.compile("<input[^>]*>");
    private static final Pattern NAME = Pattern.compile(" name=\"([^\"]*)\"");
    private static final Pattern VALUE = Pattern.compile(" value=\"([^\"]*)\"");

    private PassportLogin() {
    }

    /**
     * Starts the stand-in, launches the app with the privacy terms accepted, and logs in with the
     * phone number on the login page it opens. Returns the new user's id; the main screen the app
     * then starts is taken from the started activities.
     */
    public static String fromStart(String phone) throws IOException {
        // what an earlier test in this JVM left in the app's statics goes, as with a new process
        UserSession.INSTANCE.clearAll();
        ActivityStack.clearAll();
        StandIn.start();
        SpHelper.putInt("legal_system_info", "privacy_status", 1);
        onWifi();
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        signIn(open(UPassLoginActivity.class), phone);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the app went on to the main screen", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return UserSession.getUserId();
    }

    /** The phone is on Wi-Fi, where the carrier answers no number and the login page is the passport's. */
    public static void onWifi() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Builds the next activity the app started, which must be of the given class. */
    static <T extends android.app.Activity> T open(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the app started " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Logs in on an open login page: gets a code, reads it from the text message, submits both. */
    public static void signIn(UPassLoginActivity page, String phone) throws IOException {
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.flWebContainer)).getChildAt(0);
        String url = web.getUrl();
        HttpURLConnection reply = passport(url, phone);
        for (int i = 1; reply.getHeaderFieldKey(i) != null; i++)
            if (reply.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie"))
                CookieManager.getInstance().setCookie(url, reply.getHeaderField(i));
        web.getWebViewClient().shouldOverrideUrlLoading(web, reply.getHeaderField("Location"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on the passport from another device, which ends the app's passport session. */
    public static void elsewhere(String phone) throws IOException {
        passport(ApiEnvironment.getPassportUrl() + "/login", phone);
    }

    private static HttpURLConnection passport(String url, String phone) throws IOException {
        String html = new String(fetch(url, null).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        submit(url, html, phone, null);
        HttpURLConnection reply = submit(url, html, phone, StandIn.smsCode(phone));
        assertNotNull("the passport accepted the code", reply.getHeaderField("Location"));
        return reply;
    }

    /** Posts the page's form as a browser would: its fields, the phone, and the code or the send button. */
    private static HttpURLConnection submit(String pageUrl, String html, String phone, String code) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = INPUT.matcher(html);
        while (m.find()) {
            Matcher name = NAME.matcher(m.group()), value = VALUE.matcher(m.group());
            if (name.find()) fields.put(name.group(1), value.find() ? value.group(1) : "");
        }
        fields.put("phone", phone);
        if (code == null) fields.put("send", "1");
        else fields.put("code", code);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> f : fields.entrySet())
            body.append(body.length() == 0 ? "" : "&").append(f.getKey()).append('=')
                    .append(URLEncoder.encode(f.getValue(), StandardCharsets.UTF_8));
        Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]+)\"").matcher(html);
        return fetch(new URL(new URL(pageUrl), action.find() ? action.group(1) : "").toString(), body.toString());
    }

    /** Sends a request as the browser does, characters a URL can't hold escaped. */
    private static HttpURLConnection fetch(String url, String form) throws IOException {
        URL u = new URL(url);
        try {
            u = new URL(new URI(u.getProtocol(), null, u.getHost(), u.getPort(), u.getPath(), u.getQuery(), null).toASCIIString());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        HttpURLConnection c = (HttpURLConnection) u.openConnection();
        c.setInstanceFollowRedirects(false);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        c.getResponseCode();
        return c;
    }
}
