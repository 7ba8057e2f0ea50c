package com.evtanix.legaladvice.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.view.activity.MainActivity;
import com.evtanix.legaladvice.view.activity.SplashActivity;
import com.evtanix.legaladvice.view.activity.legaltools.JudicialCaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.Map;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.PushGateway;
import standin.StandIn;

/**
 * Push from the app's start, per phone maker: the main shell registers with the maker's push service, the token
 * reaches the backend with the user, a message pushed to that token shows a notification, and its tap opens the
 * page of the message's scheme.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String PAYLOAD = "{\"ID\":\"42\",\"TITLE\":\"新案例\",\"DESC\":\"有新的案例\","
            + "\"APPMSG\":{\"action\":0,\"scheme_url\":\"dafazhi://JudicialCasePage\"}}";

    private final Context app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;

    @Before
    public void loggedInWithConsent() {
        StandIn.start();
        SpHelper.putInt("legal_system_info", "privacy_status", 1);
        SpHelper.putString("legal_sp_info", "user",
                "{\"userId\":\"u100\",\"account\":\"13800000000\",\"userName\":\"测试用户\",\"ticket\":\"t\",\"user\":\"u\"}");
        SpHelper.putLong("legal_sp_info", "save_cookie_time", System.currentTimeMillis());
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    @Test
    public void huaweiDataMessageShowsTheAppsNotificationAndItsTapOpensTheScheme() throws Exception {
        String token = registeredAs("HUAWEI", "hw");
        PushGateway.sendData(token, PAYLOAD);
        Notification shown = awaitNotification(SplashActivity.class);
        assertEquals("有新的案例", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertOpensCasePage(Robolectric.buildActivity(SplashActivity.class, tap).setup().get());
    }

    @Test
    public void honorDataMessageIsShownOnlyWhileNotificationsAreOn() throws Exception {
        String token = registeredAs("HONOR", "honor");
        shadowOf(notifications).setNotificationsEnabled(false);
        PushGateway.sendData(token, PAYLOAD);
        pause(3000);
        assertTrue("nothing shown with notifications off", shadowOf(notifications).getAllNotifications().isEmpty());

        shadowOf(notifications).setNotificationsEnabled(true);
        PushGateway.sendData(token, PAYLOAD);
        Intent tap = shadowOf(awaitNotification(SplashActivity.class).contentIntent).getSavedIntent();
        assertOpensCasePage(Robolectric.buildActivity(SplashActivity.class, tap).setup().get());
    }

    @Test
    public void xiaomiNotificationOpensItsHandlerWithTheMessage() throws Exception {
        String token = registeredAs("Xiaomi", "mi");
        PushGateway.sendNotification(token, "法智", "有新的案例", XiaomiPushIntentHandlerActivity.class.getName(), PAYLOAD);
        assertOpensCasePage(tapHandlerNotification(XiaomiPushIntentHandlerActivity.class));
    }

    @Test
    public void oppoNotificationOnTheAnswerChannelOpensItsHandler() throws Exception {
        String token = registeredAs("OPPO", "oppo");
        assertNotNull("the answer channel is made", notifications.getNotificationChannel("channel2"));
        PushGateway.sendNotification(token, "法智", "有新的案例", OppoPushIntentHandlerActivity.class.getName(), PAYLOAD);
        assertOpensCasePage(tapHandlerNotification(OppoPushIntentHandlerActivity.class));
    }

    @Test
    public void vivoNotificationOpensItsHandler() throws Exception {
        String token = registeredAs("vivo", "vivo");
        PushGateway.sendNotification(token, "法智", "有新的案例", VivoPushIntentHandlerActivity.class.getName(), PAYLOAD);
        assertOpensCasePage(tapHandlerNotification(VivoPushIntentHandlerActivity.class));
    }

    /** Starts the app on a phone of the brand; returns the token the backend received for the user. */
    private String registeredAs(String brand, String device) throws InterruptedException {
        ShadowBuild.setBrand(brand);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> registration() != null);
        Map<String, Object> registered = registration();
        assertNotNull("the token reached the backend", registered);
        assertEquals(device, registered.get("device"));
        String token = (String) registered.get("devicetoken");
        assertTrue(token, token.startsWith(device + "-"));
        return token;
    }

    private static Map<String, Object> registration() {
        return StandIn.pushRegistrations().get("u100");
    }

    /** The notification whose tap opens the given activity, once shown. */
    private Notification awaitNotification(Class<? extends Activity> opens) throws InterruptedException {
        Supplier<Optional<Notification>> shown = () -> shadowOf(notifications).getAllNotifications().stream().filter(n ->
                opens.getName().equals(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName()))
                .findFirst();
        waitFor(() -> shown.get().isPresent());
        assertTrue(opens.getSimpleName() + "'s notification shown", shown.get().isPresent());
        return shown.get().get();
    }

    /** Taps the maker's own notification: its handler activity starts the splash screen with the message. */
    private Activity tapHandlerNotification(Class<? extends Activity> handler) throws InterruptedException {
        Intent tap = shadowOf(awaitNotification(handler).contentIntent).getSavedIntent();
        Activity opened = Robolectric.buildActivity(handler, tap).setup().get();
        Intent splash = shadowOf(opened).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
    }

    /**
     * From the splash screen the message's scheme opens its page: at once while the shell runs, else through the
     * shell, which routes it.
     */
    private void assertOpensCasePage(Activity splash) throws InterruptedException {
        pause(2000);
        StringBuilder seen = new StringBuilder();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            String page = next.getComponent() == null ? "" : next.getComponent().getClassName();
            if (page.equals(JudicialCaseActivity.class.getName())) return;
            if (page.equals(MainActivity.class.getName()) && "PUSH".equals(next.getStringExtra("ACCESS"))) {
                Robolectric.buildActivity(MainActivity.class, next).setup();
            }
            seen.append(' ').append(next);
        }
        throw new AssertionError("the scheme's page was not opened;" + seen);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void pause(long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > until);
    }
}
